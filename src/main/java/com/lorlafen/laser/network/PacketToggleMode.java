/*
 * Carries a player's requested laser mode from the client to the server, together with an optional
 * aim vector, two six-value offset arrays, a glowing-eyes flag, a 64-character paint string and a
 * color name. The shorter constructors fill in defaults and chain down to the full constructor.
 * The full constructor replaces null or out-of-range input, so every instance holds normalized
 * values, whether it was built locally or by decode. encode writes a presence flag before the
 * optional aim and decode mirrors that layout. handle consults PermissionFeedback.shouldBlock
 * first and only then forwards everything to ServerTickHandler.setPlayerMode, keyed by the
 * sender's m_20148_().
 */
package com.lorlafen.laser.network;

import com.lorlafen.laser.common.LaserMode;
import com.lorlafen.laser.common.events.ServerTickHandler;

import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class PacketToggleMode {
    private final LaserMode mode;
    private final Vec3 aim;
    /**
     * After sanitize this always has length 6, and every entry lies in the range [-0.65, 0.65].
     */
    private final double[] laserOffset;
    private final double[] normalOffset;
    private final boolean glowingEyes;
    /**
     * After normalizePaint this is always exactly 64 characters, each of them '0' or '1'.
     */
    private final String normalPaint;
    /**
     * After normalizeColor this is always one of the eight lower-case names that method accepts.
     */
    private final String normalColor;

    public PacketToggleMode(LaserMode mode) {
        this(mode, null);
    }

    /**
     * Uses the default offsets, no glowing eyes, the default paint string and the color "red".
     */
    public PacketToggleMode(LaserMode mode, Vec3 aim) {
        this(mode, aim, new double[]{-0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D}, new double[]{-0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D}, false);
    }

    public PacketToggleMode(LaserMode mode, Vec3 aim, double[] laserOffset, double[] normalOffset, boolean glowingEyes) {
        this(mode, aim, laserOffset, normalOffset, glowingEyes, "0000000000000000000000000000000000000000000000000000000000000000");
    }

    public PacketToggleMode(LaserMode mode, Vec3 aim, double[] laserOffset, double[] normalOffset, boolean glowingEyes, String normalPaint) {
        this(mode, aim, laserOffset, normalOffset, glowingEyes, normalPaint, "red");
    }

    public PacketToggleMode(LaserMode mode, Vec3 aim, double[] laserOffset, double[] normalOffset, boolean glowingEyes, String normalPaint, String normalColor) {
        // A null mode becomes LaserMode.NONE, so encode always has an enum value to write.
        this.mode = mode == null ? LaserMode.NONE : mode;
        this.aim = aim;
        this.laserOffset = sanitize(laserOffset);
        this.normalOffset = sanitize(normalOffset);
        this.glowingEyes = glowingEyes;
        this.normalPaint = normalizePaint(normalPaint);
        this.normalColor = normalizeColor(normalColor);
    }

    /**
     * The wire layout is: mode, aim flag, aim x/y/z only when the flag is set, six laser offsets,
     * six normal offsets, glowing flag, paint, then color. Each loop writes exactly six values
     * because the constructor guarantees arrays of length 6.
     */
    public static void encode(PacketToggleMode msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.mode);
        buf.writeBoolean(msg.aim != null);
        if (msg.aim != null) {
            buf.writeDouble(msg.aim.f_82479_);
            buf.writeDouble(msg.aim.f_82480_);
            buf.writeDouble(msg.aim.f_82481_);
        }
        for (double value : msg.laserOffset) {
            buf.writeDouble(value);
        }
        for (double value : msg.normalOffset) {
            buf.writeDouble(value);
        }
        buf.writeBoolean(msg.glowingEyes);
        buf.m_130070_(msg.normalPaint);
        buf.m_130070_(msg.normalColor);
    }

    /**
     * Reads a fixed six values per array to match encode. The values then pass through the full
     * constructor again, so anything received from the network is clamped and normalized once
     * more.
     */
    public static PacketToggleMode decode(FriendlyByteBuf buf) {
        LaserMode mode = buf.m_130066_(LaserMode.class);
        Vec3 aim = null;
        if (buf.readBoolean()) {
            aim = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        }
        double[] laserOffset = new double[6];
        double[] normalOffset = new double[6];
        for (int i = 0; i < 6; i++) {
            laserOffset[i] = buf.readDouble();
        }
        for (int i = 0; i < 6; i++) {
            normalOffset[i] = buf.readDouble();
        }
        boolean glowingEyes = buf.readBoolean();
        String normalPaint = buf.m_130136_(64);
        String normalColor = buf.m_130136_(16);
        // The constructor rebuilds the incoming strings. For example, paint "1x1" becomes "101"
        // followed by 61 '0' characters, and color "BLUE" becomes "blue".
        return new PacketToggleMode(mode, aim, laserOffset, normalOffset, glowingEyes, normalPaint, normalColor);
    }

    public static void handle(PacketToggleMode msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();

            // shouldBlock never blocks the mode NONE, so a request to turn the laser off is not
            // stopped by the permission check.
            if (PermissionFeedback.shouldBlock(player, msg.mode)) {
                return;
            }

            // shouldBlock returns false for a null player, so this check is what actually skips
            // packets that have no sender.
            if (player != null) {
                ServerTickHandler.setPlayerMode(player.m_20148_(), msg.mode, msg.aim, msg.laserOffset, msg.normalOffset, msg.glowingEyes, msg.normalPaint, msg.normalColor);
            }
        });
        context.setPacketHandled(true);
    }

    /**
     * Both offset getters return copies, so callers cannot modify the packet's internal arrays.
     */
    public double[] getLaserOffset() {
        return laserOffset.clone();
    }

    public double[] getNormalOffset() {
        return normalOffset.clone();
    }

    public boolean isGlowingEyes() {
        return glowingEyes;
    }

    public String getNormalPaint() {
        return normalPaint;
    }

    public String getNormalColor() {
        return normalColor;
    }

    /**
     * Matching ignores case. For example, "Purple" returns "purple", while null, "" or "orange"
     * each return "red".
     */
    private static String normalizeColor(String color) {
        if (color == null) return "red";
        switch (color.toLowerCase(Locale.ROOT)) {
            case "blue":
            case "red":
            case "green":
            case "pink":
            case "yellow":
            case "white":
            case "black":
            case "purple":
                return color.toLowerCase(Locale.ROOT);
            default:
                return "red";
        }
    }

    /**
     * Always builds exactly 64 characters: position i is '1' only when the input has a '1' at that
     * position. Longer input is therefore truncated, shorter input is padded with '0', and any
     * other character becomes '0'.
     */
    private static String normalizePaint(String paint) {
        if (paint == null) {
            return "0000000000000000000000000000000000000000000000000000000000000000";
        }
        StringBuilder builder = new StringBuilder(64);
        for (int i = 0; i < 64; i++) {
            builder.append(i < paint.length() && paint.charAt(i) == '1' ? '1' : '0');
        }
        return builder.toString();
    }

    /**
     * Starts from the default offsets and overwrites only the indexes the input covers. NaN or
     * infinite entries become 0.0 and all other entries are clamped to [-0.65, 0.65]. For example,
     * {1.0, NaN} yields {0.65, 0.0, 0.3, 0.1125, 0.0, 0.3}.
     */
    private static double[] sanitize(double[] values) {
        double[] sanitized = new double[]{-0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D};
        if (values == null) {
            return sanitized;
        }
        for (int i = 0; i < sanitized.length && i < values.length; i++) {
            double value = values[i];
            sanitized[i] = Double.isFinite(value) ? Math.max(-0.65D, Math.min(0.65D, value)) : 0.0D;
        }
        return sanitized;
    }
}
