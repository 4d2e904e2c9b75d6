// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.commands.arguments.selector;

/** A player named on the command line. */
public record EntitySelector(String playerName) {}
