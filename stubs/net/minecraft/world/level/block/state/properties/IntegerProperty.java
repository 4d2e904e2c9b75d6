// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.level.block.state.properties;

public record IntegerProperty(String name, int min, int max) {}
