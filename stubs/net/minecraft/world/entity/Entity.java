// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Position, look, box, motion, fire and life of one thing in a level. */
public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private String name;
    protected float width = 0.9F;
    protected float height = 1.3F;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private int remainingFireTicks;
    private boolean invulnerable;
    protected boolean alive = true;
    /** hurtMarked */
    public boolean f_19864_;

    public Entity(Level level, String name) {
        this.level = level;
        this.name = name;
    }

    /** getUUID */
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    /** getId */
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }

    /** getName */
    public Component m_7755_() { return Component.m_237113_(name); }

    /** level */
    public Level m_9236_() { return level; }
    /** level */
    public Level m_20193_() { return level; }
    public void setLevel(Level level) { this.level = level; }

    /** getServer */
    public MinecraftServer m_20194_() { return null; }

    /** hasPermissions */
    public boolean m_20310_(int level) { return false; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** getEyePosition */
    public Vec3 m_20299_(float partialTick) { return new Vec3(x, y + height * 0.85F, z); }

    /** getBbHeight */
    public float m_20206_() { return height; }

    /** getBoundingBox */
    public AABB m_20191_() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }

    /** getYRot */
    public float m_146908_() { return yRot; }
    /** getXRot */
    public float m_146909_() { return xRot; }
    /** setYRot */
    public void m_146922_(float yaw) { this.yRot = yaw; }
    /** setXRot */
    public void m_146926_(float pitch) { this.xRot = pitch; }

    /** getLookAngle */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }
    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    /** distanceToSqr */
    public double m_20238_(Vec3 p) { return m_20182_().m_82557_(p); }

    /** setSecondsOnFire */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public int getRemainingFireTicks() { return remainingFireTicks; }

    /** isInWater: the feet stand in water. */
    public boolean m_20069_() { return level.m_6425_(BlockPos.m_274446_(m_20182_())).m_192917_(Fluids.f_76193_); }
    /** isUnderWater: the eyes are in water. */
    public boolean m_20072_() { return level.m_6425_(BlockPos.m_274446_(m_20299_(1.0F))).m_192917_(Fluids.f_76193_); }

    /** isInvulnerable */
    public boolean m_20147_() { return invulnerable; }
    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }

    /** isAlive */
    public boolean m_6084_() { return alive; }

    /** One tick: burning counts down, motion moves the entity and fades. */
    public void tick() {
        // Burning here only counts down. It deals no damage, and water does not put it out. In the
        // game, a burning entity takes fire damage once a second, and water clears the fire.
        if (remainingFireTicks > 0) remainingFireTicks--;
        // Motion here has no gravity and no block collision, and it fades by a flat 0.6 each tick.
        // In the game, living entities fall, stop at blocks and lose speed to block friction and
        // air drag.
        if (deltaMovement.m_82556_() > 1.0E-6D) {
            setPos(x + deltaMovement.f_82479_, y + deltaMovement.f_82480_, z + deltaMovement.f_82481_);
            deltaMovement = deltaMovement.m_82490_(0.6D);
        } else {
            deltaMovement = Vec3.ZERO;
        }
    }

    /** Copies what a client sees of this entity. */
    public void copyFrom(Entity other) {
        setPos(other.x, other.y, other.z);
        yRot = other.yRot;
        xRot = other.xRot;
        deltaMovement = other.deltaMovement;
        remainingFireTicks = other.remainingFireTicks;
        alive = other.alive;
    }

    @Override
    public String toString() { return name + "#" + id; }
}
