/*
 * On the server, decides whether a player may switch a laser on; when the player may not, it sends
 * a rate-limited denial message and tells every client to drop that player's glow and beam. On the
 * client, it briefly forces the local laser back to NONE after a glow-off notice for the local
 * player. All calls into game and mod classes go through reflection helpers that search for
 * methods by either of two names and ignore failures, so a failure yields a fallback value or no
 * action instead of an exception. The state shared across calls is the per-player timestamps in
 * LAST_DENIAL and LAST_CLEAR, plus the client-wide blockedUntil deadline, which onGlowState writes
 * and clientTickGate reads.
 */
package com.lorlafen.laser.network;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Permission checks, denial feedback and laser cleanup, reached through reflection.
 */
public final class PermissionFeedback {
    /**
     * Holds the time of each player's latest denied request. It is updated on every denial,
     * including denials that send no message, so requests repeated less than 1200 ms apart keep
     * suppressing the message.
     */
    private static final java.util.Map<java.util.UUID, Long> LAST_DENIAL = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Holds the time of the last clear actually sent to each player; it is written only when a
     * clear goes out.
     */
    private static final java.util.Map<java.util.UUID, Long> LAST_CLEAR = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Stores a deadline in epoch milliseconds, where 0 means no block. It is volatile so that a
     * write from one thread is visible to readers on other threads.
     */
    private static volatile long blockedUntil = 0L;
    private static final long DENIAL_MESSAGE_COOLDOWN_MS = 1200L;
    private static final long CLIENT_BLOCK_MS = 1600L;

    private PermissionFeedback() {
    }

    /**
     * Returns true when the request must be dropped. It returns false for a null player, a null
     * mode or the mode NONE, and otherwise returns true only when canUse is false. For example,
     * denials at 0, 1000 and 2300 ms send feedback only at 0 and 2300, because each gap is
     * measured from the previous denial.
     */
    public static boolean shouldBlock(Object player, Object mode) {
        try {
            if (player == null || mode == null) return false;
            if ("NONE".equals(enumName(mode))) return false;
            if (canUse(player)) return false;

            java.util.UUID uuid = (java.util.UUID) invokeFirst(player, "m_20148_", "getUUID");
            long now = System.currentTimeMillis();
            // put records the new time and returns the previous one in a single step. Without a
            // UUID no time is kept, so last stays null and feedback is sent on every denial.
            Long last = uuid == null ? null : LAST_DENIAL.put(uuid, now);
            if (last == null || now - last >= DENIAL_MESSAGE_COOLDOWN_MS) {
                sendDeniedChat(player);
                clearClientLaser(player, uuid);
            }
            return true;
        } catch (Throwable ignored) {
            // If anything above throws, the request is blocked unless its mode is NONE.
            return mode != null && !"NONE".equals(enumName(mode));
        }
    }

    /**
     * Runs the same check and the same feedback as shouldBlock, but discards the result.
     */
    public static void onServerRequest(Object player, Object mode) {
        shouldBlock(player, mode);
    }

    /**
     * Prefers the first public one-argument LaserPermissionData.canUse and returns its answer,
     * even when that answer is false. It falls back to the player's m_20310_ or hasPermissions
     * with the argument 2 only when the class is missing, no such method exists, or the call
     * throws. Any result other than Boolean.TRUE, including null when nothing matches, counts as
     * not allowed.
     */
    private static boolean canUse(Object player) {
        try {
            Class<?> data = Class.forName("com.lorlafen.laser.common.permissions.LaserPermissionData");
            for (Method method : data.getMethods()) {
                if ("canUse".equals(method.getName()) && method.getParameterCount() == 1) {
                    Object result = method.invoke(null, player);
                    return Boolean.TRUE.equals(result);
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            Object result = invokeAny(player, new String[]{"m_20310_", "hasPermissions"}, 2);
            return Boolean.TRUE.equals(result);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Sends the translatable key flawylaser.permission_denied to the player. If no matching method
     * is found, nothing is sent.
     */
    private static void sendDeniedChat(Object player) {
        try {
            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            Object component = null;
            for (Method method : componentClass.getMethods()) {
                if (Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 1
                        && method.getParameterTypes()[0] == String.class
                        && componentClass.isAssignableFrom(method.getReturnType())
                        && ("m_237115_".equals(method.getName()) || "translatable".equals(method.getName()))) {
                    component = method.invoke(null, "flawylaser.permission_denied");
                    break;
                }
            }
            if (component == null) {
                Method translatable = componentClass.getMethod("translatable", String.class);
                component = translatable.invoke(null, "flawylaser.permission_denied");
            }

            for (Method method : allMethods(player.getClass())) {
                if (method.getParameterCount() != 1) continue;
                // The parameter type must equal Component exactly, so an overload that takes a
                // narrower type is skipped. The first match in allMethods order is the one used.
                if (method.getParameterTypes()[0] != componentClass) continue;
                if ("displayClientMessage".equals(method.getName()) || "sendSystemMessage".equals(method.getName())) {
                    method.setAccessible(true);
                    method.invoke(player, component);
                    return;
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Broadcasts to every client through ModNetworking.CHANNEL and PacketDistributor.ALL.noArg().
     * It first sends a PacketGlowState built with false, "red", the default offsets and the
     * default paint, then sends PacketBeamEffect.clear(uuid). Both packets share one try block, so
     * if the glow packet fails, the beam clear is never sent.
     */
    private static void clearClientLaser(Object player, java.util.UUID uuid) {
        try {
            double[] laserOffset = new double[]{-0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D};
            String normalPaint = "0000000000000000000000000000000000000000000000000000000000000000";

            Class<?> networkingClass = Class.forName("com.lorlafen.laser.network.ModNetworking");
            java.lang.reflect.Field channelField = networkingClass.getField("CHANNEL");
            Object channel = channelField.get(null);

            Class<?> distributorClass = Class.forName("net.minecraftforge.network.PacketDistributor");
            java.lang.reflect.Field allField = distributorClass.getField("ALL");
            Object allTarget = allField.get(null);
            Method noArg = allTarget.getClass().getMethod("noArg");
            Object distributor = noArg.invoke(allTarget);

            Class<?> glowClass = Class.forName("com.lorlafen.laser.network.PacketGlowState");
            Object glow = glowClass.getConstructor(java.util.UUID.class, boolean.class, String.class, double[].class, String.class, String.class)
                    .newInstance(uuid, false, "red", laserOffset, normalPaint, "red");
            sendPacket(channel, distributor, glow);

            Class<?> beamClass = Class.forName("com.lorlafen.laser.network.PacketBeamEffect");
            Method clear = beamClass.getMethod("clear", java.util.UUID.class);
            sendPacket(channel, distributor, clear.invoke(null, uuid));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Uses the first two-argument send method whose second parameter accepts the packet's class.
     * Throwing when none matches makes clearClientLaser abandon any packets it has not yet sent.
     */
    private static void sendPacket(Object channel, Object distributor, Object packet) throws Exception {
        for (Method method : allMethods(channel.getClass())) {
            if (!"send".equals(method.getName()) || method.getParameterCount() != 2) continue;
            if (!method.getParameterTypes()[1].isAssignableFrom(packet.getClass())) continue;
            method.setAccessible(true);
            method.invoke(channel, distributor, packet);
            return;
        }
        throw new NoSuchMethodException("channel.send");
    }

    /**
     * Sets the player's server-side mode to NONE through the first two-argument
     * ServerTickHandler.setPlayerMode, then clears the laser on all clients. This method checks no
     * permission and applies no rate limit.
     */
    public static void clearRevoked(Object player) {
        try {
            if (player == null) return;
            java.util.UUID uuid = (java.util.UUID) invokeFirst(player, "m_20148_", "getUUID");
            Class<?> modeClass = Class.forName("com.lorlafen.laser.common.LaserMode");
            Object none = Enum.valueOf(modeClass.asSubclass(Enum.class), "NONE");
            Class<?> handlerClass = Class.forName("com.lorlafen.laser.common.events.ServerTickHandler");
            for (Method method : handlerClass.getMethods()) {
                if ("setPlayerMode".equals(method.getName()) && method.getParameterCount() == 2) {
                    method.invoke(null, uuid, none);
                    break;
                }
            }
            clearClientLaser(player, uuid);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing while canUse is true. For example, calls at 0, 100, 260 and 400 ms send clears
     * only at 0 and 260.
     */
    public static void clearIfDeniedOnTick(Object player) {
        try {
            if (player == null) return;
            if (canUse(player)) return;
            java.util.UUID uuid = (java.util.UUID) invokeFirst(player, "m_20148_", "getUUID");
            long now = System.currentTimeMillis();
            Long last = uuid == null ? null : LAST_CLEAR.get(uuid);
            // Clears are sent at most once every 250 ms per player while permission stays denied;
            // the time kept is that of the last clear, not of the last call.
            if (last == null || now - last >= 250L) {
                // Without a UUID nothing is recorded, so every call sends a clear.
                if (uuid != null) LAST_CLEAR.put(uuid, now);
                clearClientLaser(player, uuid);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Runs on the client and reacts only to updates about the local player. An active glow lifts
     * any block at once. An inactive glow resets the local laser and blocks until now plus 1600
     * ms; for example, a notice at t=10000 keeps clientTickGate returning true until t=11600.
     */
    public static void onGlowState(Object uuid, boolean active) {
        try {
            java.util.UUID local = localPlayerId();
            if (local == null || !local.equals(uuid)) return;
            if (active) {
                blockedUntil = 0L;
                return;
            }
            blockedUntil = System.currentTimeMillis() + CLIENT_BLOCK_MS;
            resetLocalLaser();
        } catch (Throwable ignored) {
        }
    }

    /**
     * blockedUntil is read once into a local variable so both conditions see the same value.
     * Before the deadline, every call resets the local laser again and returns true; a value of 0
     * or a past deadline returns false.
     */
    public static boolean clientTickGate() {
        long until = blockedUntil;
        if (until > 0L && System.currentTimeMillis() < until) {
            resetLocalLaser();
            return true;
        }
        return false;
    }

    /**
     * Sets the LaserState mode to NONE, sets the cooldown to 0, then calls resetFireTick. If one
     * step fails, the later steps are skipped.
     */
    private static void resetLocalLaser() {
        try {
            Class<?> stateClass = Class.forName("com.lorlafen.laser.common.LaserState");
            Class<?> modeClass = Class.forName("com.lorlafen.laser.common.LaserMode");
            Object none = Enum.valueOf(modeClass.asSubclass(Enum.class), "NONE");
            stateClass.getMethod("setMode", modeClass).invoke(null, none);
            stateClass.getMethod("setCooldown", int.class).invoke(null, 0);
            stateClass.getMethod("resetFireTick").invoke(null);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Reaches the local player through m_91087_ or getInstance, then through the f_91074_ or
     * player field. Any failure, including the class being absent, yields null, and onGlowState
     * then ignores the update.
     */
    private static java.util.UUID localPlayerId() {
        try {
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Object mc = invokeStaticAny(mcClass, "m_91087_", "getInstance");
            Object player = findFieldValue(mc, "f_91074_", "player");
            Object uuid = invokeFirst(player, "m_20148_", "getUUID");
            return uuid instanceof java.util.UUID ? (java.util.UUID) uuid : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Lets mode checks work on any object: enums compare by name(), and anything else by
     * String.valueOf, so null becomes "null".
     */
    private static String enumName(Object value) {
        return value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value);
    }

    private static Object invokeStatic(String className, String methodName) throws Exception {
        Class<?> type = Class.forName(className);
        return type.getMethod(methodName).invoke(null);
    }

    /**
     * Tries the names in order and calls the first public static no-argument match. It throws when
     * nothing matches, and localPlayerId turns that into null.
     */
    private static Object invokeStaticAny(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            for (Method method : type.getMethods()) {
                if (name.equals(method.getName()) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0) {
                    method.setAccessible(true);
                    return method.invoke(null);
                }
            }
        }
        throw new NoSuchMethodException("static method not found");
    }

    /**
     * Tries each name in order against declared methods up the superclass chain, so the first name
     * wins when both exist. It returns null for a null target or when nothing matches, and callers
     * cast that null to UUID.
     */
    private static Object invokeFirst(Object target, String... names) throws Exception {
        if (target == null) return null;
        for (String name : names) {
            for (Method method : allMethods(target.getClass())) {
                if (name.equals(method.getName()) && method.getParameterCount() == 0) {
                    method.setAccessible(true);
                    return method.invoke(target);
                }
            }
        }
        return null;
    }

    /**
     * Matches on name and argument count only, not on parameter types, and stops at the first
     * candidate found.
     */
    private static Object invokeAny(Object target, String[] names, Object... args) throws Exception {
        for (String name : names) {
            for (Method method : allMethods(target.getClass())) {
                if (name.equals(method.getName()) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        return null;
    }

    /**
     * For each name in turn, walks from the runtime class up through its superclasses and reads
     * the first declared field it finds. setAccessible allows private fields to be read.
     */
    private static Object findFieldValue(Object target, String... names) throws Exception {
        if (target == null) return null;
        for (String name : names) {
            Class<?> type = target.getClass();
            while (type != null) {
                try {
                    java.lang.reflect.Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException ignored) {
                    type = type.getSuperclass();
                }
            }
        }
        return null;
    }

    /**
     * Collects the declared methods of the class and every superclass, including private ones,
     * with the subclass's methods first so that overrides are found before the methods they
     * override. A class whose methods cannot be listed is skipped rather than ending the walk.
     */
    private static java.util.ArrayList<Method> allMethods(Class<?> type) {
        java.util.ArrayList<Method> methods = new java.util.ArrayList<>();
        Class<?> current = type;
        while (current != null) {
            try {
                for (Method method : current.getDeclaredMethods()) {
                    methods.add(method);
                }
            } catch (Throwable ignored) {
            }
            current = current.getSuperclass();
        }
        return methods;
    }
}
