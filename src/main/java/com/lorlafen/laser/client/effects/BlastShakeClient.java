/*
 * Adds a short, fading camera shake. trigger() sets a deadline 220 ms ahead and bumps a pulse
 * counter. onCameraAngles adds sine offsets to yaw, pitch and roll on each angle event until that
 * deadline passes. The two volatile fields are the only state the two methods share.
 */
package com.lorlafen.laser.client.effects;

import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class BlastShakeClient {
    private static final long DURATION_NANOS = 220_000_000L;
    private static volatile long shakeUntil;
    private static volatile long pulse;

    public static void trigger() {
        long until = System.nanoTime() + DURATION_NANOS;
        // The deadline only ever moves later, so a second trigger during a shake restarts the full
        // 220 ms.
        if (until > shakeUntil) shakeUntil = until;
        pulse++;
    }

    @SubscribeEvent
    public void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        long now = System.nanoTime();
        long until = shakeUntil;
        if (now >= until) return;

        // Example: with 110 ms left, fade is 0.5 and amount is 0.25, so the yaw offset peaks near
        // 0.31 degrees.
        double fade = Math.max(0.0, Math.min(1.0, (until - now) / (double) DURATION_NANOS));
        float amount = (float) (fade * fade);
        double seconds = now / 1_000_000_000.0;
        double offset = pulse * 0.73;

        float yawMove = (float) (Math.sin(seconds * 57.0 + offset) * 1.25 * amount);
        float pitchMove = (float) (Math.cos(seconds * 71.0 + offset * 1.31) * 1.05 * amount);
        float rollMove = (float) (Math.sin(seconds * 83.0 + offset * 0.47) * 0.55 * amount);

        event.setYaw(event.getYaw() + yawMove);
        event.setPitch(event.getPitch() + pitchMove);
        event.setRoll(event.getRoll() + rollMove);
    }
}
