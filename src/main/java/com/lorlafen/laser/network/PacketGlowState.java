/*
 * Sends one player's glow setting and appearance to the client, which keeps the latest State for
 * each player UUID. The constructor normalizes both colors, the six-number offset and the
 * 64-character paint string, so decoded messages hold cleaned values. handle first reports the
 * enabled flag to PermissionFeedback, then removes the player's entry when disabled or replaces it
 * with a State when enabled; getStates exposes the map's values.
 */
package com.lorlafen.laser.network;

import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class PacketGlowState {
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    public final UUID playerId;
    public final boolean enabled;
    public final String color;
    public final double[] normalOffset;
    public final String normalPaint;
    public final String normalColor;

    /**
     * Without an explicit normal color, the glow color is reused for it.
     */
    public PacketGlowState(UUID playerId, boolean enabled, String color, double[] normalOffset, String normalPaint) {
        this(playerId, enabled, color, normalOffset, normalPaint, color);
    }

    public PacketGlowState(UUID playerId, boolean enabled, String color, double[] normalOffset, String normalPaint, String normalColor) {
        this.playerId = playerId;
        this.enabled = enabled;
        this.color = normalizeColor(color);
        // Always a fresh six-element array, so encode's loop writes exactly the six doubles that
        // decode reads.
        this.normalOffset = sanitize(normalOffset);
        this.normalPaint = normalizePaint(normalPaint);
        this.normalColor = normalizeColor(normalColor);
    }

    /**
     * Order must match decode: player id, enabled flag, color, six offsets, paint, normal color.
     */
    public static void encode(PacketGlowState message, FriendlyByteBuf buffer) {
        buffer.m_130077_(message.playerId);
        buffer.writeBoolean(message.enabled);
        buffer.m_130070_(message.color);
        for (double offset : message.normalOffset) buffer.writeDouble(offset);
        buffer.m_130070_(message.normalPaint);
        buffer.m_130070_(message.normalColor);
    }

    public static PacketGlowState decode(FriendlyByteBuf buffer) {
        UUID playerId = buffer.m_130259_();
        boolean enabled = buffer.readBoolean();
        String color = buffer.m_130136_(16);
        double[] normalOffset = new double[6];
        for (int i = 0; i < 6; i++) normalOffset[i] = buffer.readDouble();
        String normalPaint = buffer.m_130136_(64);
        String normalColor = buffer.m_130136_(16);
        // Going through the six-argument constructor re-clamps the values read, so an offset of
        // 2.0, for example, arrives as 0.65.
        return new PacketGlowState(playerId, enabled, color, normalOffset, normalPaint, normalColor);
    }

    public static void handle(PacketGlowState message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            PermissionFeedback.onGlowState(message.playerId, message.enabled);
            // A disabled message only clears the player's entry; its colors, offset and paint are
            // not stored.
            if (!message.enabled) {
                STATES.remove(message.playerId);
                return;
            }
            STATES.put(message.playerId, new State(message.playerId, message.color, message.normalColor, message.normalOffset, message.normalPaint));
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Returns the map's live values view, not a copy.
     */
    public static Collection<State> getStates() {
        return STATES.values();
    }

    // Clamps each of the six components to [-0.65, 0.65]; non-finite values become 0, missing ones keep the defaults.
    private static double[] sanitize(double[] offset) {
        // A new array on every call; e.g. a null input returns the defaults unchanged, and {0.9}
        // yields {0.65, 0.0, 0.30, 0.1125, 0.0, 0.30}.
        double[] defaults = new double[]{-0.1125D, 0.0D, 0.30D, 0.1125D, 0.0D, 0.30D};
        if (offset == null) return defaults;
        for (int i = 0; i < 6 && i < offset.length; i++) {
            defaults[i] = Double.isFinite(offset[i]) ? Math.max(-0.65D, Math.min(0.65D, offset[i])) : 0.0D;
        }
        return defaults;
    }

    // Produces exactly 64 '0'/'1' characters; anything other than '1' counts as '0'.
    private static String normalizePaint(String paint) {
        if (paint == null) return "0".repeat(64);
        StringBuilder out = new StringBuilder(64);
        // Short input is padded with '0' and long input is cut off, e.g. "1x1" gives "101"
        // followed by 61 zeros.
        for (int i = 0; i < 64; i++) out.append(i < paint.length() && paint.charAt(i) == '1' ? '1' : '0');
        return out.toString();
    }

    /**
     * Same eight-name list as the beam packet; any other name, or null, becomes "red".
     */
    private static String normalizeColor(String color) {
        if (color == null) return "red";
        return switch (color.toLowerCase(Locale.ROOT)) {
            case "red", "blue", "green", "yellow", "white", "purple", "pink", "black" -> color.toLowerCase(Locale.ROOT);
            default -> "red";
        };
    }

    public static final class State {
        public final UUID playerId;
        public final String color;
        public final String normalColor;
        public final double[] normalOffset;
        public final String normalPaint;

        private State(UUID playerId, String color, String normalColor, double[] normalOffset, String normalPaint) {
            this.playerId = playerId;
            this.color = color;
            this.normalColor = normalColor;
            // The offset is cloned so the stored State does not share its array with the message.
            this.normalOffset = normalOffset.clone();
            this.normalPaint = normalPaint;
        }
    }
}
