// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(new Item("air"), 0);
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** getItem */
    public Item m_41720_() { return item; }

    /** isEmpty */
    public boolean m_41619_() { return count <= 0; }

    /** setCount */
    public void m_41764_(int count) { this.count = count; }

    @Override
    public String toString() { return count + " " + item; }
}
