// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Health, death on hurt, a short hurt cooldown, and equipment slots. */
public class LivingEntity extends Entity {
    private float health;
    private final float maxHealth;
    private long lastHurtTime = Long.MIN_VALUE;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public LivingEntity(Level level, String name, float maxHealth) {
        super(level, name);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
    }

    public LivingEntity(Level level) {
        this(level, "Mob", 20.0F);
    }

    /** getHealth */
    public float m_21223_() { return health; }

    public float getMaxHealth() { return maxHealth; }

    /** setHealth */
    public void m_21153_(float value) {
        health = Math.max(0.0F, Math.min(maxHealth, value));
        if (health <= 0.0F) alive = false;
    }

    /** hurt: refused while invulnerable or dead, and for 10 game ticks after the last hurt. */
    public boolean m_6469_(DamageSource source, float amount) {
        long now = m_9236_().m_46467_();
        if (m_20147_() || !m_6084_() || (lastHurtTime != Long.MIN_VALUE && now - lastHurtTime < 10L)) return false;
        lastHurtTime = now;
        m_21153_(health - amount);
        return true;
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    /** setItemSlot */
    public void m_21450_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    @Override
    public void copyFrom(Entity other) {
        super.copyFrom(other);
        if (other instanceof LivingEntity living) {
            health = living.health;
            equipment.clear();
            equipment.putAll(living.equipment);
        }
    }
}
