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

    public static final Block f_50016_ = add(new Block("air", Fluids.f_76191_, false, Set.of(), SoundType.STONE));
    public static final Block f_49990_ = fluid("water", Fluids.f_76193_);
    public static final Block LAVA = fluid("lava", Fluids.f_76195_);
    public static final Block f_50083_ = add(new Block("fire", Fluids.f_76191_, false, Set.of(), SoundType.WOOD));
    public static final Block f_50752_ = solid("bedrock", SoundType.STONE);
    public static final Block f_50080_ = solid("obsidian", SoundType.STONE);
    public static final Block f_50723_ = solid("crying_obsidian", SoundType.STONE);
    public static final Block f_50058_ = solid("glass", SoundType.GLASS);
    public static final Block f_152498_ = solid("tinted_glass", SoundType.GLASS);
    /**
     * This pane, and below it the iron bars, door, trapdoor and cauldron, are full solid cubes
     * here, whereas the game gives them thin or hollow shapes that rays can pass beside.
     */
    public static final Block GLASS_PANE = solid("glass_pane", SoundType.GLASS);
    public static final Block f_50126_ = solid("ice", SoundType.GLASS);
    public static final Block f_50354_ = solid("packed_ice", SoundType.GLASS);
    public static final Block f_50568_ = solid("blue_ice", SoundType.GLASS);
    /**
     * Snow here is a full solid block with no layers, unlike the game, where it holds one to eight
     * layers and its height follows them.
     */
    public static final Block f_50125_ = solid("snow", SoundType.SNOW);
    public static final Block f_50127_ = solid("snow_block", SoundType.SNOW);
    public static final Block f_152499_ = solid("powder_snow", SoundType.SNOW);
    public static final Block f_49992_ = solid("sand", SoundType.SAND);
    public static final Block f_49993_ = solid("red_sand", SoundType.SAND);
    public static final Block f_50075_ = solid("iron_block", SoundType.METAL);
    public static final Block f_50183_ = solid("iron_bars", SoundType.METAL);
    public static final Block f_50166_ = solid("iron_door", SoundType.METAL);
    public static final Block f_50376_ = solid("iron_trapdoor", SoundType.METAL);
    public static final Block f_152598_ = solid("raw_iron_block", SoundType.METAL);
    public static final Block f_49996_ = solid("iron_ore", SoundType.STONE);
    public static final Block f_152468_ = solid("deepslate_iron_ore", SoundType.STONE);
    public static final Block f_50184_ = solid("anvil", SoundType.METAL);
    public static final Block f_50069_ = solid("stone", SoundType.STONE);
    public static final Block f_50652_ = solid("cobblestone", SoundType.STONE);
    public static final Block f_152550_ = solid("deepslate", SoundType.STONE);
    public static final Block f_152551_ = solid("cobbled_deepslate", SoundType.STONE);
    public static final Block f_50334_ = solid("andesite", SoundType.STONE);
    public static final Block f_50228_ = solid("diorite", SoundType.STONE);
    public static final Block f_50122_ = solid("granite", SoundType.STONE);
    public static final Block f_50076_ = solid("smooth_stone", SoundType.STONE);
    public static final Block f_50222_ = solid("stone_bricks", SoundType.STONE);
    public static final Block OAK_LOG = tagged("oak_log", BlockTags.f_13106_, SoundType.WOOD);
    public static final Block OAK_LEAVES = tagged("oak_leaves", BlockTags.f_13035_, SoundType.GRASS);
    public static final Block OAK_PLANKS = tagged("oak_planks", BlockTags.f_13090_, SoundType.WOOD);
    public static final Block DIRT = solid("dirt", SoundType.GRAVEL);
    public static final Block f_50256_ = solid("cauldron", SoundType.METAL);
    public static final Block f_152476_ = add(new LayeredCauldronBlock("water_cauldron"));

    private Blocks() {}

    /** The block of that name, or null. */
    public static Block byName(String name) { return BY_NAME.get(name); }

    private static Block add(Block block) {
        BY_NAME.put(block.getName(), block);
        return block;
    }

    private static Block solid(String name, SoundType sound) { return add(new Block(name, sound)); }

    private static Block tagged(String name, TagKey<Block> tag, SoundType sound) { return add(new Block(name, Fluids.f_76191_, true, Set.of(tag), sound)); }

    private static Block fluid(String name, Fluid fluid) { return add(new Block(name, fluid, false, Set.of(), SoundType.STONE)); }
}
