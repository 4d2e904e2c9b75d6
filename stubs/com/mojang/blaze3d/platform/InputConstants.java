// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {}

    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
