/*
 * Adds "grant" and "revoke" branches under an existing "flawylaser" command node, working only
 * through reflection instead of direct calls to the command tree types. register goes from the
 * event's dispatcher to the root and its "flawylaser" child. addAlias then builds a literal node
 * with a player argument whose executor is a dynamic proxy that forwards to a static method of
 * LaserCommands. The invoke helpers pick public methods by name, parameter count and parameter
 * types. Any failure is swallowed in register, and the node must already be registered, as
 * LaserCommands.register ensures.
 */
package com.lorlafen.laser.common.commands;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * Adds "grant" and "revoke" subcommands under /flawylaser through reflection, if they are
 * not present yet. Both execute the same server-side grant/revoke logic as LaserCommands.
 */
public final class CommandAliasRepair {

    private CommandAliasRepair() {}

    /**
     * The event only needs a public no-arg getDispatcher(). If the root has no "flawylaser" child
     * this returns without doing anything, so it must run after that node is registered.
     */
    public static void register(Object event) {
        try {
            Object dispatcher = invokeNoArg(event, "getDispatcher");
            Object root = invokeNoArg(dispatcher, "getRoot");
            // getChild looks the node up by name and returns null when it is absent, which is what
            // the check below relies on.
            Object lorlafen = invokeOneArg(root, "getChild", "flawylaser");
            if (lorlafen == null) {
                return;
            }

            // The alias name equals the delegate name here, so each alias calls the LaserCommands
            // method of the same name; those methods are private and are reached through
            // getDeclaredMethod plus setAccessible.
            addAlias(lorlafen, "grant", "grant");
            addAlias(lorlafen, "revoke", "revoke");
        } catch (Throwable ignored) {
            // Reflection failures leave the existing /flawylaser tree untouched.
        }
    }

    /**
     * Builds "<actionName> <player>" under lorlafen, running the static LaserCommands method named by
     * delegateMethod. If a child with that name already exists it returns early, so repeated calls
     * never add a second node.
     */
    private static void addAlias(Object lorlafen, String actionName, String delegateMethod) throws Exception {
        Object existing = invokeOneArg(lorlafen, "getChild", actionName);
        if (existing != null) {
            return;
        }

        Class<?> commandsClass = Class.forName("net.minecraft.commands.Commands");
        // Names in each array are tried in order: the compiled name first, then the readable one.
        Object literal = invokeStaticOneArg(commandsClass, new String[] {"m_82127_", "literal"}, actionName);

        Class<?> entityArgumentClass = Class.forName("net.minecraft.commands.arguments.EntityArgument");
        Object playerArgumentType = invokeStaticNoArg(entityArgumentClass, new String[] {"m_91466_", "player"});
        // The two-arg lookup requires a String first parameter and a second parameter type that
        // accepts the class of playerArgumentType.
        Object playerArgument = invokeStaticTwoArgs(commandsClass, new String[] {"m_82129_", "argument"}, "player", playerArgumentType);

        Class<?> commandClass = Class.forName("com.mojang.brigadier.Command");
        // The proxy handler receives every interface call, including equals, hashCode and
        // toString; only a one-argument "run" is forwarded.
        InvocationHandler handler = (proxy, method, args) -> {
            if ("run".equals(method.getName()) && args != null && args.length == 1) {
                Class<?> contextClass = Class.forName("com.mojang.brigadier.context.CommandContext");
                Class<?> laserCommandsClass = Class.forName("com.lorlafen.laser.common.commands.LaserCommands");
                // The delegate is looked up again on each run call, so it must keep the exact
                // (CommandContext) signature.
                Method delegate = laserCommandsClass.getDeclaredMethod(delegateMethod, contextClass);
                delegate.setAccessible(true);
                try {
                    // The delegate is static, so the target is null; its int result comes back
                    // boxed and becomes run's return value.
                    return delegate.invoke(null, args[0]);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Hands on the delegate's own CommandSyntaxException, e.g. a player not online.
                    throw e.getCause();
                }
            }
            // A proxy cannot return null for a primitive boolean, so boolean methods get FALSE;
            // all other non-run calls return null.
            if (method.getReturnType() == boolean.class) return Boolean.FALSE;
            return null;
        };
        Object command = Proxy.newProxyInstance(
                commandClass.getClassLoader(),
                new Class[] { commandClass },
                handler
        );

        // The executor is set before then() because then() builds the child node from the builder
        // at that point.
        invokeOneArg(playerArgument, "executes", command);
        invokeNoArg(playerArgument, "build");
        invokeOneArg(literal, "then", playerArgument);
        Object built = invokeNoArg(literal, "build");
        invokeOneArg(lorlafen, "addChild", built);
    }

    private static Object invokeNoArg(Object target, String name) throws Exception {
        // getMethods lists only public methods, including inherited ones, and the first match in
        // its unspecified order is invoked.
        for (Method method : target.getClass().getMethods()) {
            if (name.equals(method.getName()) && method.getParameterCount() == 0) {
                method.setAccessible(true);
                return method.invoke(target);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object invokeOneArg(Object target, String name, Object arg) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (name.equals(method.getName()) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isAssignableFrom(arg.getClass())) {
                method.setAccessible(true);
                return method.invoke(target, arg);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object invokeStaticNoArg(Class<?> type, String[] names) throws Exception {
        // The outer loop over names means a later name is tried only when no method matches an
        // earlier one.
        for (String name : names) {
            for (Method method : type.getMethods()) {
                if (name.equals(method.getName()) && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 0) {
                    method.setAccessible(true);
                    return method.invoke(null);
                }
            }
        }
        // These NoSuchMethodExceptions propagate to register, which leaves the tree unchanged.
        throw new NoSuchMethodException("static noarg");
    }

    private static Object invokeStaticOneArg(Class<?> type, String[] names, Object arg) throws Exception {
        for (String name : names) {
            for (Method method : type.getMethods()) {
                if (name.equals(method.getName()) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 1 && method.getParameterTypes()[0] == String.class) {
                    method.setAccessible(true);
                    return method.invoke(null, arg);
                }
            }
        }
        throw new NoSuchMethodException("static onearg");
    }

    private static Object invokeStaticTwoArgs(Class<?> type, String[] names, Object a, Object b) throws Exception {
        for (String name : names) {
            for (Method method : type.getMethods()) {
                if (name.equals(method.getName()) && Modifier.isStatic(method.getModifiers())
                        && method.getParameterCount() == 2
                        && method.getParameterTypes()[0] == String.class
                        && method.getParameterTypes()[1].isAssignableFrom(b.getClass())) {
                    method.setAccessible(true);
                    return method.invoke(null, a, b);
                }
            }
        }
        throw new NoSuchMethodException("static twoargs");
    }
}
