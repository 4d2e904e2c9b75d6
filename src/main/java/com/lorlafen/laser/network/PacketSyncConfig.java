/*
 * Carries the sixteen laser settings from a client to the server and applies them there. The
 * public constructor snapshots the current LaserConfig runtime values, encode writes them in a
 * fixed order, and decode reads them back in that same order into the private constructor. handle
 * runs on the work queue and drops the packet when there is no sender or when player.m_20310_(2)
 * is false, logging a warning for the second case. Otherwise it clamps each number into a fixed
 * range, writes the results into LaserConfig's shared static fields, and passes the color to
 * LaserLogic for the sending player.
 */
package com.lorlafen.laser.network;

import com.lorlafen.laser.LorlafenLaser;
import com.lorlafen.laser.common.logic.LaserLogic;
import com.lorlafen.laser.config.LaserConfig;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PacketSyncConfig {
    private final double damage;
    private final double knockback;
    private final double length;
    private final double explosionPower;
    private final double thickness;
    private final double glowIntensity;
    private final int sharpness;
    private final int cooldown;
    private final int particleIntensity;
    private final boolean breakBedrock;
    private final boolean fireOnHit;
    private final boolean toggleMode;
    private final boolean infinitePower;
    private final boolean soundEnabled;
    private final boolean visualEffects;
    /**
     * Not checked in this class; encode sends "red" in its place when it is null.
     */
    private final String color;

    /**
     * The values are copied when the packet is built, so changing LaserConfig afterwards does not
     * alter a packet that already exists.
     */
    public PacketSyncConfig() {
        this(LaserConfig.runtimeDamage,
            LaserConfig.runtimeKnockback,
            LaserConfig.runtimeBeamLength,
            LaserConfig.runtimeExplosionPower,
            LaserConfig.runtimeThickness,
            LaserConfig.runtimeGlowIntensity,
            LaserConfig.runtimeSharpness,
            LaserConfig.runtimeCooldown,
            LaserConfig.runtimeParticleIntensity,
            LaserConfig.runtimeBreakBedrock,
            LaserConfig.runtimeFireOnHit,
            LaserConfig.runtimeToggleMode,
            LaserConfig.runtimeInfinitePower,
            LaserConfig.runtimeSoundEnabled,
            LaserConfig.runtimeVisualEffects,
            LaserConfig.runtimeColor);
    }

    /**
     * Called only by the public constructor and by decode; its parameters follow the same order as
     * the wire layout.
     */
    private PacketSyncConfig(double damage, double knockback, double length, double explosionPower,
                            double thickness, double glowIntensity, int sharpness, int cooldown,
                            int particleIntensity, boolean breakBedrock, boolean fireOnHit,
                            boolean toggleMode, boolean infinitePower, boolean soundEnabled,
                            boolean visualEffects, String color) {
        this.damage = damage;
        this.knockback = knockback;
        this.length = length;
        this.explosionPower = explosionPower;
        this.thickness = thickness;
        this.glowIntensity = glowIntensity;
        this.sharpness = sharpness;
        this.cooldown = cooldown;
        this.particleIntensity = particleIntensity;
        this.breakBedrock = breakBedrock;
        this.fireOnHit = fireOnHit;
        this.toggleMode = toggleMode;
        this.infinitePower = infinitePower;
        this.soundEnabled = soundEnabled;
        this.visualEffects = visualEffects;
        this.color = color;
    }

    /**
     * The write order must match decode exactly: six doubles, three ints, six booleans, then the
     * color string. Adding or moving a write without the matching read shifts every value read
     * after it.
     */
    public static void encode(PacketSyncConfig msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.damage);
        buf.writeDouble(msg.knockback);
        buf.writeDouble(msg.length);
        buf.writeDouble(msg.explosionPower);
        buf.writeDouble(msg.thickness);
        buf.writeDouble(msg.glowIntensity);
        buf.writeInt(msg.sharpness);
        buf.writeInt(msg.cooldown);
        buf.writeInt(msg.particleIntensity);
        buf.writeBoolean(msg.breakBedrock);
        buf.writeBoolean(msg.fireOnHit);
        buf.writeBoolean(msg.toggleMode);
        buf.writeBoolean(msg.infinitePower);
        buf.writeBoolean(msg.soundEnabled);
        buf.writeBoolean(msg.visualEffects);
        buf.m_130070_(msg.color == null ? "red" : msg.color);
    }

    /**
     * This relies on Java evaluating constructor arguments left to right, so the reads happen in
     * the same order as the writes in encode.
     */
    public static PacketSyncConfig decode(FriendlyByteBuf buf) {
        return new PacketSyncConfig(
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readDouble(),
            buf.readInt(),
            buf.readInt(),
            buf.readInt(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.m_130136_(32)
        );
    }

    /**
     * enqueueWork defers the update to the work queue instead of running it on the thread that
     * received the packet. setPacketHandled(true) is called immediately, before the queued work
     * has run.
     */
    public static void handle(PacketSyncConfig msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Both a missing sender and a failed m_20310_(2) check end the work here, but only a
            // real player is logged.
            if (player == null || !player.m_20310_(2)) {
                if (player != null) {
                    LorlafenLaser.LOGGER.warn("{} yetkisi olmadan sunucu lazer ayarlarini degistirmeye calisti (PacketSyncConfig reddedildi)", player.m_7755_().getString());
                }
                return;
            }

            // Each number is clamped with max(low, min(high, value)). For example, a damage of 75
            // becomes 50, a beam length of 5 becomes 10, an explosion power of 0.1 becomes 0.5,
            // and a cooldown of -3 becomes 0.
            LaserConfig.runtimeDamage = Math.max(0.0D, Math.min(50.0D, msg.damage));
            LaserConfig.runtimeKnockback = Math.max(0.0D, Math.min(20.0D, msg.knockback));
            LaserConfig.runtimeBeamLength = Math.max(10.0D, Math.min(256.0D, msg.length));
            LaserConfig.runtimeExplosionPower = Math.max(0.5D, Math.min(2.0D, msg.explosionPower));
            LaserConfig.runtimeThickness = Math.max(0.02D, Math.min(0.5D, msg.thickness));
            LaserConfig.runtimeGlowIntensity = Math.max(0.2D, Math.min(3.0D, msg.glowIntensity));
            LaserConfig.runtimeSharpness = Math.max(1, Math.min(100, msg.sharpness));
            LaserConfig.runtimeCooldown = Math.max(0, Math.min(6000, msg.cooldown));
            LaserConfig.runtimeParticleIntensity = Math.max(0, Math.min(10, msg.particleIntensity));
            // The flags are copied exactly as sent, with no range or permission check beyond the
            // one above.
            LaserConfig.runtimeBreakBedrock = msg.breakBedrock;
            LaserConfig.runtimeFireOnHit = msg.fireOnHit;
            LaserConfig.runtimeToggleMode = msg.toggleMode;
            LaserConfig.runtimeInfinitePower = msg.infinitePower;
            LaserConfig.runtimeSoundEnabled = msg.soundEnabled;
            LaserConfig.runtimeVisualEffects = msg.visualEffects;
            // The color is keyed by the sender's m_20148_() value rather than stored in
            // LaserConfig.
            LaserLogic.setPlayerColor(player.m_20148_(), msg.color);
        });
        context.setPacketHandled(true);
    }
}
