// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A block with its one number property (a cauldron's level); other blocks hold 0. */
public final class BlockState {
    private final Block block;
    private final int value;

    public BlockState(Block block, int value) {
        this.block = block;
        this.value = value;
    }

    /** is */
    public boolean m_60713_(Block other) { return block == other; }
    /** is(tag) */
    public boolean m_204336_(TagKey<Block> tag) { return block.hasTag(tag); }
    /** getBlock */
    public Block m_60734_() { return block; }
    /** isAir */
    public boolean m_60795_() { return block == Blocks.f_50016_; }
    /** getSoundType */
    public SoundType m_60827_() { return block.soundType(); }

    /** canSurvive: fire stands on a solid block. */
    public boolean m_60710_(Level level, BlockPos pos) {
        // Only fire is checked here, and only against the block below. In the game, fire also
        // survives beside a flammable block, and other blocks such as torches or plants have their
        // own survival rules.
        return block != Blocks.f_50083_ || level.m_8055_(pos.below()).m_60734_().isSolid();
    }

    /** getValue */
    public Integer m_61143_(IntegerProperty property) {
        if (!(block instanceof LayeredCauldronBlock)) throw new IllegalArgumentException("no " + property.name() + " on " + block);
        return value;
    }

    /** setValue */
    public BlockState m_61124_(IntegerProperty property, int newValue) {
        if (newValue < property.min() || newValue > property.max()) throw new IllegalArgumentException(property.name() + "=" + newValue);
        m_61143_(property);
        return new BlockState(block, newValue);
    }

    @Override
    public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.value == value; }

    @Override
    public int hashCode() { return block.hashCode() * 31 + value; }

    @Override
    public String toString() { return block instanceof LayeredCauldronBlock ? block + "[level=" + value + "]" : block.toString(); }
}
