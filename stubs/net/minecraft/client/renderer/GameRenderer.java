// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private final Camera mainCamera = new Camera();

    /** getMainCamera */
    public Camera m_109153_() { return mainCamera; }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }
}
