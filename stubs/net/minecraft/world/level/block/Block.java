// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Block {
    private final String name;
    private final Set<TagKey<Block>> tags;
    private final Fluid fluid;
    private final boolean solid;
    private final SoundType soundType;
    private final BlockState defaultState;

    public Block(String name, Fluid fluid, boolean solid, Set<TagKey<Block>> tags, SoundType soundType) {
        this.name = name;
        this.fluid = fluid;
        this.solid = solid;
        this.tags = tags;
        this.soundType = soundType;
        this.defaultState = new BlockState(this, 0);
    }

    public Block(String name, SoundType soundType) {
        this(name, Fluids.f_76191_, true, Set.of(), soundType);
    }

    /** defaultBlockState */
    public BlockState m_49966_() { return defaultState; }

    /** getDescriptionId */
    public String m_7705_() { return "block.minecraft." + name; }

    /** dropResources: the stand-in has no items on the ground, so nothing drops. */
    public static void m_49950_(BlockState state, Level level, BlockPos pos) {
    }

    public String getName() { return name; }
    public Fluid getFluid() { return fluid; }
    /** Whether a ray stops at it and fire can stand on it. */
    public boolean isSolid() { return solid; }
    public boolean hasTag(TagKey<Block> tag) { return tags.contains(tag); }
    public SoundType soundType() { return soundType; }

    @Override
    public String toString() { return name; }
}
