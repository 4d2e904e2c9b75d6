package com.lorlafen.laser.sound;

import com.lorlafen.laser.LorlafenLaser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Each name must match an entry in assets/flawylaser/sounds.json, which points it at the .ogg file
 * of the same name.
 */
public final class LaserSoundEvents {
    public static final SoundEvent LASER_LOOP1 = SoundEvent.m_262824_(new ResourceLocation(LorlafenLaser.MOD_ID, "laser_loop1"));
    public static final SoundEvent LASER_ENTRY = SoundEvent.m_262824_(new ResourceLocation(LorlafenLaser.MOD_ID, "laser_entry"));
    public static final SoundEvent WATER_BOIL = SoundEvent.m_262824_(new ResourceLocation(LorlafenLaser.MOD_ID, "water_boil"));

    private LaserSoundEvents() {
    }
}
