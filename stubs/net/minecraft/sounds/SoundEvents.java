// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11937_ = make("block.fire.extinguish");
    public static final SoundEvent f_12442_ = make("block.respawn_anchor.deplete");
    public static final SoundEvent ARMOR_BREAK = make("item.armor.break");

    private SoundEvents() {}

    private static SoundEvent make(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
