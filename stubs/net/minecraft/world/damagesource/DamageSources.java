// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** inFire */
    public DamageSource m_269264_() { return new DamageSource("inFire", null); }
    /** lava */
    public DamageSource m_269047_() { return new DamageSource("lava", null); }
    /** playerAttack */
    public DamageSource m_269075_(Player attacker) { return new DamageSource("player", attacker); }
}
