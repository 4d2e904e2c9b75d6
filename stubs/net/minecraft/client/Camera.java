// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;

    /** getPosition */
    public Vec3 m_90583_() { return position; }

    public void setPosition(Vec3 position) { this.position = position; }
}
