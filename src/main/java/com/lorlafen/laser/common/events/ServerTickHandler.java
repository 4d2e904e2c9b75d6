/*
 * Keeps per-player laser state in static maps keyed by UUID and drives firing from the server
 * tick. setPlayerMode takes a mode, aim and appearance settings, checks permission and stores
 * sanitized values. It may fire a shot at once and broadcasts a PacketGlowState when the
 * appearance changes. onServerTick advances boiling spots, drops state for players no longer
 * online, and counts down each active player's cooldown, updating beam visuals until it reaches
 * zero and then firing. All maps are unsynchronized HashMaps shared by both paths.
 */
package com.lorlafen.laser.common.events;

import com.lorlafen.laser.common.LaserMode;
import com.lorlafen.laser.common.logic.LaserLogic;
import com.lorlafen.laser.common.permissions.LaserPermissionData;
import com.lorlafen.laser.config.LaserConfig;
import com.lorlafen.laser.network.ModNetworking;
import com.lorlafen.laser.network.PacketGlowState;
import com.lorlafen.laser.network.PermissionFeedback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class ServerTickHandler {
    /**
     * The main map: when onServerTick drops an offline player from it, the offsets, glow, paint
     * and color maps are cleared for that player as well.
     */
    private static final Map<UUID, LaserMode> PLAYER_MODES = new HashMap<>();
    /**
     * Ticks left before the next fire; a missing entry counts as 0.
     */
    private static final Map<UUID, Integer> PLAYER_COOLDOWNS = new HashMap<>();
    /**
     * Holds only normalized, finite aims; a rejected aim leaves the old one in place.
     */
    private static final Map<UUID, Vec3> PLAYER_AIMS = new HashMap<>();
    private static final Map<UUID, double[]> PLAYER_LASER_OFFSETS = new HashMap<>();
    private static final Map<UUID, double[]> PLAYER_NORMAL_OFFSETS = new HashMap<>();
    private static final Map<UUID, Boolean> PLAYER_GLOW_EYES = new HashMap<>();
    private static final Map<UUID, String> PLAYER_NORMAL_PAINT = new HashMap<>();
    private static final Map<UUID, String> PLAYER_NORMAL_COLORS = new HashMap<>();
    /**
     * World tick of the last aim-triggered shot, used to fire at most once per tick.
     */
    private static final Map<UUID, Long> LAST_AIM_FIRE_TICK = new HashMap<>();

    /**
     * Like the overload below, this passes glow false, empty paint and red, so it resets those
     * settings; the null offsets leave stored offsets unchanged.
     */
    public static void setPlayerMode(UUID playerId, LaserMode mode) {
        setPlayerMode(playerId, mode, null, null, null, false, emptyPaint(), "red");
    }

    public static void setPlayerMode(UUID playerId, LaserMode mode, Vec3 aim) {
        setPlayerMode(playerId, mode, aim, null, null, false, emptyPaint(), "red");
    }

    public static void setPlayerMode(UUID playerId, LaserMode mode, Vec3 aim, double[] laserOffsets, double[] normalOffsets, boolean glowEyes, String normalPaint, String normalColor) {
        LaserMode previous = PLAYER_MODES.getOrDefault(playerId, LaserMode.NONE);
        // Null is treated as NONE.
        LaserMode nextMode = mode == null ? LaserMode.NONE : mode;
        ServerPlayer target = null;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Permission is checked only when turning a mode on with a server running; otherwise
        // target stays null, which also blocks the aim-triggered shot below.
        if (nextMode != LaserMode.NONE && server != null) {
            target = server.m_6846_().m_11259_(playerId);
            if (target != null && !LaserPermissionData.canUse(target)) {
                nextMode = LaserMode.NONE;
            }
        }

        PLAYER_MODES.put(playerId, nextMode);

        boolean aimMeaningfullyChanged = false;
        // The aim is used only if its three components are finite and m_82556_ exceeds 1.0E-8;
        // otherwise the stored aim and the change flag are untouched.
        if (aim != null && Double.isFinite(aim.f_82479_) && Double.isFinite(aim.f_82480_) && Double.isFinite(aim.f_82481_) && aim.m_82556_() > 1.0E-8D) {
            Vec3 normalized = aim.m_82541_();
            Vec3 oldAim = PLAYER_AIMS.put(playerId, normalized);
            aimMeaningfullyChanged = oldAim == null || oldAim.m_82526_(normalized) < 0.9995D;
        }

        // Old appearance values are read before the puts below so the broadcast check compares old
        // against new.
        double[] previousNormalOffsets = PLAYER_NORMAL_OFFSETS.get(playerId);
        boolean previousGlow = PLAYER_GLOW_EYES.getOrDefault(playerId, false);
        String oldPaint = PLAYER_NORMAL_PAINT.getOrDefault(playerId, emptyPaint());
        String oldColor = PLAYER_NORMAL_COLORS.getOrDefault(playerId, "red");
        // Null offset arrays keep what is stored, while glow, paint and color below are always
        // overwritten.
        if (laserOffsets != null) PLAYER_LASER_OFFSETS.put(playerId, sanitizeOffset(laserOffsets));
        if (normalOffsets != null) PLAYER_NORMAL_OFFSETS.put(playerId, sanitizeOffset(normalOffsets));
        PLAYER_GLOW_EYES.put(playerId, glowEyes);
        String normalizedPaint = normalizePaint(normalPaint);
        PLAYER_NORMAL_PAINT.put(playerId, normalizedPaint);
        String normalizedColor = normalizeColor(normalColor);
        PLAYER_NORMAL_COLORS.put(playerId, normalizedColor);

        // Aim changes fire at most once per tick value per player. The Long.MIN_VALUE default
        // makes the first change always fire. A call that switches the mode fires its first shot
        // below instead, so it never fires twice.
        if (aimMeaningfullyChanged && nextMode != LaserMode.NONE && previous == nextMode && target != null) {
            long aimTick = target.m_9236_().m_46467_();
            long lastTick = LAST_AIM_FIRE_TICK.getOrDefault(playerId, Long.MIN_VALUE);
            if (lastTick != aimTick) {
                LAST_AIM_FIRE_TICK.put(playerId, aimTick);
                LaserLogic.fireLaser(target, nextMode, PLAYER_AIMS.get(playerId), PLAYER_LASER_OFFSETS.getOrDefault(playerId, defaultOffset()), PLAYER_NORMAL_OFFSETS.getOrDefault(playerId, defaultOffset()), PLAYER_GLOW_EYES.getOrDefault(playerId, false));
            }
        }

        // On a player's first call, glow false, empty paint, red and null offsets all match the
        // defaults, so nothing is sent.
        if (previousGlow != glowEyes || !oldPaint.equals(normalizedPaint) || !oldColor.equals(normalizedColor) || different(previousNormalOffsets, PLAYER_NORMAL_OFFSETS.get(playerId))) {
            if (server != null) ModNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(), new PacketGlowState(playerId, glowEyes, normalizedColor, PLAYER_NORMAL_OFFSETS.getOrDefault(playerId, defaultOffset()), normalizedPaint, normalizedColor));
        }

        // NONE clears cooldown, aim and last-fire tick but keeps the entry with NONE and keeps the
        // appearance settings.
        if (nextMode == LaserMode.NONE) {
            PLAYER_COOLDOWNS.remove(playerId);
            PLAYER_AIMS.remove(playerId);
            LAST_AIM_FIRE_TICK.remove(playerId);
            LaserLogic.clearPlayer(playerId);
        } else if (previous != nextMode) {
            // At least 1 so the tick loop does not fire right after this first shot; with
            // runtimeCooldown 0 it shows visuals for one tick and then fires every tick.
            PLAYER_COOLDOWNS.put(playerId, Math.max(1, LaserConfig.runtimeCooldown));
            MinecraftServer activeServer = ServerLifecycleHooks.getCurrentServer();
            if (activeServer != null) {
                ServerPlayer firstShotPlayer = activeServer.m_6846_().m_11259_(playerId);
                if (firstShotPlayer != null) {
                    LaserLogic.fireLaser(firstShotPlayer, nextMode, PLAYER_AIMS.get(playerId), PLAYER_LASER_OFFSETS.getOrDefault(playerId, defaultOffset()), PLAYER_NORMAL_OFFSETS.getOrDefault(playerId, defaultOffset()), PLAYER_GLOW_EYES.getOrDefault(playerId, false));
                }
            }
        }
    }

    /**
     * Players with no entry read as NONE.
     */
    public static LaserMode getPlayerMode(UUID playerId) {
        return PLAYER_MODES.getOrDefault(playerId, LaserMode.NONE);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so the body runs once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        LaserLogic.tickBoilingSpots(server);

        // Players still online stay in the map, even with NONE.
        PLAYER_MODES.entrySet().removeIf(entry -> {
            if (server.m_6846_().m_11259_(entry.getKey()) == null) {
                PLAYER_AIMS.remove(entry.getKey());
                PLAYER_LASER_OFFSETS.remove(entry.getKey());
                PLAYER_NORMAL_OFFSETS.remove(entry.getKey());
                PLAYER_GLOW_EYES.remove(entry.getKey());
                PLAYER_NORMAL_PAINT.remove(entry.getKey());
                PLAYER_NORMAL_COLORS.remove(entry.getKey());
                LaserLogic.clearPlayer(entry.getKey());
                return true;
            }
            return false;
        });
        // Removes cooldowns of players dropped above.
        PLAYER_COOLDOWNS.keySet().removeIf(playerId -> !PLAYER_MODES.containsKey(playerId));

        for (Map.Entry<UUID, LaserMode> entry : PLAYER_MODES.entrySet()) {
            UUID playerId = entry.getKey();
            LaserMode mode = entry.getValue();
            if (mode == LaserMode.NONE) continue;

            int cooldown = PLAYER_COOLDOWNS.getOrDefault(playerId, 0);

            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            // Called before the null check, so it may receive null.
            PermissionFeedback.clearIfDeniedOnTick(player);

            // Skipped players keep their cooldown unchanged this tick.
            if (player == null || !player.m_6084_()) continue;

            if (!LaserPermissionData.canUse(player)) {
                // put on an existing key is not a structural change, so it does not break the
                // ongoing iteration.
                PLAYER_MODES.put(playerId, LaserMode.NONE);
                PLAYER_COOLDOWNS.remove(playerId);
                PLAYER_AIMS.remove(playerId);
                LaserLogic.clearPlayer(playerId);
                continue;
            }

            // Example: runtimeCooldown 3 fires, then gives three visual-only ticks (3→2→1→0) and
            // fires again on the fourth.
            if (cooldown > 0) {
                PLAYER_COOLDOWNS.put(playerId, cooldown - 1);
                LaserLogic.updateBeamVisual(player, mode, PLAYER_AIMS.get(playerId), PLAYER_LASER_OFFSETS.getOrDefault(playerId, defaultOffset()), PLAYER_NORMAL_OFFSETS.getOrDefault(playerId, defaultOffset()), PLAYER_GLOW_EYES.getOrDefault(playerId, false));
            } else {
                LaserLogic.fireLaser(player, mode, PLAYER_AIMS.get(playerId), PLAYER_LASER_OFFSETS.getOrDefault(playerId, defaultOffset()), PLAYER_NORMAL_OFFSETS.getOrDefault(playerId, defaultOffset()), PLAYER_GLOW_EYES.getOrDefault(playerId, false));
                // A negative setting counts as 0; at 0 nothing is stored, so the player fires
                // every tick.
                int next = Math.max(0, LaserConfig.runtimeCooldown);
                if (next > 0) PLAYER_COOLDOWNS.put(playerId, next);
            }
        }
    }

    /**
     * Two nulls count as equal and one null counts as different; stored arrays come from
     * sanitizeOffset, so both have the six entries read here.
     */
    private static boolean different(double[] a, double[] b) {
        if (a == null || b == null) return a != b;
        for (int i = 0; i < 6; i++) if (Math.abs(a[i] - b[i]) > 1.0E-6D) return true;
        return false;
    }

    /**
     * 64 characters of '0', the same length normalizePaint always returns.
     */
    private static String emptyPaint() {
        return "0000000000000000000000000000000000000000000000000000000000000000";
    }

    /**
     * Pads or cuts to 64 characters, and any character other than '1' becomes '0'; for example
     * "1a1" gives "101" followed by 61 zeros.
     */
    private static String normalizePaint(String paint) {
        if (paint == null) return emptyPaint();
        StringBuilder out = new StringBuilder(64);
        for (int i = 0; i < 64; i++) out.append(i < paint.length() && paint.charAt(i) == '1' ? '1' : '0');
        return out.toString();
    }


    /**
     * Case-insensitive and returned in lower case; "BLUE" gives "blue", and null or unknown names
     * give "red".
     */
    private static String normalizeColor(String color) {
        if (color == null) return "red";
        return switch (color.toLowerCase(Locale.ROOT)) {
            case "red", "blue", "green", "yellow", "purple", "white", "black", "pink" -> color.toLowerCase(Locale.ROOT);
            default -> "red";
        };
    }

    /**
     * Returns a new array on each call, so callers may change it.
     */
    private static double[] defaultOffset() {
        return new double[]{-0.1125D, 0.0D, 0.30D, 0.1125D, 0.0D, 0.30D};
    }

    /**
     * Starts from the defaults, so missing entries keep default values and extra entries are
     * ignored; each value is clamped to [-0.65, 0.65] and non-finite values become 0. Example:
     * {1.0, NaN} gives {0.65, 0.0, 0.30, 0.1125, 0.0, 0.30}.
     */
    private static double[] sanitizeOffset(double[] offset) {
        double[] out = defaultOffset();
        for (int i = 0; i < 6 && i < offset.length; i++) {
            out[i] = Double.isFinite(offset[i]) ? Math.max(-0.65D, Math.min(0.65D, offset[i])) : 0.0D;
        }
        return out;
    }
}
