/*
 * Carries one shooter's laser beam to the client, which keeps a map holding the latest beam for
 * each shooter UUID. Every constructor ends in the ten-argument one, which derives the midpoint
 * start and normalizes mode, color, heat ratio and both six-number offsets, so decoded messages
 * hold cleaned values. handle runs its update through enqueueWork and either removes the shooter's
 * entry (mode NONE) or replaces it with a ClientBeam that remembers the beam it replaced.
 * getClientBeams prunes entries older than one second before returning them.
 */
package com.lorlafen.laser.network;

import com.lorlafen.laser.common.LaserMode;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class PacketBeamEffect {
    /**
     * Keyed by shooter UUID, so each shooter has at most one beam and a later packet replaces the
     * earlier one.
     */
    private static final Map<UUID, ClientBeam> CLIENT_BEAMS = new ConcurrentHashMap<>();

    public final UUID shooterId;
    public final Vec3 start;
    public final Vec3 startLeft;
    public final Vec3 startRight;
    public final Vec3 end;
    public final LaserMode mode;
    public final String color;
    public final float heatRatio;
    public final double[] laserOffset;
    public final double[] normalOffset;
    public final boolean glowingEyes;

    /**
     * Single-origin form: the same point serves as both origins, so the derived midpoint equals
     * start, and the color is red.
     */
    public PacketBeamEffect(UUID shooterId, Vec3 start, Vec3 end, LaserMode mode) {
        this(shooterId, start, start, end, mode, "red");
    }

    public PacketBeamEffect(UUID shooterId, Vec3 startLeft, Vec3 startRight, Vec3 end, LaserMode mode) {
        this(shooterId, startLeft, startRight, end, mode, "red", 0.0f);
    }

    public PacketBeamEffect(UUID shooterId, Vec3 startLeft, Vec3 startRight, Vec3 end, LaserMode mode, String color) {
        this(shooterId, startLeft, startRight, end, mode, color, 0.0f);
    }

    public PacketBeamEffect(UUID shooterId, Vec3 startLeft, Vec3 startRight, Vec3 end, LaserMode mode, String color, float heatRatio) {
        this(shooterId, startLeft, startRight, end, mode, color, heatRatio, null, null, false);
    }

    public PacketBeamEffect(UUID shooterId, Vec3 startLeft, Vec3 startRight, Vec3 end, LaserMode mode, String color, float heatRatio, double[] laserOffset, double[] normalOffset, boolean glowingEyes) {
        this.shooterId = shooterId;
        this.startLeft = startLeft;
        this.startRight = startRight;
        // start is the midpoint of the two origins, e.g. left (0,1,0) and right (2,1,0) give
        // (1,1,0); it is never sent but is recomputed on decode.
        this.start = new Vec3(
                (startLeft.f_82479_ + startRight.f_82479_) * 0.5d,
                (startLeft.f_82480_ + startRight.f_82480_) * 0.5d,
                (startLeft.f_82481_ + startRight.f_82481_) * 0.5d
        );
        this.end = end;
        // A null mode is stored as NONE, which handle treats as a removal.
        this.mode = mode == null ? LaserMode.NONE : mode;
        this.color = normalizeColor(color);
        // Clamped to [0, 1]: 1.7 becomes 1.0 and -0.2 becomes 0.0.
        this.heatRatio = Math.max(0.0f, Math.min(1.0f, heatRatio));
        // Both offsets always end up as fresh six-element arrays, which writeOffset relies on
        // because it writes indices 0 to 5 unconditionally.
        this.laserOffset = sanitizeOffset(laserOffset);
        this.normalOffset = sanitizeOffset(normalOffset);
        this.glowingEyes = glowingEyes;
    }

    /**
     * Case-insensitive match against eight names that returns the lowercase form, e.g. "Blue"
     * becomes "blue", while null or "orange" falls back to "red".
     */
    private static String normalizeColor(String color) {
        if (color == null) return "red";
        return switch (color.toLowerCase(Locale.ROOT)) {
            case "red", "blue", "green", "yellow", "white", "purple", "pink", "black" -> color.toLowerCase(Locale.ROOT);
            default -> "red";
        };
    }

    /**
     * Builds a NONE-mode message; its zero coordinates are sent but ignored, because handle
     * removes the shooter's beam for NONE.
     */
    public static PacketBeamEffect clear(UUID shooterId) {
        Vec3 zero = new Vec3(0.0d, 0.0d, 0.0d);
        return new PacketBeamEffect(shooterId, zero, zero, zero, LaserMode.NONE);
    }

    /**
     * Field order must match decode one for one: shooter id, left origin, right origin, end, mode,
     * color, heat ratio, laser offset, normal offset, glow flag; start is not written.
     */
    public static void encode(PacketBeamEffect message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.shooterId);
        writeVec(buffer, message.startLeft);
        writeVec(buffer, message.startRight);
        writeVec(buffer, message.end);
        buffer.m_130068_(message.mode);
        buffer.m_130070_(message.color);
        buffer.writeFloat(message.heatRatio);
        writeOffset(buffer, message.laserOffset);
        writeOffset(buffer, message.normalOffset);
        buffer.writeBoolean(message.glowingEyes);
    }

    /**
     * Reads fields in encode's order; the constructor then reapplies color, heat and offset
     * normalization, so out-of-range values from the buffer are clamped on arrival.
     */
    public static PacketBeamEffect decode(FriendlyByteBuf buffer) {
        return new PacketBeamEffect(
                buffer.m_130259_(),
                readVec(buffer),
                readVec(buffer),
                readVec(buffer),
                buffer.m_130066_(LaserMode.class),
                buffer.m_130136_(16),
                buffer.readFloat(),
                readOffset(buffer),
                readOffset(buffer),
                buffer.readBoolean()
        );
    }

    /**
     * Three doubles per vector, written in the same component order readVec rebuilds them.
     */
    private static void writeVec(FriendlyByteBuf buffer, Vec3 vec) {
        buffer.writeDouble(vec.f_82479_);
        buffer.writeDouble(vec.f_82480_);
        buffer.writeDouble(vec.f_82481_);
    }

    private static Vec3 readVec(FriendlyByteBuf buffer) {
        return new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    /**
     * Writes exactly six doubles; a shorter array would throw, which is why every stored offset
     * passes through sanitizeOffset first.
     */
    private static void writeOffset(FriendlyByteBuf buffer, double[] offset) {
        for (int i = 0; i < 6; i++) {
            buffer.writeDouble(offset[i]);
        }
    }

    private static double[] readOffset(FriendlyByteBuf buffer) {
        double[] offset = new double[6];
        for (int i = 0; i < 6; i++) {
            offset[i] = buffer.readDouble();
        }
        return sanitizeOffset(offset);
    }

    // Clamps each of the six components to [-0.65, 0.65]; non-finite values become 0, missing ones keep the defaults.
    private static double[] sanitizeOffset(double[] offset) {
        // A new array is built on every call, so the result never aliases the caller's array; e.g.
        // {1.0, NaN} yields {0.65, 0.0, 0.30, 0.1125, 0.0, 0.30}.
        double[] defaults = new double[]{-0.1125D, 0.0D, 0.30D, 0.1125D, 0.0D, 0.30D};
        if (offset == null) return defaults;
        for (int i = 0; i < 6 && i < offset.length; i++) {
            defaults[i] = Double.isFinite(offset[i]) ? Math.max(-0.65D, Math.min(0.65D, offset[i])) : 0.0D;
        }
        return defaults;
    }

    public static void handle(PacketBeamEffect message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        // The map update is deferred to the game thread through enqueueWork, and the lambda
        // captures the decoded message.
        ctx.enqueueWork(() -> {
            if (message.mode == LaserMode.NONE) {
                CLIENT_BEAMS.remove(message.shooterId);
                return;
            }

            // The entry being replaced is handed to the new ClientBeam so it can record the
            // earlier origins and end.
            ClientBeam previous = CLIENT_BEAMS.get(message.shooterId);
            CLIENT_BEAMS.put(message.shooterId, new ClientBeam(
                    message.shooterId,
                    message.startLeft,
                    message.startRight,
                    message.end,
                    message.mode,
                    message.color,
                    message.heatRatio,
                    message.laserOffset,
                    message.normalOffset,
                    message.glowingEyes,
                    previous
            ));
        });
        // Marked handled at once, before the queued work runs.
        ctx.setPacketHandled(true);
    }

    public static void clearClientBeam(UUID shooterId) {
        if (shooterId != null) {
            CLIENT_BEAMS.remove(shooterId);
        }
    }

    public static void clearAllClientBeams() {
        CLIENT_BEAMS.clear();
    }

    /**
     * Drops every beam received more than one second ago, then returns the map's live values view,
     * so later puts and removals show through it.
     */
    public static Collection<ClientBeam> getClientBeams() {
        long now = System.nanoTime();
        CLIENT_BEAMS.entrySet().removeIf(entry -> !entry.getValue().isFresh(now));
        return CLIENT_BEAMS.values();
    }

    /**
     * Client-side copy of one beam, built only by handle; it re-derives start and re-normalizes
     * its inputs the same way the message constructor does.
     */
    public static final class ClientBeam {
        public final UUID shooterId;
        public final Vec3 start;
        public final Vec3 startLeft;
        public final Vec3 startRight;
        public final Vec3 end;
        public final LaserMode mode;
        public final String color;
        public final float heatRatio;
        public final double[] laserOffset;
        public final double[] normalOffset;
        public final boolean glowingEyes;

        private final Vec3 previousStartLeft;
        private final Vec3 previousStartRight;
        private final Vec3 previousEnd;
        private final long createdAtNanos;
        private final long updatedAtNanos;

        private ClientBeam(UUID shooterId, Vec3 startLeft, Vec3 startRight, Vec3 end, LaserMode mode, String color, float heatRatio, double[] laserOffset, double[] normalOffset, boolean glowingEyes, ClientBeam previous) {
            this.shooterId = shooterId;
            this.startLeft = startLeft;
            this.startRight = startRight;
            this.start = new Vec3(
                    (startLeft.f_82479_ + startRight.f_82479_) * 0.5d,
                    (startLeft.f_82480_ + startRight.f_82480_) * 0.5d,
                    (startLeft.f_82481_ + startRight.f_82481_) * 0.5d
            );
            this.end = end;
            this.mode = mode;
            this.color = PacketBeamEffect.normalizeColor(color);
            this.heatRatio = Math.max(0.0f, Math.min(1.0f, heatRatio));
            this.laserOffset = PacketBeamEffect.sanitizeOffset(laserOffset);
            this.normalOffset = PacketBeamEffect.sanitizeOffset(normalOffset);
            this.glowingEyes = glowingEyes;
            // With no earlier beam, the previous values equal the current ones.
            this.previousStartLeft = previous == null ? startLeft : previous.startLeft;
            this.previousStartRight = previous == null ? startRight : previous.startRight;
            this.previousEnd = previous == null ? end : previous.end;
            this.createdAtNanos = System.nanoTime();
            // Both timestamps hold the construction time; freshness is measured from
            // createdAtNanos.
            this.updatedAtNanos = this.createdAtNanos;
        }

        /**
         * Fraction of a 75 ms window elapsed since the update, clamped to [0, 1]; e.g. 30 ms
         * elapsed gives 0.4.
         */
        private double interpolationAlpha(long now) {
            double elapsed = now - this.updatedAtNanos;
            return Math.max(0.0d, Math.min(1.0d, elapsed / 75_000_000.0d));
        }

        /**
         * Linear blend of each component: alpha 0 returns from, alpha 1 returns to.
         */
        private Vec3 lerp(Vec3 from, Vec3 to, long now) {
            double alpha = this.interpolationAlpha(now);
            return new Vec3(
                    from.f_82479_ + (to.f_82479_ - from.f_82479_) * alpha,
                    from.f_82480_ + (to.f_82480_ - from.f_82480_) * alpha,
                    from.f_82481_ + (to.f_82481_ - from.f_82481_) * alpha
            );
        }

        public Vec3 renderStartLeft(long now) {
            return this.startLeft;
        }

        public Vec3 renderStartRight(long now) {
            return this.startRight;
        }

        public Vec3 renderEnd(long now) {
            return this.end;
        }

        /**
         * Straight-line distance from the midpoint start to end, e.g. start (0,0,0) and end
         * (3,4,0) give 5.
         */
        public double beamLength() {
            double dx = this.end.f_82479_ - this.start.f_82479_;
            double dy = this.end.f_82480_ - this.start.f_82480_;
            double dz = this.end.f_82481_ - this.start.f_82481_;
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }

        /**
         * Reads System.nanoTime on each call, so the result can change between calls on the same
         * object.
         */
        public boolean isFresh() {
            return isFresh(System.nanoTime());
        }

        // A beam counts as fresh for one second after it was received.
        private boolean isFresh(long now) {
            return now - this.createdAtNanos < 1_000_000_000L;
        }
    }
}
