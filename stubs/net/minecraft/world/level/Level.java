// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Blocks in a map (air elsewhere), entities in a list, the game time and the rain flag. What the
 * real game simulates (explosions, sounds, block breaking) is written to {@link #log} instead.
 */
public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(new ResourceLocation("minecraft", "overworld"));

    protected final Map<BlockPos, BlockState> blocks;
    protected final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();
    /** What happened since the last look: explosions, sounds, particles, block progress. */
    public final List<String> log = new ArrayList<>();
    public long gameTime;
    public boolean raining;

    protected Level(ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks) {
        this.dimension = dimension;
        this.blocks = blocks;
    }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** damageSources */
    public DamageSources m_269111_() { return damageSources; }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) { return new FluidState(m_8055_(pos).m_60734_().getFluid()); }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        BlockState old = m_8055_(pos);
        // No neighbouring blocks are notified here, unlike the game, where this call updates
        // neighbours and clients.
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos, state);
        return !old.equals(state);
    }

    /** destroyBlock: the block goes to air with its break sound, as a player breaking it would hear; a fluid stays. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState old = m_8055_(pos);
        if (old.m_60795_() || m_6425_(pos).m_76170_()) return false;
        log.add("block broken " + old + " at " + pos);
        // The drop argument is ignored, and fire plays a break sound. In the game, drop true
        // spawns the block's drops, and breaking fire gives no break effect.
        m_6263_(null, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D, old.m_60827_().m_56775_(), SoundSource.BLOCKS, old.m_60827_().m_56773_(), old.m_60827_().m_56774_());
        return m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    /** destroyBlockProgress */
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
        log.add("break progress " + progress + " at " + pos);
    }

    /** isLoaded */
    public boolean m_46805_(BlockPos pos) { return true; }

    /** isEmptyBlock */
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    /** isRainingAt: rain falls where nothing solid stands above. */
    public boolean m_46758_(BlockPos pos) {
        // Biome is ignored here. In the game, cold biomes get snow and dry ones get no
        // precipitation, so isRainingAt is false there even while it rains.
        if (!raining) return false;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_() && p.m_123342_() > pos.m_123342_() && e.getValue().m_60734_().isSolid()) return false;
        }
        return true;
    }

    /** playSound */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        log.add(String.format(java.util.Locale.ROOT, "sound %s at (%.1f, %.1f, %.1f)", sound, x, y, z));
    }

    /** playLocalSound */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // In the game, a server level plays nothing for playLocalSound, which sounds only on the
        // client; here it is logged like any other sound.
        m_6263_(null, x, y, z, sound, source, volume, pitch);
    }

    /** explode */
    public void m_255391_(Entity source, double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {
        log.add(String.format(java.util.Locale.ROOT, "explosion power %.2f at (%.1f, %.1f, %.1f) %s", power, x, y, z, interaction));
    }

    /** clip: walks the ray block by block and stops at the first solid block (or fluid, when asked). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from;
        Vec3 d = ctx.to.m_82546_(from);
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        double[] dir = {d.f_82479_, d.f_82480_, d.f_82481_};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        int[] cell = {x, y, z};
        int[] step = new int[3];
        double[] tMax = new double[3];
        double[] tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = dir[i] > 0 ? 1 : (dir[i] < 0 ? -1 : 0);
            if (step[i] == 0) {
                tMax[i] = Double.POSITIVE_INFINITY;
                tDelta[i] = Double.POSITIVE_INFINITY;
            } else {
                double boundary = step[i] > 0 ? cell[i] + 1 : cell[i];
                tMax[i] = (boundary - start[i]) / dir[i];
                tDelta[i] = Math.abs(1.0D / dir[i]);
            }
        }
        double t = 0.0D;
        for (int guard = 0; guard < 4096 && t <= 1.0D; guard++) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            BlockState state = m_8055_(pos);
            boolean fluid = state.m_60734_().getFluid() != net.minecraft.world.level.material.Fluids.f_76191_;
            // The ClipContext block mode is ignored, and any solid block counts as a full cube,
            // whereas the game tests the block's shape for that mode.
            if (state.m_60734_().isSolid() || (fluid && ctx.fluid != ClipContext.Fluid.NONE)) {
                return new BlockHitResult(from.m_82549_(d.m_82490_(t)), pos, false);
            }
            int axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            t = tMax[axis];
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
        }
        return BlockHitResult.miss(ctx.to);
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public Map<BlockPos, BlockState> blocks() { return blocks; }

    public List<Entity> getEntities() { return entities; }

    public void addFreshEntity(Entity entity) { entities.add(entity); }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }
}
