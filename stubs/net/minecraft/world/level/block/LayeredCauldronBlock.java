// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty f_153514_ = new IntegerProperty("level", 1, 3);

    public LayeredCauldronBlock(String name) {
        super(name, SoundType.METAL);
    }

    /** A water cauldron starts full. */
    @Override
    public BlockState m_49966_() { return new BlockState(this, 3); }
}
