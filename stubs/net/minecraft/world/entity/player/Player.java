// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();

    public Player(Level level, String name) {
        super(level, name, 20.0F);
        this.width = 0.6F;
        this.height = 1.8F;
    }

    /** getAbilities */
    public Abilities m_150110_() { return abilities; }
}
