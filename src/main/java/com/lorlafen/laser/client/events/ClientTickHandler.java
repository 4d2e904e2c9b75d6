/*
 * Drives the client side of the laser feature once per client tick. After the permission gate and
 * the START phase check, it opens the calibration or config screens on key presses and settles the
 * active LaserMode from toggle or hold input. It then hands that mode to sendAimPacket.
 * sendAimPacket compares the current mode and calibration against a cache of what was last sent,
 * and only sends a packet when something needs it. A new f_91073_ clears that cache so the next
 * call resends everything. Attack events in singleplayer record living, non-player targets for
 * AimAssistClient.
 */
package com.lorlafen.laser.client.events;

import com.lorlafen.laser.client.ModKeybinds;
import com.lorlafen.laser.client.aim.AimAssistClient;
import com.lorlafen.laser.client.audio.LaserAudioClient;
import com.lorlafen.laser.client.calibration.EyeCalibrationData;
import com.lorlafen.laser.client.gui.EyeCalibrationGui;
import com.lorlafen.laser.client.gui.LaserConfigGui;
import com.lorlafen.laser.common.LaserMode;
import com.lorlafen.laser.common.LaserState;
import com.lorlafen.laser.config.LaserConfig;
import com.lorlafen.laser.network.ModNetworking;
import com.lorlafen.laser.network.PacketToggleMode;
import com.lorlafen.laser.network.PermissionFeedback;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ClientTickHandler {

    /**
     * Last mode sent to the server; it lets exactly one NONE packet go out after firing stops,
     * then idle ticks stay silent.
     */
    private LaserMode lastRequestedMode = LaserMode.NONE;
    private double lastLaserX, lastLaserY, lastLaserZ, lastNormalX, lastNormalY, lastNormalZ;
    private boolean lastGlowEyes;
    /**
     * Cache of the last sent paint; sendAimPacket compares it to
     * EyeCalibrationData.getNormalEyePaint(), and any difference forces a send.
     */
    private String lastNormalPaint = "0000000000000000000000000000000000000000000000000000000000000000";
    private String lastNormalColor = "red";
    /**
     * Kept as Object and compared only by reference, to notice when f_91073_ is replaced.
     */
    private Object lastClientLevel;
    /**
     * Set on a level change and cleared after the next packet goes out, so calibration is resent
     * even when nothing else changed.
     */
    private boolean forceCalibrationSync;
    private boolean startupCalibrationShown;

    /**
     * Two mirrored triples; different() and the arraycopy calls read exactly six entries, so the
     * offset arrays from EyeCalibrationData must hold at least six.
     */
    private final double[] lastLaserOffsets = new double[]{
            -0.1125, 0.0, 0.3,
            0.1125, 0.0, 0.3
    };

    private final double[] lastNormalOffsets = new double[]{
            -0.1125, 0.0, 0.3,
            0.1125, 0.0, 0.3
    };

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (PermissionFeedback.clientTickGate()) {
            return;
        }
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        LaserAudioClient.tick();
        LocalPlayer player = mc.f_91074_;
        if (player == null) {
            return;
        }

        // Re-send calibration when the client level changes.
        if (lastClientLevel != mc.f_91073_) {
            lastClientLevel = mc.f_91073_;
            forceCalibrationSync = true;
            lastRequestedMode = LaserMode.NONE;
            startupCalibrationShown = false;
        }

        // First-run eye calibration.
        if (!startupCalibrationShown
                && LaserConfig.isFirstCalibrationPending()
                && mc.f_91080_ == null) {
            // Set before the screen opens, so the first-run screen opens at most once per level.
            startupCalibrationShown = true;
            LaserConfig.markFirstCalibrationOpened();
            mc.m_91152_(new EyeCalibrationGui());
            // Returning here skips input and firing on the tick the screen opens.
            return;
        }

        // Runs before the screen check, so aim assist keeps ticking while f_91080_ is non-null.
        AimAssistClient.tick(mc, player);

        if (mc.f_91080_ != null) {
            return;
        }

        if (ModKeybinds.KEY_CALIBRATE.m_90859_()) {
            mc.m_91152_(new EyeCalibrationGui());
            return;
        }

        // The cooldown only counts down on ticks with no screen open and no calibrate press.
        LaserState.tickCooldown();

        if (ModKeybinds.KEY_OPEN_GUI.m_90859_()) {
            mc.m_91152_(new LaserConfigGui());
        }

        if (ModKeybinds.KEY_GLOWING_EYES.m_90859_()) {
            EyeCalibrationData.toggleGlowingEyes();
        }

        if (ModKeybinds.KEY_HEAT_VISION.m_90859_()) {
            handleTogglePress(player, LaserMode.HEAT_VISION);
        }
        if (ModKeybinds.KEY_BLAST.m_90859_()) {
            handleTogglePress(player, LaserMode.DESTRUCTION);
        }

        LaserMode activeMode = LaserState.getActiveMode();

        if (LaserConfig.runtimeToggleMode) {
            // Toggle: fire while toggled.
            if (activeMode != LaserMode.NONE) {
                LaserState.incrementFireTick();
                sendAimPacket(player, activeMode);
                // Start the cooldown while firing if none is running
                if (!LaserState.isOnCooldown() && LaserConfig.runtimeCooldown > 0) {
                    LaserState.setCooldown(LaserConfig.runtimeCooldown);
                }
            } else {
                LaserState.resetFireTick();
                sendAimPacket(player, LaserMode.NONE);
            }
        } else {
            // Hold: fire while key held.
            LaserMode held = LaserMode.NONE;
            // When both keys are held, heat vision wins.
            if (ModKeybinds.KEY_HEAT_VISION.m_90857_()) {
                held = LaserMode.HEAT_VISION;
            } else if (ModKeybinds.KEY_BLAST.m_90857_()) {
                held = LaserMode.DESTRUCTION;
            }
            if (held != LaserMode.NONE) {
                LaserState.setMode(held);
                sendAimPacket(player, held);
                LaserState.incrementFireTick();
            } else {
                // Sending NONE every idle tick is cheap, because sendAimPacket drops it unless a
                // stop is pending or calibration changed.
                LaserState.setMode(LaserMode.NONE);
                LaserState.resetFireTick();
                sendAimPacket(player, LaserMode.NONE);
            }
        }
    }

    @SubscribeEvent
    public void onAttackEntity(AttackEntityEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Only attacks made by the local player in singleplayer are recorded.
        if (player == null || event.getEntity() != player || !AimAssistClient.isSingleplayer(mc)) {
            return;
        }
        Entity target = event.getTarget();
        if (target instanceof LivingEntity living && !(target instanceof Player) && living.m_6084_()) {
            AimAssistClient.recordTarget(target);
        }
    }

    private void handleTogglePress(LocalPlayer player, LaserMode pressedMode) {
        if (PermissionFeedback.clientTickGate()) {
            return;
        }
        // In hold mode the tick reads key-down state directly, so presses are ignored here.
        if (!LaserConfig.runtimeToggleMode) {
            return; // hold mode handles firing in tick
        }
        // Firing ticks restart from zero on every toggle, whether the laser turned on or off.
        LaserState.toggleMode(pressedMode);
        if (LaserState.isActive()) {
            LaserState.resetFireTick();
            sendAimPacket(player, LaserState.getActiveMode());
        } else {
            LaserState.resetFireTick();
            sendAimPacket(player, LaserMode.NONE);
        }
    }

    private void sendAimPacket(LocalPlayer player, LaserMode mode) {
        if (PermissionFeedback.clientTickGate()) {
            return;
        }
        // A null mode is treated as NONE.
        LaserMode toSend = mode == null ? LaserMode.NONE : mode;

        double[] laser = EyeCalibrationData.getLaserEyeOffsets();
        double[] normal = EyeCalibrationData.getNormalEyeOffsets();

        String normalPaint = EyeCalibrationData.getNormalEyePaint();
        String normalColor = LaserConfig.runtimeNormalEyeColor;

        boolean calibrationChanged =
                different(laser, lastLaserOffsets)
                        || different(normal, lastNormalOffsets)
                        || !normalPaint.equals(lastNormalPaint)
                        || !normalColor.equals(lastNormalColor)
                        || EyeCalibrationData.isGlowingEyes() != lastGlowEyes;

        // Example: holding heat vision sends a packet every tick; on release toSend is NONE but
        // lastRequestedMode is still HEAT_VISION, so one NONE packet goes out; after that, idle
        // ticks send nothing until calibration changes or a level change forces a sync.
        if (toSend != LaserMode.NONE
                || lastRequestedMode != LaserMode.NONE
                || calibrationChanged
                || forceCalibrationSync) {
            lastRequestedMode = toSend;
            // The arrays are copied rather than referenced, so later changes to the returned
            // arrays still show up as differences.
            System.arraycopy(laser, 0, lastLaserOffsets, 0, 6);
            System.arraycopy(normal, 0, lastNormalOffsets, 0, 6);
            lastGlowEyes = EyeCalibrationData.isGlowingEyes();
            lastNormalPaint = normalPaint;
            lastNormalColor = normalColor;
            forceCalibrationSync = false;

            ModNetworking.CHANNEL.sendToServer(
                    new PacketToggleMode(toSend, player.m_20154_(), laser, normal,
                            EyeCalibrationData.isGlowingEyes(), normalPaint, normalColor));
        }
    }

    /**
     * Compares the first six entries with a 1e-6 tolerance, e.g. 0.1125 and 0.1125004 count as
     * equal and trigger no resend.
     */
    private static boolean different(double[] a, double[] b) {
        for (int i = 0; i < 6; i++) {
            if (Math.abs(a[i] - b[i]) > 0.000001D) {
                return true;
            }
        }
        return false;
    }
}
