// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    private static final Map<String, Block> BY_NAME = new LinkedHashMap<>();

    public static final Block f_50016_ = add(new Block("air", Fluids.f_76191_, false, Set.of()));
    public static final Block f_49990_ = fluid("water", Fluids.f_76193_);
    public static final Block LAVA = fluid("lava", Fluids.f_76195_);
    public static final Block f_50083_ = add(new Block("fire", Fluids.f_76191_, false, Set.of()));
    public static final Block f_50752_ = solid("bedrock");
    public static final Block f_50080_ = solid("obsidian");
    public static final Block f_50723_ = solid("crying_obsidian");
    public static final Block f_50058_ = solid("glass");
    public static final Block f_152498_ = solid("tinted_glass");
    public static final Block GLASS_PANE = solid("glass_pane");
    public static final Block f_50126_ = solid("ice");
    public static final Block f_50354_ = solid("packed_ice");
    public static final Block f_50568_ = solid("blue_ice");
    public static final Block f_50125_ = solid("snow");
    public static final Block f_50127_ = solid("snow_block");
    public static final Block f_152499_ = solid("powder_snow");
    public static final Block f_49992_ = solid("sand");
    public static final Block f_49993_ = solid("red_sand");
    public static final Block f_50075_ = solid("iron_block");
    public static final Block f_50183_ = solid("iron_bars");
    public static final Block f_50166_ = solid("iron_door");
    public static final Block f_50376_ = solid("iron_trapdoor");
    public static final Block f_152598_ = solid("raw_iron_block");
    public static final Block f_49996_ = solid("iron_ore");
    public static final Block f_152468_ = solid("deepslate_iron_ore");
    public static final Block f_50184_ = solid("anvil");
    public static final Block f_50069_ = solid("stone");
    public static final Block f_50652_ = solid("cobblestone");
    public static final Block f_152550_ = solid("deepslate");
    public static final Block f_152551_ = solid("cobbled_deepslate");
    public static final Block f_50334_ = solid("andesite");
    public static final Block f_50228_ = solid("diorite");
    public static final Block f_50122_ = solid("granite");
    public static final Block f_50076_ = solid("smooth_stone");
    public static final Block f_50222_ = solid("stone_bricks");
    public static final Block OAK_LOG = tagged("oak_log", BlockTags.f_13106_);
    public static final Block OAK_LEAVES = tagged("oak_leaves", BlockTags.f_13035_);
    public static final Block OAK_PLANKS = tagged("oak_planks", BlockTags.f_13090_);
    public static final Block DIRT = solid("dirt");
    public static final Block f_50256_ = solid("cauldron");
    public static final Block f_152476_ = add(new LayeredCauldronBlock("water_cauldron"));

    private Blocks() {}

    /** The block of that name, or null. */
    public static Block byName(String name) { return BY_NAME.get(name); }

    private static Block add(Block block) {
        BY_NAME.put(block.getName(), block);
        return block;
    }

    private static Block solid(String name) { return add(new Block(name)); }

    private static Block tagged(String name, TagKey<Block> tag) { return add(new Block(name, Fluids.f_76191_, true, Set.of(tag))); }

    private static Block fluid(String name, Fluid fluid) { return add(new Block(name, fluid, false, Set.of())); }
}
