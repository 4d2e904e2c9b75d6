/*
 * Breaks the armour worn by an entity struck by the laser and plays a smoke burst and break sound
 * at the hit point, reaching every game class and method through reflection. onLaserHit walks the
 * equipment slots, keeps the head, chest, legs and feet slots holding a non-empty armour stack,
 * and passes each one to breakStack, which empties or damages the stack and then writes it back
 * through the entity's slot setter. When at least one stack was broken, emitBlackSmoke sends the
 * particles and calls playArmorBreakSound. The lookup helpers try candidate names in array order
 * and match loose signatures, and invoke unwraps reflective exceptions so the catch blocks, which
 * swallow every failure, see the real cause. The class holds no mutable state, only constant name
 * tables.
 */
package com.lorlafen.laser.common.logic;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Locale;
import java.util.function.Consumer;

/**
 * Destroys the armour an entity is wearing when the laser hits it.
 * All Minecraft access goes through reflection with several candidate names/signatures.
 */
public final class NetheriteArmorBreaker {
    /**
     * Each array lists candidate names for one game method; the lookup helpers try them in array
     * order and use the first that resolves.
     */
    private static final String[] SLOT_GETTERS = { "m_6844_", "getItemBySlot" };
    private static final String[] ITEM_GETTERS = { "m_41720_", "getItem" };
    private static final String[] EMPTY_CHECKS = { "m_41619_", "isEmpty" };
    private static final String[] COUNT_SETTERS = { "m_41764_", "setCount" };
    private static final String[] SLOT_SETTERS = { "m_21450_", "setItemSlot" };
    private static final String[] DURABILITY_METHODS = { "m_41622_", "hurtAndBreak" };
    private static final String[] GAME_TIME_METHODS = { "m_46467_", "getGameTime" };
    private static final String[] PARTICLE_SENDERS = { "m_8767_", "sendParticles" };

    /**
     * Damage amount handed to the durability method, used only when the stack could not be emptied
     * through its count setter.
     */
    private static final int ARMOR_BREAK_DAMAGE = 4096;
    /**
     * Base large-smoke count; the power-scaled amount is added to it and the sum is clamped in
     * emitBlackSmoke.
     */
    private static final int SMOKE_COUNT = 64;

    /**
     * Holds static helpers only, so no instance is ever created.
     */
    private NetheriteArmorBreaker() {
    }

    /**
     * Destroys every non-empty armour stack in the entity's head, chest, legs and feet slots and
     * emits a smoke burst at the hit position if anything was broken.
     * Any reflection/API failure is intentionally swallowed.
     */
    public static void onLaserHit(Object level, Object entity, Object hitPos, float laserPower) {
        // Without a level, entity and hit position nothing can be read or emitted, so the hit is
        // ignored.
        if (level == null || entity == null || hitPos == null) {
            return;
        }

        try {
            // Throws if the class is absent, which the outer catch turns into a silent return; the
            // class is also the exact parameter type asked of the slot getter.
            Class<?> equipmentSlotClass = Class.forName("net.minecraft.world.entity.EquipmentSlot");
            Method getItemBySlot = findMethod(entity.getClass(), SLOT_GETTERS, equipmentSlotClass);
            if (getItemBySlot == null) {
                return;
            }

            boolean brokeAnyArmor = false;
            // getEnumConstants yields null when the class is not an enum, and the cast to Enum
            // below depends on that check.
            Object[] slots = equipmentSlotClass.getEnumConstants();
            if (slots == null) {
                return;
            }

            for (Object slot : slots) {
                // Slots are picked by enum constant name, so the armour test never touches the
                // game's own slot-type API.
                String slotName = ((Enum<?>) slot).name();
                if (!isArmorSlot(slotName)) {
                    continue;
                }

                Object stack = invoke(getItemBySlot, entity, slot);
                // A stack is skipped when the getter returns null, reports itself empty, or fails
                // every armour test in isArmorStack.
                if (stack == null || isEmpty(stack) || !isArmorStack(stack)) {
                    continue;
                }

                breakStack(stack, entity, equipmentSlotClass, slot);
                // Set once breakStack returns, whichever path it took, because breakStack swallows
                // its own failures.
                brokeAnyArmor = true;
            }

            // laserPower only scales the particle burst; it has no effect on whether or how the
            // armour breaks.
            if (brokeAnyArmor) {
                emitBlackSmoke(level, hitPos, laserPower);
            }
        } catch (Throwable ignored) {
            // Compatibility fallback: keep the core mod running even if Minecraft internals move.
        }
    }

    /**
     * Exact, case-sensitive match on the four armour slot names; any other slot name returns
     * false.
     */
    private static boolean isArmorSlot(String slotName) {
        return "HEAD".equals(slotName)
                || "CHEST".equals(slotName)
                || "LEGS".equals(slotName)
                || "FEET".equals(slotName);
    }

    /**
     * If no zero-argument empty check is found, or it throws, this returns false and the stack
     * counts as non-empty, leaving the decision to isArmorStack.
     */
    private static boolean isEmpty(Object stack) {
        try {
            Method isEmpty = findMethod(stack.getClass(), EMPTY_CHECKS);
            return isEmpty != null && Boolean.TRUE.equals(invoke(isEmpty, stack));
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static boolean isArmorStack(Object stack) {
        try {
            // Reads the stack's item through the first candidate zero-argument getter; a null item
            // skips straight to the text test.
            Object item = invokeFirst(stack, ITEM_GETTERS);
            if (item != null) {
                try {
                    // First test: the item is an instance of the game's armour item class, when
                    // that class can be loaded.
                    Class<?> armorItemClass = Class.forName("net.minecraft.world.item.ArmorItem");
                    if (armorItemClass.isInstance(item)) {
                        return true;
                    }
                } catch (Throwable ignored) {
                    // Fall through to the class-name fallback below.
                }

                // Second test: the item's class name contains "armoritem" in lower case, which
                // also accepts classes outside the game's own armour item class.
                String className = item.getClass().getName().toLowerCase(Locale.ROOT);
                if (className.contains("armoritem")) {
                    return true;
                }
            }
        } catch (Throwable ignored) {
            // Fall through to the stack-name fallback below.
        }

        try {
            // Last test: the stack's string form, lower-cased, contains one of the armour words,
            // for example any text containing "boots".
            String key = String.valueOf(stack).toLowerCase(Locale.ROOT);
            return key.contains("helmet")
                    || key.contains("chestplate")
                    || key.contains("leggings")
                    || key.contains("boots")
                    || key.contains("turtle_helmet");
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Returns the key of the given object in the first built-in registry whose key text
     * contains "netherite", or null.
     */
    private static String registryKey(Object item) {
        try {
            Class<?> registriesClass = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
            for (Field field : registriesClass.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                    Object registry = field.get(null);
                    if (registry == null) {
                        continue;
                    }

                    Method getKey = findMethod(registry.getClass(), new String[]{"m_7981_", "getKey"}, Object.class);
                    if (getKey == null) {
                        continue;
                    }

                    Object key = invoke(getKey, registry, item);
                    if (key == null) {
                        continue;
                    }

                    String keyText = String.valueOf(key);
                    if (keyText.toLowerCase(Locale.ROOT).contains("netherite")) {
                        return keyText;
                    }
                } catch (Throwable ignored) {
                    // Try the next registry field.
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
        return null;
    }

    /**
     * Builds a ResourceLocation through a static {@code parse(String)} candidate, falling back
     * to the String constructor.
     */
    private static Object createResourceLocation(Class<?> resourceLocationClass, String value) {
        try {
            // A static parse(String) is looked up first and called with a null target; if it is
            // missing or throws, the constructor below is tried.
            Method parse = findMethod(resourceLocationClass, new String[]{"parse"}, String.class);
            if (parse != null) {
                return invoke(parse, null, value);
            }
        } catch (Throwable ignored) {
            // Continue to the constructor fallback below.
        }

        try {
            // The declared String constructor is made accessible so it can be used even when it is
            // not public.
            Constructor<?> constructor = resourceLocationClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(value);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static void breakStack(Object stack, Object entity, Class<?> equipmentSlotClass, Object slot) {
        // Records whether the stack itself was changed, so the durability route runs only when the
        // count setter could not be used.
        boolean directlyDestroyed = false;

        try {
            // Setting the count to zero empties the stack in place.
            Method setCount = findMethod(stack.getClass(), COUNT_SETTERS, int.class);
            if (setCount != null) {
                invoke(setCount, stack, 0);
                directlyDestroyed = true;
            }
        } catch (Throwable ignored) {
            // Try durability API below, then the slot update.
        }

        if (!directlyDestroyed) {
            try {
                // Scans the whole class chain for a durability method with three parameters, since
                // its exact signature is not known in advance.
                for (Method method : allMethods(stack.getClass())) {
                    if (!matches(method.getName(), DURABILITY_METHODS) || method.getParameterCount() != 3) {
                        continue;
                    }
                    method.setAccessible(true);
                    Class<?>[] params = method.getParameterTypes();
                    // Only the first and third parameter types are checked: an int amount and a
                    // Consumer callback; the entity is passed in the middle slot.
                    if (params[0] == int.class && Consumer.class.isAssignableFrom(params[2])) {
                        // The no-op consumer ignores the break callback; if the call throws, the
                        // catch ends the scan and the slot update still runs.
                        invoke(method, stack, ARMOR_BREAK_DAMAGE, entity, (Consumer<Object>) item -> { });
                        directlyDestroyed = true;
                        break;
                    }
                }
            } catch (Throwable ignored) {
                // The slot update below still runs.
            }
        }

        // Writes the same, now changed, stack back into its slot so the change also passes through
        // the entity's own slot setter.
        try {
            // The stack's runtime class is used as the second parameter type, which findMethod
            // matches exactly or by assignability in either direction.
            Method setItemSlot = findMethod(entity.getClass(), SLOT_SETTERS, equipmentSlotClass, stack.getClass());
            if (setItemSlot == null) {
                // Fallback scan requiring the declared parameters to accept the slot class and the
                // stack's runtime class.
                for (Method method : allMethods(entity.getClass())) {
                    if (matches(method.getName(), SLOT_SETTERS) && method.getParameterCount() == 2) {
                        Class<?>[] params = method.getParameterTypes();
                        if (params[0].isAssignableFrom(equipmentSlotClass) && params[1].isAssignableFrom(stack.getClass())) {
                            setItemSlot = method;
                            break;
                        }
                    }
                }
            }

            if (setItemSlot != null) {
                invoke(setItemSlot, entity, slot, stack);
            }
        } catch (Throwable ignored) {
            // Do not risk crashing here.
        }
    }

    /**
     * Emits a flash, smoke and large-smoke burst at the hit position, scaled by the laser power,
     * then plays the armour-break sound.
     */
    private static void emitBlackSmoke(Object level, Object hitPos, float laserPower) {
        try {
            // Particles are looked up by registry path; a missing flash or smoke type just skips
            // that layer.
            Class<?> particleTypesClass = Class.forName("net.minecraft.core.particles.ParticleTypes");
            Object largeSmoke = findParticle(particleTypesClass, "large_smoke");
            Object smoke = findParticle(particleTypesClass, "smoke");
            Object flash = findParticle(particleTypesClass, "flash");
            // Only the large-smoke layer has this fallback; it reads a static flame field when the
            // registry lookup fails.
            if (largeSmoke == null) {
                // Last-resort fallback only.
                largeSmoke = findStaticField(particleTypesClass, "FLAME");
            }

            // Each coordinate comes from a public field when present, otherwise from the accessor
            // method of the given name.
            double x = coordinate(hitPos, "f_82479_", "x");
            double y = coordinate(hitPos, "f_82480_", "y");
            double z = coordinate(hitPos, "f_82481_", "z");
            // Negative power counts as zero; for example a power of 2.5 gives round(40.0) = 40.
            int powerScaled = Math.max(0, Math.round(Math.max(0.0F, laserPower) * 16.0F));
            // The sum is clamped to at most 120: power 0 gives 64, power 2.5 gives 104, and power
            // 4 gives 64 + 64 = 128, cut to 120.
            int largeSmokeCount = Math.max(56, Math.min(120, SMOKE_COUNT + powerScaled));

            // A null sender skips the flash and smoke layers; the large-smoke layer can still go
            // out through the per-player path.
            Method sendParticles = findParticleSender(level.getClass());
            if (flash != null && sendParticles != null) {
                // Eight flash particles just above the hit point, spread 0.18 on each axis with
                // speed 0.04.
                invoke(sendParticles, level, flash, x, y + 0.05, z, 8, 0.18, 0.18, 0.18, 0.04);
            }

            if (smoke != null && sendParticles != null) {
                // Count uses integer division of the scaled power, so power 2.5 gives 18 + 40 / 2
                // = 38 particles.
                invoke(sendParticles, level, smoke, x, y + 0.12, z, 18 + (powerScaled / 2), 0.28, 0.38, 0.28, 0.02);
            }

            if (largeSmoke != null) {
                // Large smoke goes to each player through the per-player sender first; the
                // level-wide send with its own spread runs only when that reached nobody.
                boolean sentToPlayers = broadcastToAllPlayers(level, largeSmoke, x, y + 0.22, z, largeSmokeCount);
                if (!sentToPlayers && sendParticles != null) {
                    invoke(sendParticles, level, largeSmoke, x, y + 0.22, z, largeSmokeCount, 0.42, 0.72, 0.42, 0.035);
                }
            }

            // The sound is played only when no earlier step threw, since any throw jumps to the
            // catch below.
            playArmorBreakSound(level, x, y, z);
        } catch (Throwable ignored) {
            // Fall back to the contact smoke helper in LaserLogic.
            try {
                // Any throw in the block above lands here, even after some particles were already
                // sent, and hands the original level and hit position to the helper.
                Class<?> laserLogicClass = Class.forName("com.lorlafen.laser.common.logic.LaserLogic");
                Class<?> serverLevelClass = Class.forName("net.minecraft.server.level.ServerLevel");
                Class<?> vec3Class = Class.forName("net.minecraft.world.phys.Vec3");
                Method fallback = laserLogicClass.getDeclaredMethod("emitContactFireAndSmoke", serverLevelClass, vec3Class, float.class);
                fallback.setAccessible(true);
                // The helper is static, so the target is null, and it receives a power of at least
                // 1.0.
                invoke(fallback, null, level, hitPos, Math.max(1.0F, laserPower));
            } catch (Throwable ignoredAgain) {
                // No visual fallback available.
            }
        }
    }


    /**
     * Plays the armour-break sound at the given position. The sound is looked up through
     * BuiltInRegistries, falling back to SoundEvents fields.
     */
    private static void playArmorBreakSound(Object level, double x, double y, double z) {
        try {
            // The sound is first read from the built-in registries, keeping only a result whose
            // simple class name contains "Sound".
            Object soundEvent = findRegistryValue("minecraft:item.armor.break", "Sound");
            if (soundEvent == null) {
                // The static fields are tried in order, and the first one that can be read is
                // returned.
                soundEvent = findStaticField(Class.forName("net.minecraft.sounds.SoundEvents"), "ARMOR_BREAK", "GLASS_PLACE");
            }
            if (soundEvent == null) {
                return;
            }

            Class<?> soundSourceClass = Class.forName("net.minecraft.sounds.SoundSource");
            @SuppressWarnings({"unchecked", "rawtypes"})
            Object source = Enum.valueOf((Class<? extends Enum>) soundSourceClass.asSubclass(Enum.class), "PLAYERS");
            // Picks the first method with eight parameters matching the shape: anything, three
            // doubles, the sound, the category and two floats.
            for (Method method : allMethods(level.getClass())) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 8) {
                    continue;
                }
                if (params[1] != double.class || params[2] != double.class || params[3] != double.class) {
                    continue;
                }
                if (!params[4].isInstance(soundEvent) || !params[5].isInstance(source)) {
                    continue;
                }
                if (params[6] != float.class || params[7] != float.class) {
                    continue;
                }

                method.setAccessible(true);
                // The first argument is passed as null and the two floats are 1.0 and 0.82; the
                // method returns after the first match is invoked.
                invoke(method, level, null, x, y, z, soundEvent, source, 1.0F, 0.82F);
                return;
            }
        } catch (Throwable ignored) {
            // Cosmetic only: the armour destruction still works without the cue.
        }
    }

    /**
     * Looks the id up in every static field of the built-in registries and returns the first
     * result whose simple class name contains typeSuffix, or null.
     */
    private static Object findRegistryValue(String id, String typeSuffix) {
        try {
            Class<?> registriesClass = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
            Class<?> resourceLocationClass = Class.forName("net.minecraft.resources.ResourceLocation");
            // Without a key object no registry can be asked, so the lookup ends at once.
            Object key = createResourceLocation(resourceLocationClass, id);
            if (key == null) {
                return null;
            }

            // Non-static fields are skipped because field.get(null) only works for static ones.
            for (Field field : registriesClass.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }

                try {
                    field.setAccessible(true);
                    Object registry = field.get(null);
                    if (registry == null) {
                        continue;
                    }

                    // Any one-argument getter with one of the two accepted names and a parameter
                    // type that accepts a key counts as a candidate; a throw abandons the rest of
                    // this registry.
                    for (Method method : allMethods(registry.getClass())) {
                        if (method.getParameterCount() != 1) {
                            continue;
                        }
                        Class<?>[] params = method.getParameterTypes();
                        if (!params[0].isAssignableFrom(resourceLocationClass)) {
                            continue;
                        }
                        String name = method.getName();
                        if (!"m_7745_".equals(name) && !"get".equals(name)) {
                            continue;
                        }

                        Object result = invoke(method, registry, key);
                        // Returns the first non-null result whose class name holds typeSuffix, e.g.
                        // SoundEvent for "Sound", so another registry's default value is skipped.
                        if (result != null && result.getClass().getSimpleName().contains(typeSuffix)) {
                            return result;
                        }
                    }
                } catch (Throwable ignored) {
                    // Try the next registry field.
                }
            }
        } catch (Throwable ignored) {
            // Optional cosmetic cue unavailable.
        }
        return null;
    }

    /**
     * Resolves a particle type by path from the built-in registries, keeping the first non-null
     * result whose full class name contains "Particle", or returns null.
     */
    private static Object findParticle(Class<?> particleTypesClass, String registryPath) {
        try {
            Class<?> registriesClass = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
            Class<?> resourceLocationClass = Class.forName("net.minecraft.resources.ResourceLocation");
            // Paths are given without a namespace, so "smoke" becomes the key "minecraft:smoke".
            Object key = createResourceLocation(resourceLocationClass, "minecraft:" + registryPath);
            if (key == null) {
                return null;
            }

            for (Field candidate : registriesClass.getDeclaredFields()) {
                if (!Modifier.isStatic(candidate.getModifiers())) {
                    continue;
                }

                try {
                    candidate.setAccessible(true);
                    Object registry = candidate.get(null);
                    if (registry == null) {
                        continue;
                    }

                    for (Method method : allMethods(registry.getClass())) {
                        if (method.getParameterCount() != 1) {
                            continue;
                        }
                        Class<?>[] params = method.getParameterTypes();
                        if (!params[0].isAssignableFrom(resourceLocationClass)) {
                            continue;
                        }
                        String getterName = method.getName();
                        if ("m_7745_".equals(getterName) || "get".equals(getterName)) {
                            Object particle = invoke(method, registry, key);
                            // The class-name filter skips values from registries that hold other
                            // kinds of object under the same key.
                            if (particle != null && particle.getClass().getName().contains("Particle")) {
                                return particle;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                    // Try the next static registry field.
                }
            }
        } catch (Throwable ignored) {
            // Cosmetic effect only: fall through to a visible flame fallback or no smoke.
        }
        return null;
    }

    /**
     * Returns the value of the first named static field that can be read, or null when none can.
     */
    private static Object findStaticField(Class<?> sourceClass, String... names) {
        for (String name : names) {
            try {
                // getDeclaredField searches only this class, not its superclasses.
                Field field = sourceClass.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(null);
            } catch (Throwable ignored) {
                // Try the next candidate.
            }
        }
        return null;
    }

    /**
     * Sends the particles to every player of the level. Returns false if none were sent, in which
     * case the caller falls back to the normal level-broadcast method.
     */
    private static boolean broadcastToAllPlayers(Object level, Object particle, double x, double y, double z, int count) {
        try {
            // A null collection means none of the candidate player accessors gave an Iterable.
            Iterable<?> players = findServerPlayers(level);
            if (players == null) {
                return false;
            }

            // The sender is matched by parameter shape against the particle's runtime class, not
            // by name.
            Method sendToPlayer = findTargetedParticleSender(level.getClass(), particle.getClass());
            if (sendToPlayer == null) {
                return false;
            }

            int sent = 0;
            for (Object player : players) {
                if (player == null) {
                    continue;
                }
                // The boolean argument is passed as true, followed by the position, count, spread
                // 0.45, 0.55 and 0.45, and speed 0.035.
                invoke(sendToPlayer, level, player, particle, true, x, y, z, count, 0.45, 0.55, 0.45, 0.035);
                sent++;
            }
            // An empty player collection returns false; a throw partway through the loop also
            // returns false, so the caller's level-wide send runs as well.
            return sent > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Tries each accessor name in turn and returns the first zero-argument result that is an
     * Iterable; its elements are passed on without a type check.
     */
    private static Iterable<?> findServerPlayers(Object level) {
        for (String name : new String[]{"players", "getPlayers", "getAllEntities"}) {
            for (Method method : allMethods(level.getClass())) {
                if (!name.equals(method.getName()) || method.getParameterCount() != 0) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    Object result = invoke(method, level);
                    if (result instanceof Iterable<?>) {
                        return (Iterable<?>) result;
                    }
                } catch (Throwable ignored) {
                    // Try the next ServerLevel player collection candidate.
                }
            }
        }
        return null;
    }

    /**
     * Returns the first method in class-chain order with the eleven-parameter shape, a first
     * parameter whose type name contains "ServerPlayer", and a second that accepts the particle.
     */
    private static Method findTargetedParticleSender(Class<?> levelClass, Class<?> particleClass) {
        for (Method method : allMethods(levelClass)) {
            Class<?>[] p = method.getParameterTypes();
            if (p.length != 11 || p[2] != boolean.class || p[3] != double.class || p[4] != double.class
                    || p[5] != double.class || p[6] != int.class || p[7] != double.class || p[8] != double.class
                    || p[9] != double.class || p[10] != double.class) {
                continue;
            }
            if (!p[0].getName().contains("ServerPlayer") || !p[1].isAssignableFrom(particleClass)) {
                continue;
            }
            method.setAccessible(true);
            return method;
        }
        return null;
    }

    /**
     * Finds the level-wide particle sender with the exact nine-parameter signature, trying the
     * candidate names in order; returns null if none match.
     */
    private static Method findParticleSender(Class<?> levelClass) {
        Class<?> particleOptions;
        try {
            particleOptions = Class.forName("net.minecraft.core.particles.ParticleOptions");
        } catch (Throwable ignored) {
            return null;
        }

        for (String name : PARTICLE_SENDERS) {
            try {
                // getMethod sees only public methods, including inherited ones, and requires the
                // parameter types to match exactly.
                Method method = levelClass.getMethod(name,
                        particleOptions,
                        double.class, double.class, double.class,
                        int.class,
                        double.class, double.class, double.class,
                        double.class);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
                // Try the next known send method name.
            }
        }
        return null;
    }

    /**
     * Reads one coordinate from a vector, preferring a public field over the accessor method.
     */
    private static double coordinate(Object vec, String fieldName, String methodName) throws Exception {
        try {
            Field field = vec.getClass().getField(fieldName);
            return field.getDouble(vec);
        } catch (NoSuchFieldException ignored) {
            Method method = vec.getClass().getMethod(methodName);
            return ((Number) method.invoke(vec)).doubleValue();
        }
    }

    /**
     * Names take priority over the class chain, and the first zero-argument match is invoked and
     * its result returned, even when that result is null, without trying later names.
     */
    private static Object invokeFirst(Object target, String... names) throws Exception {
        for (String name : names) {
            for (Method method : allMethods(target.getClass())) {
                if (name.equals(method.getName()) && method.getParameterCount() == 0) {
                    method.setAccessible(true);
                    return invoke(method, target);
                }
            }
        }
        return null;
    }

    /**
     * For each name in order, tries an exact public lookup, then scans the class chain for the
     * same name and parameter count; returns the first hit or null.
     */
    private static Method findMethod(Class<?> owner, String[] names, Class<?>... parameterTypes) {
        for (String name : names) {
            try {
                Method method = owner.getMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable ignored) {
                // Continue to assignable-signature lookup below.
            }

            for (Method method : allMethods(owner)) {
                if (!name.equals(method.getName()) || method.getParameterCount() != parameterTypes.length) {
                    continue;
                }
                boolean ok = true;
                Class<?>[] actual = method.getParameterTypes();
                for (int i = 0; i < actual.length; i++) {
                    // A parameter fits when either type is assignable from the other, so both
                    // wider and narrower declared types are accepted.
                    if (!actual[i].isAssignableFrom(parameterTypes[i]) && !parameterTypes[i].isAssignableFrom(actual[i])) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Zero-argument variant that scans the class chain only and checks no signature beyond the
     * name.
     */
    private static Method findMethod(Class<?> owner, String[] names) {
        for (String name : names) {
            for (Method method : allMethods(owner)) {
                if (name.equals(method.getName()) && method.getParameterCount() == 0) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * Collects declared methods of every class, private ones included, from the given class up to
     * Object; interfaces are not visited.
     */
    private static ArrayList<Method> allMethods(Class<?> owner) {
        ArrayList<Method> methods = new ArrayList<>();
        Class<?> cursor = owner;
        while (cursor != null) {
            try {
                for (Method method : cursor.getDeclaredMethods()) {
                    methods.add(method);
                }
            } catch (Throwable ignored) {
                // Ignore scanner failures for optional/mapped classes.
            }
            // Subclass methods are added before superclass ones, so scans find an override before
            // the method it overrides.
            cursor = cursor.getSuperclass();
        }
        return methods;
    }

    /**
     * Exact, case-sensitive comparison against each candidate.
     */
    private static boolean matches(String actual, String[] candidates) {
        for (String candidate : candidates) {
            if (candidate.equals(actual)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calls the method and rethrows the exception thrown inside the target, so callers see the
     * real cause rather than the reflection wrapper.
     */
    private static Object invoke(Method method, Object target, Object... args) throws Exception {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // A checked or runtime exception and an Error are each rethrown as they are.
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            // Any other cause, including a null one, is rethrown still wrapped.
            throw e;
        }
    }
}
