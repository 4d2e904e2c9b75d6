/*
 * Plays the laser's client sounds from a per-tick `tick()` call. Each tick it takes at most one
 * pending blast position from `PacketBlastSound`, which starts a screen shake and a one-shot entry
 * sound, and it plays every pending water-boil sound at its world position. It also keeps one
 * looping laser sound alive while the laser is active or the glowing-eyes option is on. The static
 * `laserLoop` and `blastEntry` handles let `stop` end whatever is still playing.
 */
package com.lorlafen.laser.client.audio;

import com.lorlafen.laser.client.calibration.EyeCalibrationData;
import com.lorlafen.laser.client.effects.BlastShakeClient;
import com.lorlafen.laser.common.LaserState;
import com.lorlafen.laser.network.PacketBlastSound;
import com.lorlafen.laser.network.PacketWaterBoilSound;
import com.lorlafen.laser.sound.LaserSoundEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public final class LaserAudioClient {
    /**
     * Non-null only while the loop is playing; `tick` creates it once and only `stop` clears it,
     * so it doubles as the "already started" flag.
     */
    private static SoundInstance laserLoop;
    private static SoundInstance blastEntry;

    /**
     * Time of the last blast that actually played, on the `System.nanoTime` clock; zero after
     * `stop`, so the next blast is never held back.
     */
    private static long lastBlastPlayedNanos;

    /**
     * 350 ms: blast at t=0 plays, one at t=0.2s is consumed but dropped, one at t=0.4s plays.
     */
    private static final long BLAST_DEBOUNCE_NANOS = 350_000_000L;

    private LaserAudioClient() {
    }

    public static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        boolean active = player != null && player.m_6084_() && LaserState.isActive();
        boolean glowingIdle = player != null && player.m_6084_() && EyeCalibrationData.isGlowingEyes();
        long now = System.nanoTime();

        // The pending blast is consumed even when the debounce or a dead/missing player rejects
        // it, so a rejected blast is lost rather than delayed.
        Vec3 blastPos = PacketBlastSound.consumePendingPosition();
        if (blastPos != null && player != null && player.m_6084_()
                && now - lastBlastPlayedNanos >= BLAST_DEBOUNCE_NANOS) {
            lastBlastPlayedNanos = now;
            BlastShakeClient.trigger();
            playBlastEntry(mc);
        }

        Vec3 boilPos;
        // Boil sounds aren't debounced: the queue is drained fully, one sound per pending
        // position.
        while ((boilPos = PacketWaterBoilSound.consumePendingPosition()) != null) {
            playWaterBoil(mc, boilPos);
        }

        // Runs every idle tick, so pending blasts are also cleared and the debounce reset while
        // neither mode is on.
        if (!active && !glowingIdle) {
            stop(mc);
            return;
        }

        // Volume and pitch are fixed when the loop is created; switching between glowing-idle and
        // active later keeps the first values until `stop` recreates it.
        if (laserLoop == null) {
            float volume = active ? 0.62F : 0.34F;
            float pitch = active ? 1.0F : 0.82F;
            laserLoop = new SimpleSoundInstance(LaserSoundEvents.LASER_LOOP1.m_11660_(), SoundSource.PLAYERS, volume, pitch,
                    RandomSource.m_216327_(), true, 0, SoundInstance.Attenuation.NONE, 0.0D, 0.0D, 0.0D, true);
            mc.m_91106_().m_120367_(laserLoop);
        }
    }

    /**
     * Releases any earlier entry sound before starting a new one, so blasts never stack
     * overlapping entry sounds.
     */
    private static void playBlastEntry(Minecraft mc) {
        if (blastEntry != null) {
            mc.m_91106_().m_120399_(blastEntry);
            blastEntry = null;
        }
        blastEntry = new SimpleSoundInstance(LaserSoundEvents.LASER_ENTRY.m_11660_(), SoundSource.PLAYERS, 1.0F, 1.0F,
                RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.NONE, 0.0D, 0.0D, 0.0D, true);
        mc.m_91106_().m_120367_(blastEntry);
    }

    /**
     * Unlike the laser sounds, this one is placed at the block position with linear falloff
     * instead of following the listener.
     */
    private static void playWaterBoil(Minecraft mc, Vec3 pos) {
        SoundInstance gurgle = new SimpleSoundInstance(LaserSoundEvents.WATER_BOIL.m_11660_(), SoundSource.BLOCKS, 1.45F,
                1.0F, RandomSource.m_216327_(), false, 0, SoundInstance.Attenuation.LINEAR, pos.f_82479_, pos.f_82480_,
                pos.f_82481_, false);
        mc.m_91106_().m_120367_(gurgle);
    }

    /**
     * Also called from `tick` whenever both modes are off; it is idempotent since each handle is
     * nulled after use.
     */
    public static void stop(Minecraft mc) {
        PacketBlastSound.clearPending();
        lastBlastPlayedNanos = 0L;
        if (laserLoop != null) {
            mc.m_91106_().m_120399_(laserLoop);
            laserLoop = null;
        }
        if (blastEntry != null) {
            mc.m_91106_().m_120399_(blastEntry);
            blastEntry = null;
        }
    }
}
