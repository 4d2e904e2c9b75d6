// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    public ArmorItem(String name) {
        super(name);
    }
}
