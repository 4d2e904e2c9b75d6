package com.lorlafen.laser.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public final class ModKeybinds {
    public static final String CATEGORY = "key.category.flawylaser";

    /**
     * All five mappings react only in game and share one category, with defaults G, B, J, K and H.
     * Each must be registered once in onRegisterKeys.
     */
    public static final KeyMapping KEY_HEAT_VISION = new KeyMapping("key.flawylaser.heat_vision", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping KEY_BLAST = new KeyMapping("key.flawylaser.blast", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, CATEGORY);
    public static final KeyMapping KEY_OPEN_GUI = new KeyMapping("key.flawylaser.open_gui", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_J, CATEGORY);
    public static final KeyMapping KEY_CALIBRATE = new KeyMapping("key.flawylaser.calibrate", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K, CATEGORY);
    public static final KeyMapping KEY_GLOWING_EYES = new KeyMapping("key.flawylaser.glowing_eyes", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, CATEGORY);

    private ModKeybinds() {
    }
}
