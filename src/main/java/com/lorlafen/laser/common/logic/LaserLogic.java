/*
 * Runs the server side of a per-player laser beam: each shot ray-traces from a calibrated start
 * point, picks the nearest living entity, water, lava or block on the ray, then damages, heats,
 * melts, boils or breaks it and sends beam visuals to nearby clients. Per-player HeatTargetState
 * tracks charge across shots, and that charge scales damage, particle counts and the timing of
 * explosions. Static maps keyed by dimension plus position keep heat across shots for water,
 * blocks and boiling spots. tickBoilingSpots must be driven from outside to age and damage those
 * spots. Every map and budget is static and shared by all players and levels.
 */
package com.lorlafen.laser.common.logic;

import com.lorlafen.laser.LorlafenLaser;
import com.lorlafen.laser.common.BeamGeometry;
import com.lorlafen.laser.common.LaserMode;
import com.lorlafen.laser.common.permissions.LaserPermissionData;
import com.lorlafen.laser.config.LaserConfig;
import com.lorlafen.laser.network.ModNetworking;
import com.lorlafen.laser.network.PacketBeamEffect;
import com.lorlafen.laser.network.PacketBlastSound;
import com.lorlafen.laser.network.PacketWaterBoilSound;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public final class LaserLogic {

  /**
   * Holds the calibrated beam center from each player's last shot, not the raw eye position, so
   * the next shot can sweep between the two points.
   */
  private static final Map<UUID, Vec3> PREVIOUS_EYE_POSITIONS = new HashMap<>();
  private static final Map<UUID, Long> PREVIOUS_EYE_TICKS = new HashMap<>();
  /**
   * Holds only normalized colour names; players with no entry are read as red by getPlayerColor.
   */
  private static final Map<UUID, String> PLAYER_COLORS = new HashMap<>();
  /**
   * Charge state per player, created lazily by fireLaser and dropped by clearPlayer;
   * updateBeamVisual only reads it and never creates it.
   */
  private static final Map<UUID, HeatTargetState> HEAT_STATES = new HashMap<>();
  /**
   * Water heat runs from 0 to 100 per fluid key; its entries are paired with WATER_LAST_TICK and
   * pruned together.
   */
  private static final Map<String, Integer> WATER_HEAT = new HashMap<>();
  private static final Map<String, Long> WATER_LAST_TICK = new HashMap<>();
  /**
   * Block heat counts consecutive laser hits per block key, not ticks, and resets when hits are
   * more than 6 ticks apart.
   */
  private static final Map<String, Integer> BLOCK_HEAT = new HashMap<>();
  private static final Map<String, Long> BLOCK_LAST_TICK = new HashMap<>();
  private static final Map<String, BoilingSpot> BOILING_SPOTS = new HashMap<>();
  /**
   * Only new spots are refused once this many exist; spots already in the map keep being
   * refreshed.
   */
  private static final int MAX_BOILING_SPOTS = 512;
  private static final int BOIL_RESIDUAL_TICKS = 300;
  private static final int BOIL_SOUND_DELAY_TICKS = 40;
  private static final int BOIL_SOUND_REPEAT_TICKS = 158;
  private static final int BOIL_AMBIENT_INTERVAL_TICKS = 10;
  private static final double BOIL_ENTITY_CHECK_RADIUS = 0.9D;
  private static final double SWEEP_STEP = 2.0D;
  private static final double SWEEP_TRIGGER_DISTANCE = 0.5D;
  private static final double MAX_SWEEP_DISTANCE = 128.0D;
  private static final int MAX_SWEEP_SAMPLES = 8;
  private static final double STEAM_RADIUS = 6.0D;
  private static final int WATER_SPREAD_RADIUS = 2;
  private static final int STEAM_BURST_TICKS = 220;
  private static final int OBSIDIAN_BREAK_TICKS = 60;
  private static final int BEDROCK_BREAK_TICKS = 120;
  private static final int AUTO_BURST_INTERVAL = 80;
  private static final int BLAST_MODE_INTERVAL = 2;
  private static final float AUTO_BURST_POWER_CAP = 2.4F;
  private static final float BLAST_MODE_POWER_CAP = 2.8F;

  /**
   * Shared by all players and levels, so heat maps are pruned at most once per 100 ticks of
   * whichever level fires.
   */
  private static long LAST_PRUNE_TICK = Long.MIN_VALUE;
  /**
   * Particle and block-feedback budgets are reset whenever the game tick passed in differs from
   * the stored one, so every shot in the same tick draws from one pool.
   */
  private static long PARTICLE_BUDGET_TICK = Long.MIN_VALUE;
  private static int PARTICLE_BUDGET_REMAINING = 0;
  private static long BLOCK_FEEDBACK_TICK = Long.MIN_VALUE;
  private static int BLOCK_FEEDBACK_REMAINING = 0;

  private LaserLogic() {}

  /**
   * Changes no state; it only writes a debug log line with the player's name and the new mode.
   */
  public static void handleModeToggle(ServerPlayer player, LaserMode mode) {
    LorlafenLaser.LOGGER.debug("{} modu de\u011fi\u015ftirdi: {}", player.m_7755_().getString(), mode);
  }

  /**
   * Drops every per-player entry (sweep position, tick, charge, colour) and tells every connected
   * client to clear that player's beam effect.
   */
  public static void clearPlayer(UUID playerId) {
    PREVIOUS_EYE_POSITIONS.remove(playerId);
    PREVIOUS_EYE_TICKS.remove(playerId);
    HEAT_STATES.remove(playerId);
    PLAYER_COLORS.remove(playerId);
    ModNetworking.CHANNEL.send(PacketDistributor.ALL.noArg(), PacketBeamEffect.clear(playerId));
  }

  /**
   * Uses the default offsets: two triples that differ only in the sign of their first value,
   * passed both as beam and eye offsets.
   */
  public static void fireLaser(ServerPlayer player, LaserMode mode) {
    fireLaser(player, mode, null,
        new double[] { -0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D },
        new double[] { -0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D },
        false);
  }

  public static void fireLaser(ServerPlayer player, LaserMode mode, Vec3 aimRef) {
    fireLaser(player, mode, aimRef,
        new double[] { -0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D },
        new double[] { -0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D },
        false);
  }

  /**
   * Order matters: the permission, mode and level checks come first, then pruning, then the sweep
   * bookkeeping, then the main trace, so that a refused shot changes no stored state.
   */
  public static void fireLaser(ServerPlayer player, LaserMode mode, Vec3 aimRef,
      double[] beamOffsets, double[] eyeOffsets, boolean syncHeldFrames) {
    if (!LaserPermissionData.canUse(player)) {
      return;
    }
    if (mode == LaserMode.NONE) {
      return;
    }
    if (!(player.m_9236_() instanceof ServerLevel level)) {
      return;
    }
    long now = level.m_46467_();
    // The MIN_VALUE check makes the first shot after startup always prune; without it the
    // subtraction would overflow.
    if (LAST_PRUNE_TICK == Long.MIN_VALUE || now - LAST_PRUNE_TICK >= 100L) {
      pruneHeatMaps(now);
      LAST_PRUNE_TICK = now;
    }
    Vec3 current = BeamGeometry.calibratedCenter(player, beamOffsets);
    Vec3 look = currentLook(player, aimRef);
    Set<BlockPos> hitBlocks = new HashSet<>();
    Set<BlockPos> hitFluids = new HashSet<>();
    Set<UUID> hitEntities = new HashSet<>();
    HeatTargetState heatState = HEAT_STATES.computeIfAbsent(player.m_20148_(), id -> new HeatTargetState());
    // put returns the position from the previous call before storing this one. It must run before
    // shouldSweep. On a player's first shot it returns null, so no sweep happens; nor does it from
    // a position older than one shot interval (cooldown, at least 1, plus one tick), such as one
    // from before a death, since the beam never ran between the two.
    Vec3 previous = PREVIOUS_EYE_POSITIONS.put(player.m_20148_(), current);
    Long previousTick = PREVIOUS_EYE_TICKS.put(player.m_20148_(), now);
    if (previousTick == null || now - previousTick > Math.max(1, LaserConfig.runtimeCooldown) + 1L) previous = null;
    // The main trace is the only one that tracks charge and checks entities, so charge rises by at
    // most one step per shot however many sweep samples follow.
    Vec3 finalPoint = traceAndApply(player, level, current, look, mode, hitBlocks, hitFluids, hitEntities, heatState, now, true, true);
    // Fills the gap between the last and current start points so a fast-moving beam still touches
    // the blocks it passed; sweep traces reuse the hit sets, so nothing hit by the main trace is
    // processed again.
    if (shouldSweep(player, previous, current)) {
      double distance = previous.m_82554_(current);
      // Samples are about 0.75 apart: a 3.0 gap gives ceil(3.0 / 0.75) = 4 steps, so interior
      // points at 1/4, 2/4 and 3/4, while a gap of 48 or more is capped at 64 steps.
      int steps = Math.min(64, Math.max(1, (int) Math.ceil(distance / (SWEEP_STEP * 0.375D))));
      for (int i = 1; i < steps; i++) {
        // Each sample is a point between the two start positions, and every sample fires along the
        // current look vector, not an interpolated one.
        Vec3 point = previous.m_165921_(current, (double) i / steps);
        traceAndApply(player, level, point, look, mode, hitBlocks, hitFluids, hitEntities, heatState, now, false, false);
      }
    }
    // Uses the main trace's end point, even after sweep samples have run.
    emitRainInteraction(level, current, finalPoint);

    Vec3[] starts = BeamGeometry.calibratedEyeStarts(player, beamOffsets);
    // The effect packet goes out only on even game ticks, although hits are applied on every call.
    if ((now & 1L) == 0L) {
    PacketBeamEffect fx = new PacketBeamEffect(
        player.m_20148_(),
        starts[0],
        starts[1],
        finalPoint,
        mode,
        getPlayerColor(player.m_20148_()),
        heatState.getHeatRatio(),
        beamOffsets,
        eyeOffsets,
        syncHeldFrames);
    ModNetworking.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), fx);
    }
  }

  /**
   * Sends only a beam visual; no block, entity or heat state changes, and players who have never
   * fired are drawn with heat 0.
   */
  public static void updateBeamVisual(ServerPlayer player, LaserMode mode) {
    updateBeamVisual(player, mode, null,
        new double[] { -0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D },
        new double[] { -0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D },
        false);
  }

  public static void updateBeamVisual(ServerPlayer player, LaserMode mode, Vec3 aimRef) {
    updateBeamVisual(player, mode, aimRef,
        new double[] { -0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D },
        new double[] { -0.1125D, 0.0D, 0.3D, 0.1125D, 0.0D, 0.3D },
        false);
  }

  public static void updateBeamVisual(ServerPlayer player, LaserMode mode, Vec3 aimRef,
      double[] beamOffsets, double[] eyeOffsets, boolean syncHeldFrames) {
    if (player == null || mode == LaserMode.NONE) {
      return;
    }
    if (!(player.m_9236_() instanceof ServerLevel level)) {
      return;
    }
    if ((level.m_46467_() & 1L) != 0L) {
      return; // gorsel paket yalnizca cift tick'lerde gonderilir
    }
    Vec3 currentVis = BeamGeometry.calibratedCenter(player, beamOffsets);
    Vec3 look = currentLook(player, aimRef);
    // Same clamp as traceAndApply so the visual end matches the damaging beam: a configured 300
    // becomes 256 and 5 becomes 10.
    double visLen = Math.max(10.0D, Math.min(256.0D, LaserConfig.runtimeBeamLength));
    Vec3 endVis = currentVis.m_82549_(look.m_82490_(visLen));
    ClipContext beamClipVis = new ClipContext(
        currentVis,
        endVis,
        ClipContext.Block.OUTLINE,
        ClipContext.Fluid.NONE,
        player);
    // Only blocks are traced here, not fluids or entities, so the drawn beam can pass through a
    // mob that the damaging trace would stop at.
    BlockHitResult blockHitVis = level.m_45547_(beamClipVis);
    Vec3 finalPointVis = blockHitVis.m_6662_() == HitResult.Type.MISS ? endVis : blockHitVis.m_82450_();
    Vec3[] startsVis = BeamGeometry.calibratedEyeStarts(player, beamOffsets);
    HeatTargetState heatState = HEAT_STATES.get(player.m_20148_());
    float heatRatio = heatState == null ? 0F : heatState.getHeatRatio();
    PacketBeamEffect visualFx = new PacketBeamEffect(
        player.m_20148_(),
        startsVis[0],
        startsVis[1],
        finalPointVis,
        mode,
        getPlayerColor(player.m_20148_()),
        heatRatio,
        beamOffsets,
        eyeOffsets,
        syncHeldFrames);
    ModNetworking.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), visualFx);
  }

  /**
   * Normalizes case with Locale.ROOT, so "BLUE" is stored as "blue"; null and any name outside the
   * eight listed, such as "orange", are stored as "red".
   */
  public static void setPlayerColor(UUID playerId, String color) {
    if (playerId == null) {
      return;
    }
    String normalized = color == null ? "red" : color.toLowerCase(Locale.ROOT);
    switch (normalized) {
      case "red", "blue", "green", "purple", "yellow", "pink", "white", "black" ->
        PLAYER_COLORS.put(playerId, normalized);
      default -> PLAYER_COLORS.put(playerId, "red");
    }
  }

  public static String getPlayerColor(UUID playerId) {
    return PLAYER_COLORS.getOrDefault(playerId, "red");
  }

  /**
   * Prefers the client aim vector, then the player's own look, then +Z, and normalizes whichever
   * is chosen; rejecting NaN, infinite or near-zero vectors keeps the beam end from becoming NaN.
   */
  private static Vec3 currentLook(ServerPlayer player, Vec3 aimRef) {
    if (isValidAim(aimRef)) {
      return aimRef.m_82541_();
    }
    Vec3 look = player.m_20154_();
    if (isValidAim(look)) {
      return look.m_82541_();
    }
    return new Vec3(0.0D, 0.0D, 1.0D);
  }

  /**
   * No sweep for moves under 0.25 or over 128 blocks; the upper bound keeps a teleport or respawn
   * from tracing a long line of hits.
   */
  private static boolean shouldSweep(ServerPlayer player, Vec3 previous, Vec3 current) {
    if (previous == null) {
      return false;
    }
    double distance = previous.m_82554_(current);
    if (distance < 0.25D) {
      return false;
    }
    return !(distance > MAX_SWEEP_DISTANCE);
  }

  private static boolean isValidAim(Vec3 aim) {
    if (aim == null) {
      return false;
    }
    if (!Double.isFinite(aim.f_82479_) || !Double.isFinite(aim.f_82480_) || !Double.isFinite(aim.f_82481_)) {
      return false;
    }
    // Squared length above 1e-8 means a length above 1e-4, enough to normalize without blowing up.
    return aim.m_82556_() > 1.0E-8D;
  }

  /**
   * Returns the point where the beam visibly ends; trackTarget decides whether charge grows,
   * applyHits whether entities are searched, and the shared hit sets stop a block, fluid or entity
   * from being handled twice in one shot.
   */
  private static Vec3 traceAndApply(ServerPlayer player, ServerLevel level, Vec3 from, Vec3 look, LaserMode mode,
      Set<BlockPos> hitBlocks, Set<BlockPos> hitFluids, Set<UUID> hitEntities, HeatTargetState state, long now,
      boolean trackTarget, boolean applyHits) {
    String targetKey = "air";
    double beamLength = Math.max(10.0D, Math.min(256.0D, LaserConfig.runtimeBeamLength));
    Vec3 end = from.m_82549_(look.m_82490_(beamLength));
    ClipContext beamClip = new ClipContext(
        from,
        end,
        ClipContext.Block.OUTLINE,
        ClipContext.Fluid.NONE,
        player);
    BlockHitResult blockHit = level.m_45547_(beamClip);
    Vec3 finalPoint = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();

    // The fluid trace runs only up to the block hit point, so water behind the struck block is
    // never heated, while water in front of it takes priority over the block.
    ClipContext fluidClip = new ClipContext(
        from,
        finalPoint,
        ClipContext.Block.OUTLINE,
        ClipContext.Fluid.ANY,
        player);
    BlockHitResult fluidHit = level.m_45547_(fluidClip);

    boolean waterHit = isFluidHit(level, fluidHit, Fluids.f_76193_);
    boolean lavaHit = isFluidHit(level, fluidHit, Fluids.f_76195_);
    // Sweep traces pass applyHits false, so they never find an entity and only act on blocks and
    // fluids.
    Entity targetEntity = applyHits ? findClosestEntity(level, player, from, finalPoint) : null;

    // When bedrock breaking is off, a beam ending on the block that isBedrock matches returns
    // before charge tracking and all effects, so holding on such a block builds no heat.
    if (targetEntity == null
        && blockHit.m_6662_() != HitResult.Type.MISS
        && !LaserConfig.runtimeBreakBedrock
        && level.m_8055_(blockHit.m_82425_()).m_60713_(Blocks.f_50752_)) {
      return finalPoint;
    }

    // Target priority is living entity, then water, then lava, then solid block, else "air"; water
    // and lava both key by fluid position.
    if (targetEntity instanceof LivingEntity target) {
      targetKey = "entity:" + target.m_20148_();
    } else if (waterHit) {
      targetKey = fluidKey(level, fluidHit.m_82425_());
    } else if (lavaHit) {
      targetKey = fluidKey(level, fluidHit.m_82425_());
    } else if (blockHit.m_6662_() != HitResult.Type.MISS) {
      targetKey = blockKey(level, blockHit.m_82425_());
    }

    // Charge is read after tracking, so this hit already benefits from the charge it adds.
    if (trackTarget) {
      state.track(targetKey, look, now);
    }
    float heatRatio = state.getHeatRatio();
    float powerMultiplier = state.getPowerMultiplier();

    if (waterHit) {
      if (hitFluids.add(fluidHit.m_82425_())) {
        Vec3 impact = fluidHit.m_82450_();
        int networkHeat = heatWaterNetwork(level, fluidHit.m_82425_(), heatRatio, now);
        boolean dangerMode = mode == LaserMode.DESTRUCTION;
        emitWaterSteam(level, impact, heatRatio, networkHeat, dangerMode);
        trackBoilingSpot(level, fluidHit.m_82425_(), heatRatio, now);
        // Occupant damage runs only on game ticks divisible by 5, however often the beam fires.
        if ((now % 5L) == 0L) {
          damageWaterOccupants(player, level, impact, heatRatio);
        }
        // A steam burst needs 220 charge ticks and sets the same burst cooldown maybeAutoBurst
        // reads, so an auto burst cannot follow in the same tick; the explosion has no source and
        // uses the NONE interaction.
        if (state.getChargeTicks() >= STEAM_BURST_TICKS && state.canBurst(now)) {
          emitSteamBurst(level, impact, heatRatio);
          level.m_255391_(null, impact.f_82479_, impact.f_82480_, impact.f_82481_, 1.15F, false, Level.ExplosionInteraction.NONE);
          state.markBurstCooldown(now);
        }
      }
    } else if (lavaHit) {
      if (hitFluids.add(fluidHit.m_82425_())) {
        emitLavaHeat(level, fluidHit.m_82450_(), heatRatio);
        damageHotArea(level, fluidHit.m_82450_(), 5.0D, 2.0F + heatRatio * 4.0F);
      }
    }

    // Entity damage happens once per shot, but the end point is moved onto the entity's box
    // inflated by 0.3, falling back to its mid-height if the ray misses that box.
    if (targetEntity instanceof LivingEntity target) {
      if (hitEntities.add(target.m_20148_())) {
        handleEntityHit(player, level, target, look, mode, powerMultiplier, heatRatio);
      }
      var box = target.m_20191_().m_82400_(0.3D);
      finalPoint = box.m_82371_(from, finalPoint).orElse(target.m_20182_().m_82520_(0, target.m_20206_() * 0.5D, 0));
      emitContactFireAndSmoke(level, finalPoint, heatRatio);
    } else if (blockHit.m_6662_() != HitResult.Type.MISS && hitBlocks.add(blockHit.m_82425_())) {
      handleBlockHit(player, level, blockHit.m_82425_(), mode, heatRatio);
      if (!isBedrock(level.m_8055_(blockHit.m_82425_()))) {
        emitContactFireAndSmoke(level, blockHit.m_82450_(), heatRatio);
      }
      applySharpnessPenetration(player, level, blockHit.m_82425_(), look, mode, heatRatio, hitBlocks);
    }

    // Blast mode runs only from the main trace; maybeAutoBurst runs from sweep traces too, but its
    // 2-tick cooldown stops a second burst in the same tick.
    if (mode == LaserMode.DESTRUCTION && trackTarget) {
      maybeBlastMode(level, player, finalPoint, state, now);
    }
    maybeAutoBurst(level, player, finalPoint, state, now);
    return finalPoint;
  }

  private static boolean isFluidHit(ServerLevel level, BlockHitResult hit, Fluid fluid) {
    return hit.m_6662_() == HitResult.Type.BLOCK
        && level.m_6425_(hit.m_82425_()).m_192917_(fluid);
  }

  /**
   * Heats every water block within squared distance 4 of the center (33 offsets in the 5x5x5 cube)
   * and returns the center's new heat, or 0 if the center holds no water.
   */
  private static int heatWaterNetwork(ServerLevel level, BlockPos center, float heatRatio, long now) {
    int centerHeat = 0;
    // Gain per hit is 1 to 3: heat 0.5 gives 1 + round(1.0) = 2 and heat 0.75 gives 1 + round(1.5)
    // = 3, so water at gain 3 reaches 100 after 34 hits.
    int baseGain = 1 + Math.round(heatRatio * 2.0F);
    for (int dx = -WATER_SPREAD_RADIUS; dx <= WATER_SPREAD_RADIUS; dx++) {
      for (int dy = -WATER_SPREAD_RADIUS; dy <= WATER_SPREAD_RADIUS; dy++) {
        for (int dz = -WATER_SPREAD_RADIUS; dz <= WATER_SPREAD_RADIUS; dz++) {
          if ((dx * dx + dy * dy + dz * dz) > 4) {
            continue;
          }
          BlockPos pos = center.m_7918_(dx, dy, dz);
          if (!level.m_6425_(pos).m_192917_(Fluids.f_76193_)) {
            continue;
          }
          String key = fluidKey(level, pos);
          int current = WATER_HEAT.getOrDefault(key, 0) + baseGain;
          current = Math.min(100, current);
          WATER_HEAT.put(key, current);
          WATER_LAST_TICK.put(key, now);
          if (pos.equals(center)) {
            centerHeat = current;
          }
          // Water at full heat is removed only on ticks divisible by 20, and only when the fluid
          // state passes the extra check, so other water keeps heating at 100.
          if (current >= 100 && (now % 20L) == 0L) {
            if (level.m_6425_(pos).m_76170_()) {
              level.m_46597_(pos, Blocks.f_50016_.m_49966_());
              emitWaterVapor(level, Vec3.m_82512_(pos), 18 + Math.round(heatRatio * 18.0F));
            }
          }
        }
      }
    }
    return centerHeat;
  }

  private static void emitWaterSteam(ServerLevel level, Vec3 at, float heatRatio, int networkHeat, boolean blockBreak) {
    if (LaserConfig.runtimeVisualEffects && LaserConfig.runtimeParticleIntensity > 0) {
      int intensity = LaserConfig.runtimeParticleIntensity;
      int extra = blockBreak ? 28 + (intensity * 4) : 0;
      // Example with intensity 5, heat 0.5 and network heat 48 outside destruction mode: 18 + 15 +
      // 0 + 10 + 4 = 47 requested, before the per-tick budget trims it.
      int steamCount = 18 + (intensity * 3) + extra + Math.round(heatRatio * 20.0F) + (networkHeat / 12);
      spawnParticle(level, ParticleTypes.f_123796_, at.f_82479_, at.f_82480_ + 0.15D, at.f_82481_, steamCount, 0.30D, 0.35D + (heatRatio * 0.25D), 0.30D, 0.045D + (heatRatio * 0.02D));
      spawnParticle(level, ParticleTypes.f_123777_, at.f_82479_, at.f_82480_ + 0.30D, at.f_82481_, 8 + (intensity * 2) + extra + Math.round(heatRatio * 14.0F), 0.22D, 0.55D, 0.22D, 0.025D);
      if (networkHeat >= 60) {
        spawnParticle(level, ParticleTypes.f_123795_, at.f_82479_, at.f_82480_, at.f_82481_, 6 + intensity + (extra / 2), 0.20D, 0.15D, 0.20D, 0.020D);
      }
      if (blockBreak) {
        spawnParticle(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 12 + (intensity * 3), 0.35D, 0.35D, 0.35D, 0.080D);
        spawnParticle(level, ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 0.35D, at.f_82481_, 10 + (intensity * 2), 0.30D, 0.65D, 0.30D, 0.040D);
      }
    }
    if (LaserConfig.runtimeSoundEnabled) {
      level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.70F, 1.20F + (heatRatio * 0.30F));
    }
  }

  private static void emitWaterVapor(ServerLevel level, Vec3 at, int amount) {
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0) {
      return;
    }
    spawnParticle(level, ParticleTypes.f_123796_, at.f_82479_, at.f_82480_ + 0.20D, at.f_82481_, amount, 0.35D, 0.55D, 0.35D, 0.06D);
    spawnParticle(level, ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 0.35D, at.f_82481_, Math.max(8, amount / 2), 0.30D, 0.65D, 0.30D, 0.035D);
  }

  private static void emitSteamBurst(ServerLevel level, Vec3 at, float heatRatio) {
    emitWaterVapor(level, at, 36 + Math.round(heatRatio * 24.0F));
    if (LaserConfig.runtimeSoundEnabled) {
      sendBlastSound(level, at);
    }
  }

  /**
   * Hits every living entity inside a 6-block sphere (box filter, then squared distance against
   * 36) that passes the entity filter, excluding the shooter; damage is 5 + 15 × heat, so 12.5 at
   * heat 0.5.
   */
  private static void damageWaterOccupants(ServerPlayer shooter, ServerLevel level, Vec3 at, float heatRatio) {
    AABB box = new AABB(at, at).m_82400_(STEAM_RADIUS);
    List<LivingEntity> targets = level.m_6443_(
        LivingEntity.class,
        box,
        target -> target != shooter
            && target.m_6084_()
            && (target.m_20069_() || target.m_20072_())
            && target.m_20238_(at) <= (STEAM_RADIUS * STEAM_RADIUS));
    float baseDamage = 5.0F + heatRatio * 15.0F;
    for (LivingEntity target : targets) {
      forceLaserDamage(target, level.m_269111_().m_269264_(), Math.min(24.0F, baseDamage));
      target.m_20254_(5 + Math.round(heatRatio * 8.0F));
    }
  }

  private static void emitLavaHeat(ServerLevel level, Vec3 at, float heatRatio) {
    if (!LaserConfig.runtimeVisualEffects) {
      return;
    }
    int intensity = Math.max(1, LaserConfig.runtimeParticleIntensity);
    spawnParticle(level, ParticleTypes.f_123756_, at.f_82479_, at.f_82480_, at.f_82481_, 8 + (intensity * 3) + Math.round(heatRatio * 12.0F), 0.30D, 0.30D, 0.30D, 0.030D);
    spawnParticle(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_ + 0.20D, at.f_82481_, 14 + (intensity * 4) + Math.round(heatRatio * 15.0F), 0.35D, 0.45D, 0.35D, 0.080D);
    spawnParticle(level, ParticleTypes.f_123762_, at.f_82479_, at.f_82480_ + 0.30D, at.f_82481_, 12 + (intensity * 4), 0.35D, 0.50D, 0.35D, 0.040D);
  }

  /**
   * The filter has no shooter exclusion, so anyone within the radius of the lava hit takes the
   * damage and the short burn.
   */
  private static void damageHotArea(ServerLevel level, Vec3 at, double radius, float damage) {
    AABB area = new AABB(at, at).m_82400_(radius);
    List<LivingEntity> targets = level.m_6443_(
      LivingEntity.class,
      area,
      target -> target.m_6084_() && target.m_20238_(at) <= radius * radius);
    for (LivingEntity target : targets) {
      forceLaserDamage(target, level.m_269111_().m_269047_(), damage);
      target.m_20254_(2);
    }
  }

  /**
   * Gathers candidates from up to 32 boxes along the ray, each inflated by 1.5, then keeps the one
   * whose 0.3-inflated box the exact segment reaches first; a 20-block ray uses ceil(20 / 8) = 3
   * boxes.
   */
  private static Entity findClosestEntity(ServerLevel level, Entity shooter, Vec3 start, Vec3 end) {
    Vec3 ray = end.m_82546_(start);
    double beamLength = ray.m_82553_();
    int segments = Math.max(1, Math.min(32, (int) Math.ceil(beamLength / 8.0D)));
    // A set, because an entity near a segment boundary is returned by two neighbouring boxes.
    Set<LivingEntity> candidates = new HashSet<>();
    for (int i = 0; i < segments; i++) {
      Vec3 segStart = start.m_165921_(end, (double) i / segments);
      Vec3 segEnd = start.m_165921_(end, (double) (i + 1) / segments);
      AABB segBox = new AABB(segStart, segEnd).m_82400_(1.5D);
      candidates.addAll(level.m_6443_(
        LivingEntity.class,
        segBox,
        e -> e != shooter && e.m_6084_()));
    }
    double bestDist = Double.MAX_VALUE;
    LivingEntity best = null;
    for (LivingEntity entity : candidates) {
      Optional<Vec3> hit = entity.m_20191_().m_82400_(0.3D).m_82371_(start, end);
      if (hit.isPresent()) {
        // Squared distance is enough for picking the nearest and avoids a square root.
        double dist = start.m_82557_(hit.get());
        if (dist < bestDist) {
          bestDist = dist;
          best = entity;
        }
      }
    }
    return best;
  }

  /**
   * Clears the invulnerability flag, and the player flag, for the duration of the hit, then
   * restores them in reverse order. If the hit is refused while the target is still alive, for
   * example during its hurt cooldown, the damage is taken from its health directly.
   */
  private static void forceLaserDamage(LivingEntity target, DamageSource source, float damage) {
    boolean oldInvulnerable = target.m_20147_();
    boolean oldFlying = target instanceof Player player && player.m_150110_().f_35934_;
    if (oldInvulnerable) {
      target.m_20331_(false);
    }
    if (oldFlying) {
      ((Player) target).m_150110_().f_35934_ = false;
    }
    boolean damaged = target.m_6469_(source, damage);
    if (!damaged && target.m_6084_()) {
      target.m_21153_(target.m_21223_() - damage);
    }
    if (oldFlying) {
      ((Player) target).m_150110_().f_35934_ = true;
    }
    if (oldInvulnerable) {
      target.m_20331_(true);
    }
  }

  /**
   * Walks a fixed number of extra blocks past the struck one and applies handleBlockHit to each
   * non-air block; sharpness 50 gives (50 - 1) / 16 = 3 steps, sharpness 100 gives 6, and
   * destruction mode adds 2 up to 8.
   */
  private static void applySharpnessPenetration(ServerPlayer player, ServerLevel level, BlockPos startPos, Vec3 look,
      LaserMode mode, float heatRatio, Set<BlockPos> hitBlocks) {
    int sharpness = Math.max(1, Math.min(100, LaserConfig.runtimeSharpness));
    int steps = Math.min(6, Math.max(0, (sharpness - 1) / 16));
    if (mode == LaserMode.DESTRUCTION) {
      steps = Math.min(8, steps + 2);
    }
    // Each axis steps by the sign of its look component, so a look of (0.7, -0.1, 0.7) moves the
    // cursor diagonally by (1, -1, 1) on every step.
    int stepX = Integer.compare((int) Math.signum(look.f_82479_), 0);
    int stepY = Integer.compare((int) Math.signum(look.f_82480_), 0);
    int stepZ = Integer.compare((int) Math.signum(look.f_82481_), 0);
    if (stepX == 0 && stepY == 0 && stepZ == 0) {
      return;
    }
    BlockPos cursor = startPos;
    for (int i = 0; i < steps; i++) {
      cursor = cursor.m_7918_(stepX, stepY, stepZ);
      // The walk ends at the first position the level check rejects, but air only skips a step and
      // does not stop the walk.
      if (!level.m_46805_(cursor)) {
        break;
      }
      BlockState state = level.m_8055_(cursor);
      if (state.m_60795_()) {
        continue;
      }
      if (!hitBlocks.add(cursor)) {
        continue;
      }
      handleBlockHit(player, level, cursor, mode, heatRatio);
      if (!isBedrock(state)) {
        emitContactFireAndSmoke(level, Vec3.m_82512_(cursor), heatRatio);
      }
    }
  }

  /**
   * Damage is configured damage × power multiplier, × 2.5 in HEAT_VISION mode, capped at 40:
   * damage 8 at multiplier 1.303 in that mode gives 26.06.
   */
  private static void handleEntityHit(Player shooter, ServerLevel level, LivingEntity target, Vec3 look,
      LaserMode mode, float powerMultiplier, float heatRatio) {
    NetheriteArmorBreaker.onLaserHit(level, target, target.m_20182_(), heatRatio);
    float baseDamage = (float) LaserConfig.runtimeDamage * powerMultiplier;
    if (mode == LaserMode.HEAT_VISION) {
      baseDamage *= 2.5F;
    }
    float damage = Math.min(40.0F, baseDamage);
    // Decided before damage is applied, from health at that moment; a cookable animal that this
    // hit can kill gets the long 100 fire value instead of 8 + round(8 × heat).
    boolean cookKill = isCookableAnimal(target) && target.m_21223_() <= damage;
    if (damage > 0.0F) {
      forceLaserDamage(target, level.m_269111_().m_269075_(shooter), damage);
    }
    // Knockback is along the look vector scaled by knockback × multiplier, plus a lift of 0.4 to
    // 1.2 that grows with heat.
    Vec3 impulse = look.m_82490_(LaserConfig.runtimeKnockback * powerMultiplier).m_82520_(0.0D, 0.40D + (heatRatio * 0.8D), 0.0D);
    target.m_20256_(target.m_20184_().m_82549_(impulse));
    target.f_19864_ = true;
    target.m_20254_(cookKill ? 100 : 8 + Math.round(heatRatio * 8.0F));
  }

  private static boolean isCookableAnimal(LivingEntity entity) {
    return entity instanceof Sheep
      || entity instanceof Pig
      || entity instanceof Cow;
  }

  /**
   * Checks run in order and the first match wins; sand turns into the block isGlass matches, so a
   * later shot, with a fresh hit set, destroys it as glass.
   */
  private static void handleBlockHit(ServerPlayer player, ServerLevel level, BlockPos hitPos, LaserMode mode, float heatRatio) {
    BlockState state = level.m_8055_(hitPos);
    if (state.m_60795_()) {
      return;
    }
    // Bedrock is still checked at 621 because this early return only fires when breaking is off.
    if (state.m_60713_(Blocks.f_50752_)) {
      if (!LaserConfig.runtimeBreakBedrock) {
        return;
      }
    }

    if (state.m_60713_(Blocks.f_152476_)) {
      handleWaterCauldronHit(player, level, hitPos, state, heatRatio);
      return;
    }

    String key = blockKey(level, hitPos);
    long now = level.m_46467_();
    long lastTick = BLOCK_LAST_TICK.getOrDefault(key, Long.MIN_VALUE);
    // Heat carries over only when this block was hit within the last 6 ticks; a gap of 7 restarts
    // at 1, and a never-hit block starts from MIN_VALUE.
    int heat = (now - lastTick <= 6L) ? BLOCK_HEAT.getOrDefault(key, 0) : 0;
    heat = Math.min(240, heat + 1);
    BLOCK_HEAT.put(key, heat);
    BLOCK_LAST_TICK.put(key, now);
    if (isBedrock(state)) {
      if (!LaserConfig.runtimeBreakBedrock) {
        return;
      }
      emitBedrockHeat(level, hitPos, heat, heatRatio);
      // Crack stage is heat / 12 for bedrock, capped at 9; obsidian uses heat / 6, so 30 hits show
      // stage 5.
      level.m_6801_(player.m_19879_(), hitPos, Math.min(9, heat / 12));
      // Counts hits, not ticks: bedrock breaks on its 120th consecutive hit, obsidian on its 60th,
      // and both drop their heat entries afterwards so the next block placed there starts cold.
      if (heat >= BEDROCK_BREAK_TICKS) {
        destroyLaserBlock(level, hitPos, state, player);
        BLOCK_HEAT.remove(key);
        BLOCK_LAST_TICK.remove(key);
        emitBedrockBreak(level, Vec3.m_82512_(hitPos));
      }
      return;
    }
    if (isObsidian(state)) {
      emitObsidianHeat(level, hitPos, state, heat, heatRatio);
      level.m_6801_(player.m_19879_(), hitPos, Math.min(9, heat / 6));
      if (heat >= OBSIDIAN_BREAK_TICKS) {
        destroyLaserBlock(level, hitPos, state, player);
        BLOCK_HEAT.remove(key);
        BLOCK_LAST_TICK.remove(key);
        emitObsidianBreak(level, Vec3.m_82512_(hitPos));
      }
      return;
    }
    if (isGlass(state)) {
      level.m_6801_(player.m_19879_(), hitPos, 9);
      destroyLaserBlock(level, hitPos, state, player);
      return;
    }
    if (isIce(state)) {
      level.m_6801_(player.m_19879_(), hitPos, 9);
      level.m_46597_(hitPos, Blocks.f_49990_.m_49966_());
      emitWaterVapor(level, Vec3.m_82512_(hitPos), 22 + Math.round(heatRatio * 18.0F));
      return;
    }
    if (isSnow(state)) {
      destroyLaserBlock(level, hitPos, state, player);
      emitWaterVapor(level, Vec3.m_82512_(hitPos), 18 + Math.round(heatRatio * 12.0F));
      return;
    }
    if (isLeaves(state)) {
      destroyLaserBlock(level, hitPos, state, player);
      igniteAbove(level, hitPos);
      return;
    }
    if (isWood(state)) {
      igniteAbove(level, hitPos);
      level.m_6801_(player.m_19879_(), hitPos, 9);
      destroyLaserBlock(level, hitPos, state, player);
      return;
    }
    if (isSand(state)) {
      level.m_46597_(hitPos, Blocks.f_50058_.m_49966_());
      emitGlassTransition(level, Vec3.m_82512_(hitPos));
      return;
    }
    if (isIron(state)) {
      emitIronGlow(level, Vec3.m_82512_(hitPos), heatRatio, heat);
      level.m_6801_(player.m_19879_(), hitPos, 9);
      destroyLaserBlock(level, hitPos, state, player);
      return;
    }
    if (isStoneLike(state)) {
      level.m_6801_(player.m_19879_(), hitPos, 9);
      destroyLaserBlock(level, hitPos, state, player);
      return;
    }

    // Blocks that match no category are broken outright, and HEAT_VISION also tries to set fire
    // above them first.
    if (mode == LaserMode.HEAT_VISION) {
      igniteAbove(level, hitPos);
    }
    level.m_6801_(player.m_19879_(), hitPos, 9);
    destroyLaserBlock(level, hitPos, state, player);
  }

  /**
   * With vanilla block particles off, the block's own static helper runs first, then the position
   * is replaced with a fixed default state, and a quieter block sound plays only while the
   * per-tick feedback budget lasts.
   */
  private static boolean destroyLaserBlock(ServerLevel level, BlockPos hitPos, BlockState state, ServerPlayer player) {
    if (!LaserConfig.runtimeVanillaBlockParticles) {
      Block.m_49950_(state, level, hitPos);
      boolean removed = level.m_46597_(hitPos, Blocks.f_50016_.m_49966_());
      if (consumeBlockFeedbackBudget(level)) {
        SoundType sound = state.m_60827_();
        level.m_7785_(hitPos.m_123341_() + 0.5D, hitPos.m_123342_() + 0.5D, hitPos.m_123343_() + 0.5D,
          sound.m_56775_(), SoundSource.BLOCKS, sound.m_56773_() * 0.5F, sound.m_56774_() * 0.8F, false);
      }
      return removed;
    }
    // With vanilla particles on, the level's own destroy call is used with the player as breaker.
    return level.m_46953_(hitPos, false, player);
  }

  /**
   * Boils a water cauldron down one level per 30 consecutive hits (gaps of 6 ticks or less); at
   * level 1 it is replaced by a fixed default state and its boiling spot is dropped.
   */
  private static void handleWaterCauldronHit(ServerPlayer player, ServerLevel level, BlockPos hitPos, BlockState state,
      float heatRatio) {
    String key = blockKey(level, hitPos);
    long now = level.m_46467_();
    long lastTick = BLOCK_LAST_TICK.getOrDefault(key, Long.MIN_VALUE);
    int heat = (now - lastTick <= 6L) ? BLOCK_HEAT.getOrDefault(key, 0) : 0;
    heat = Math.min(60, heat + 1);
    BLOCK_HEAT.put(key, heat);
    BLOCK_LAST_TICK.put(key, now);
    trackBoilingSpot(level, hitPos, heatRatio, now);

    // Light bubbling is drawn on ticks divisible by 4 while heat builds.
    if (LaserConfig.runtimeVisualEffects && LaserConfig.runtimeParticleIntensity > 0 && now % 4L == 0L) {
      Vec3 center = Vec3.m_82512_(hitPos).m_82520_(0.0D, 0.35D, 0.0D);
      int intensity = LaserConfig.runtimeParticleIntensity;
      spawnParticle(level, ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 4 + intensity, 0.18D, 0.12D, 0.18D, 0.025D);
      spawnParticle(level, ParticleTypes.f_123772_, center.f_82479_, center.f_82480_ - 0.15D, center.f_82481_, 2 + (intensity / 2), 0.16D, 0.08D, 0.16D, 0.010D);
    }

    if (heat < 30) {
      return;
    }

    // Heat is cleared before the level drops, so the next level needs another 30 hits.
    BLOCK_HEAT.remove(key);
    BLOCK_LAST_TICK.remove(key);
    int cauldronLevel = state.m_61143_(LayeredCauldronBlock.f_153514_);
    if (cauldronLevel > 1) {
      level.m_46597_(hitPos, state.m_61124_(LayeredCauldronBlock.f_153514_, cauldronLevel - 1));
    } else {
      level.m_46597_(hitPos, Blocks.f_50256_.m_49966_());
      BOILING_SPOTS.remove(spotKey(level, hitPos));
    }
    emitWaterVapor(level, Vec3.m_82512_(hitPos).m_82520_(0.0D, 0.40D, 0.0D), 20 + Math.round(heatRatio * 14.0F));
    if (LaserConfig.runtimeSoundEnabled) {
      level.m_6263_(null, hitPos.m_123341_() + 0.5D, hitPos.m_123342_() + 0.5D, hitPos.m_123343_() + 0.5D,
        SoundEvents.f_11937_, SoundSource.BLOCKS, 0.8F, 1.25F);
    }
  }

  /**
   * Uses a ":spot:" prefix so boiling-spot keys never collide with block or fluid heat keys at the
   * same position.
   */
  private static String spotKey(ServerLevel level, BlockPos hitPos) {
    return level.m_46472_().m_135782_() + ":spot:" + hitPos.m_121878_();
  }

  /**
   * Creates or refreshes a boiling spot; each call pushes its expiry to now + 300 and stores the
   * latest heat ratio for the ambient damage.
   */
  private static void trackBoilingSpot(ServerLevel level, BlockPos hitPos, float heatRatio, long now) {
    String key = spotKey(level, hitPos);
    BoilingSpot spot = BOILING_SPOTS.get(key);
    if (spot == null) {
      if (BOILING_SPOTS.size() >= MAX_BOILING_SPOTS) {
        return; // Sunucu/ağ koruması: çok sayıda kaynakta yeni spot yaratma.
      }
      spot = new BoilingSpot(level.m_46472_(), hitPos.m_7949_());
      spot.boilStartTick = now;
      BOILING_SPOTS.put(key, spot);
    }
    spot.heatRatio = heatRatio;
    spot.expiryTick = now + BOIL_RESIDUAL_TICKS;
    if (!LaserConfig.runtimeSoundEnabled) {
      return;
    }
    // The first boil sound waits 40 ticks after the spot began, then repeats every 158 ticks: a
    // spot started at 1000 sounds at 1040, then 1198 if still hit.
    if ((now - spot.boilStartTick) < BOIL_SOUND_DELAY_TICKS || now < spot.nextSoundTick) {
      return;
    }

    spot.nextSoundTick = now + BOIL_SOUND_REPEAT_TICKS;
    Vec3 center = Vec3.m_82512_(hitPos);
    // Sent only to players within 48 blocks in the spot's dimension.
    ModNetworking.CHANNEL.send(
        PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(center.f_82479_, center.f_82480_, center.f_82481_, 48.0D, level.m_46472_())),
        new PacketWaterBoilSound(center.f_82479_, center.f_82480_, center.f_82481_));
  }

  /**
   * Must be called regularly from outside for spots to age, steam and hurt anyone in them; the
   * iterator's remove is used because entries are dropped while walking the map.
   */
  public static void tickBoilingSpots(MinecraftServer server) {
    if (BOILING_SPOTS.isEmpty()) {
      return;
    }

    Iterator<Map.Entry<String, BoilingSpot>> iterator = BOILING_SPOTS.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, BoilingSpot> entry = iterator.next();
      BoilingSpot spot = entry.getValue();
      // A spot whose dimension no longer resolves to a level is removed.
      ServerLevel level = server.m_129880_(spot.dimension);
      if (level == null) {
        iterator.remove();
        continue;
      }

      long now = level.m_46467_();
      // A spot is kept while its position still holds water or the water-cauldron block; anything
      // else drops it early.
      boolean stillWater = level.m_6425_(spot.pos).m_192917_(Fluids.f_76193_)
          || level.m_8055_(spot.pos).m_60713_(Blocks.f_152476_);
      if (now > spot.expiryTick || !stillWater) {
        iterator.remove();
        continue;
      }

      // Effects run only on that level's ticks divisible by 10, not every tick the method is
      // called.
      if ((now % BOIL_AMBIENT_INTERVAL_TICKS) != 0L) {
        continue;
      }
      emitResidualSteam(level, spot);
      damageBoilingSpotOccupants(level, spot);
    }
  }

  private static void emitResidualSteam(ServerLevel level, BoilingSpot spot) {
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0) {
      return;
    }
    Vec3 center = Vec3.m_82512_(spot.pos);
    int intensity = Math.max(1, LaserConfig.runtimeParticleIntensity / 2);
    spawnParticle(level, ParticleTypes.f_123796_, center.f_82479_, center.f_82480_ + 0.12D, center.f_82481_, 1 + intensity, 0.26D, 0.18D, 0.26D, 0.018D);
    spawnParticle(level, ParticleTypes.f_123795_, center.f_82479_, center.f_82480_, center.f_82481_, 1 + (intensity / 2), 0.20D, 0.10D, 0.20D, 0.010D);
  }

  /**
   * The search box is the block inflated by 0.9 on each side, 2.8 wide; damage is 3 + 6 × heat, so
   * heat 0.5 gives 6.
   */
  private static void damageBoilingSpotOccupants(ServerLevel level, BoilingSpot spot) {
    AABB area = new AABB(spot.pos).m_82400_(BOIL_ENTITY_CHECK_RADIUS);
    List<LivingEntity> targets = level.m_6443_(
        LivingEntity.class,
        area,
        target -> target.m_6084_() && (target.m_20069_() || target.m_20072_()));
    if (targets.isEmpty()) {
      return;
    }

    float damage = Math.min(10.0F, 3.0F + (spot.heatRatio * 6.0F));
    for (LivingEntity target : targets) {
      forceLaserDamage(target, level.m_269111_().m_269264_(), damage);
      target.m_20254_(2);
    }
  }

  /**
   * Sets the block above on fire only when that position passes the level check and the fire state
   * can stay there.
   */
  private static void igniteAbove(ServerLevel level, BlockPos hitPos) {
    BlockPos above = hitPos.m_7494_();
    if (level.m_46859_(above) && Blocks.f_50083_.m_49966_().m_60710_(level, above)) {
      level.m_46597_(above, Blocks.f_50083_.m_49966_());
    }
  }

  private static boolean isBedrock(BlockState state) {
    return state.m_60713_(Blocks.f_50752_);
  }

  private static boolean isObsidian(BlockState state) {
    return state.m_60713_(Blocks.f_50080_) || state.m_60713_(Blocks.f_50723_);
  }

  private static boolean isGlass(BlockState state) {
    // Besides the two listed blocks, any block whose string form contains "glass" counts.
    return state.m_60713_(Blocks.f_50058_) || state.m_60713_(Blocks.f_152498_) || state.m_60734_().m_7705_().contains("glass");
  }

  private static boolean isIce(BlockState state) {
    return state.m_60713_(Blocks.f_50126_) || state.m_60713_(Blocks.f_50354_) || state.m_60713_(Blocks.f_50568_);
  }

  private static boolean isSnow(BlockState state) {
    return state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_50127_) || state.m_60713_(Blocks.f_152499_);
  }

  private static boolean isLeaves(BlockState state) {
    return state.m_204336_(BlockTags.f_13035_);
  }

  private static boolean isWood(BlockState state) {
    return state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_);
  }

  private static boolean isSand(BlockState state) {
    return state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49993_);
  }

  private static boolean isIron(BlockState state) {
    return state.m_60713_(Blocks.f_50075_)
        || state.m_60713_(Blocks.f_50183_)
        || state.m_60713_(Blocks.f_50166_)
        || state.m_60713_(Blocks.f_50376_)
        || state.m_60713_(Blocks.f_152598_)
        || state.m_60713_(Blocks.f_49996_)
        || state.m_60713_(Blocks.f_152468_)
        || state.m_60713_(Blocks.f_50184_);
  }

  private static boolean isStoneLike(BlockState state) {
    return state.m_60713_(Blocks.f_50069_)
        || state.m_60713_(Blocks.f_50652_)
        || state.m_60713_(Blocks.f_152550_)
        || state.m_60713_(Blocks.f_152551_)
        || state.m_60713_(Blocks.f_50334_)
        || state.m_60713_(Blocks.f_50228_)
        || state.m_60713_(Blocks.f_50122_)
        || state.m_60713_(Blocks.f_50076_)
        || state.m_60713_(Blocks.f_50222_);
  }

  /**
   * Allows a set number of block-break sounds per game tick; the only caller runs with vanilla
   * particles off, so it gets 8 per tick.
   */
  private static boolean consumeBlockFeedbackBudget(ServerLevel level) {
    long tick = level.m_46467_();
    if (tick != BLOCK_FEEDBACK_TICK) {
      BLOCK_FEEDBACK_TICK = tick;
      BLOCK_FEEDBACK_REMAINING = LaserConfig.runtimeVanillaBlockParticles ? 24 : 8;
    }
    if (BLOCK_FEEDBACK_REMAINING <= 0) {
      return false;
    }
    BLOCK_FEEDBACK_REMAINING--;
    return true;
  }

  /**
   * Grants at most the rest of a per-tick pool: intensity 5 gives 64 + 60 = 124 particles per
   * tick, and any intensity of 10 or more gives 184.
   */
  private static int particleBudget(ServerLevel level, int requested) {
    // Returns 0 whenever effects are off or intensity is 0 or below, so every spawnParticle call
    // is silenced then, even from emitters that clamp intensity to at least 1.
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0 || requested <= 0) {
      return 0;
    }
    long tick = level.m_46467_();
    if (tick != PARTICLE_BUDGET_TICK) {
      PARTICLE_BUDGET_TICK = tick;
      // Intensity arttikca toplam partikul havuzunu hafif buyut, ama tick basina ust sinir koru.
      PARTICLE_BUDGET_REMAINING = 64 + Math.min(10, LaserConfig.runtimeParticleIntensity) * 12;
    }
    int allowed = Math.min(requested, PARTICLE_BUDGET_REMAINING);
    PARTICLE_BUDGET_REMAINING -= allowed;
    return allowed;
  }

  /**
   * Sends the budget-trimmed count, not the requested one, and skips the send entirely once the
   * tick's pool is used up.
   */
  private static void spawnParticle(ServerLevel level, ParticleOptions type, double x, double y,
      double z, int count, double dx, double dy, double dz, double speed) {
    int allowed = particleBudget(level, count);
    if (allowed <= 0) {
      return;
    }
    level.m_8767_(type, x, y, z, allowed, dx, dy, dz, speed);
  }

  private static void emitIronGlow(ServerLevel level, Vec3 at, float heatRatio, int heat) {
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0) {
      return;
    }
    int intensity = LaserConfig.runtimeParticleIntensity;
    spawnParticle(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 8 + (intensity * 2) + (heat / 20), 0.25D, 0.25D, 0.25D, 0.040D);
    spawnParticle(level, ParticleTypes.f_123756_, at.f_82479_, at.f_82480_, at.f_82481_, Math.max(1, Math.round(heatRatio * 5.0F)), 0.20D, 0.20D, 0.20D, 0.020D);
  }

  private static void emitGlassTransition(ServerLevel level, Vec3 at) {
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0) {
      return;
    }
    int intensity = LaserConfig.runtimeParticleIntensity;
    spawnParticle(level, ParticleTypes.f_175830_, at.f_82479_, at.f_82480_, at.f_82481_, 8 + (intensity * 2), 0.35D, 0.35D, 0.35D, 0.040D);
    spawnParticle(level, ParticleTypes.f_123762_, at.f_82479_, at.f_82480_ + 0.20D, at.f_82481_, 12, 0.30D, 0.40D, 0.30D, 0.030D);
  }

  private static void emitObsidianHeat(ServerLevel level, BlockPos hitPos, BlockState state, int blockHeat, float heatRatio) {
    if (!LaserConfig.runtimeVisualEffects) {
      return;
    }
    Vec3 at = Vec3.m_82512_(hitPos);
    int intensity = Math.max(1, LaserConfig.runtimeParticleIntensity);
    int progress = Math.min(9, blockHeat / 12);
    spawnParticle(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 16 + (intensity * 5) + (progress * 4), 0.45D, 0.55D, 0.45D, 0.080D + (heatRatio * 0.040D));
    spawnParticle(level, ParticleTypes.f_123762_, at.f_82479_, at.f_82480_ + 0.25D, at.f_82481_, 12 + (intensity * 4) + (progress * 3), 0.42D, 0.70D, 0.42D, 0.045D);
    spawnParticle(level, ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 0.45D, at.f_82481_, 6 + (progress * 2), 0.35D, 0.90D, 0.35D, 0.035D);
    spawnParticle(level, ParticleTypes.f_175830_, at.f_82479_, at.f_82480_, at.f_82481_, 8 + (progress * 3), 0.45D, 0.45D, 0.45D, 0.080D);
  }

  private static void emitBedrockHeat(ServerLevel level, BlockPos hitPos, int blockHeat, float heatRatio) {
    // Runs only on even ticks, halving particle traffic during the long bedrock heat-up.
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0 || (level.m_46467_() % 2L) != 0L) {
      return;
    }
    Vec3 at = Vec3.m_82512_(hitPos);
    int intensity = LaserConfig.runtimeParticleIntensity;
    int progress = Math.min(10, blockHeat / 12);
    // Capped so a fully heated block at high intensity does not ask for more than 72 dust, 80
    // smoke or 64 ember particles.
    int dust = Math.min(72, 28 + (intensity * 4) + (progress * 3));
    int embers = Math.min(64, 24 + (intensity * 4) + (progress * 2));
    spawnParticle(level, ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 0.45D, at.f_82481_, dust, 0.52D, 0.92D, 0.52D, 0.045D);
    spawnParticle(level, ParticleTypes.f_123762_, at.f_82479_, at.f_82480_ + 0.30D, at.f_82481_, Math.min(80, dust + 12), 0.44D, 0.72D, 0.44D, 0.035D);
    spawnParticle(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_ + 0.10D, at.f_82481_, embers, 0.48D, 0.62D, 0.48D, 0.080D + (heatRatio * 0.050D));
  }

  private static void emitBedrockBreak(ServerLevel level, Vec3 at) {
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0) {
      return;
    }
    spawnParticle(level, ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 0.45D, at.f_82481_, 80, 0.70D, 1.00D, 0.70D, 0.055D);
    spawnParticle(level, ParticleTypes.f_123762_, at.f_82479_, at.f_82480_ + 0.25D, at.f_82481_, 64, 0.60D, 0.85D, 0.60D, 0.045D);
    spawnParticle(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 96, 0.65D, 0.85D, 0.65D, 0.120D);
  }

  private static void emitObsidianBreak(ServerLevel level, Vec3 at) {
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0) {
      return;
    }
    spawnParticle(level, ParticleTypes.f_123744_, at.f_82479_, at.f_82480_, at.f_82481_, 80, 0.65D, 0.75D, 0.65D, 0.120D);
    spawnParticle(level, ParticleTypes.f_123755_, at.f_82479_, at.f_82480_ + 0.35D, at.f_82481_, 42, 0.55D, 1.00D, 0.55D, 0.045D);
    spawnParticle(level, ParticleTypes.f_175830_, at.f_82479_, at.f_82480_, at.f_82481_, 45, 0.65D, 0.65D, 0.65D, 0.120D);
    if (LaserConfig.runtimeSoundEnabled) {
      level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_12442_, SoundSource.BLOCKS, 1.0F, 0.55F);
    }
  }

  /**
   * Draws only on ticks divisible by 3; heat above 0.75 adds one more plume.
   */
  private static void emitContactFireAndSmoke(ServerLevel level, Vec3 point, float heatRatio) {
    if ((level.m_46467_() % 3L) != 0L) {
      return;
    }
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0) {
      return;
    }
    int intensity = LaserConfig.runtimeParticleIntensity;
    int heatBoost = Math.round(heatRatio * 24.0F);
    spawnParticle(level, ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, Math.min(72, 12 + (intensity * 4) + heatBoost), 0.30D, 0.35D, 0.30D, 0.080D + (heatRatio * 0.030D));
    spawnParticle(level, ParticleTypes.f_123762_, point.f_82479_, point.f_82480_ + 0.15D, point.f_82481_, Math.min(60, 10 + (intensity * 3) + heatBoost), 0.40D, 0.55D, 0.40D, 0.040D);
    spawnParticle(level, ParticleTypes.f_123755_, point.f_82479_, point.f_82480_ + 0.35D, point.f_82481_, Math.min(36, 6 + (intensity * 2) + Math.round(heatRatio * 14.0F)), 0.32D, 0.70D, 0.32D, 0.030D);
    if (heatRatio > 0.75F) {
      spawnParticle(level, ParticleTypes.f_123777_, point.f_82479_, point.f_82480_ + 0.50D, point.f_82481_, 10 + Math.round(heatRatio * 20.0F), 0.45D, 0.90D, 0.45D, 0.025D);
    }
  }

  private static void sendBlastSound(ServerLevel level, Vec3 at) {
    ModNetworking.CHANNEL.send(
        PacketDistributor.NEAR.with(() -> new PacketDistributor.TargetPoint(at.f_82479_, at.f_82480_, at.f_82481_, 128.0D, level.m_46472_())),
        new PacketBlastSound(at.f_82479_, at.f_82480_, at.f_82481_));
  }

  /**
   * Explodes at most once per 2 ticks at the beam end with the player as source, breaking blocks;
   * power is explosion power + 1.8 clamped to 2.4..3.8, so 1.0 gives 2.8 and 3.0 gives 3.8.
   */
  private static void maybeBlastMode(ServerLevel level, ServerPlayer player, Vec3 point, HeatTargetState state, long now) {
    if (!state.canBlast(now)) {
      return;
    }
    state.markBlast(now);
    float power = Math.min(3.8F, Math.max(2.4F, (float) LaserConfig.runtimeExplosionPower + 1.8F));
    level.m_255391_(player, point.f_82479_, point.f_82480_, point.f_82481_, power, false, Level.ExplosionInteraction.BLOCK);
    if (LaserConfig.runtimeSoundEnabled) {
      sendBlastSound(level, point);
    }
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0) {
      return;
    }
    emitContactFireAndSmoke(level, point, 1.0F);
    int intensity = LaserConfig.runtimeParticleIntensity;
    spawnParticle(level, ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 28 + (intensity * 10), 0.65D, 0.75D, 0.65D, 0.140D);
    spawnParticle(level, ParticleTypes.f_123755_, point.f_82479_, point.f_82480_ + 0.30D, point.f_82481_, 20 + (intensity * 5), 0.55D, 0.90D, 0.55D, 0.050D);
  }

  /**
   * Fires only when charge is at least 300 and the shared burst cooldown has passed, using the
   * same power clamp as blast mode.
   */
  private static void maybeAutoBurst(ServerLevel level, ServerPlayer player, Vec3 point, HeatTargetState state, long now) {
    if (!state.isOvercharged() || !state.canBurst(now)) {
      return;
    }
    state.markBurst(now);
    float power = Math.min(3.8F, Math.max(AUTO_BURST_POWER_CAP, (float) LaserConfig.runtimeExplosionPower + 1.8F));
    level.m_255391_(player, point.f_82479_, point.f_82480_, point.f_82481_, power, false, Level.ExplosionInteraction.BLOCK);
    if (LaserConfig.runtimeVisualEffects && LaserConfig.runtimeParticleIntensity > 0) {
      emitContactFireAndSmoke(level, point, 1.0F);
      int intensity = LaserConfig.runtimeParticleIntensity;
      spawnParticle(level, ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 18 + (intensity * 8), 0.50D, 0.60D, 0.50D, 0.120D);
    }
    if (LaserConfig.runtimeSoundEnabled) {
      sendBlastSound(level, point);
    }
  }

  /**
   * Runs when either end of the beam passes the level's per-position check, every fourth tick; the
   * loop includes both ends, so a 40-block beam takes 40 / 6 = 6 steps and 7 sample points.
   */
  private static void emitRainInteraction(ServerLevel level, Vec3 from, Vec3 to) {
    if (!level.m_46758_(BlockPos.m_274446_(from)) && !level.m_46758_(BlockPos.m_274446_(to))) {
      return;
    }
    if (!LaserConfig.runtimeVisualEffects || LaserConfig.runtimeParticleIntensity <= 0) {
      return;
    }
    if ((level.m_46467_() % 4L) != 0L) {
      return;
    }
    double distance = from.m_82554_(to);
    int steps = Math.min(10, Math.max(3, (int) (distance / 6.0D)));
    for (int i = 0; i <= steps; i++) {
      Vec3 sample = from.m_165921_(to, (double) i / steps);
      spawnParticle(level, ParticleTypes.f_175830_, sample.f_82479_, sample.f_82480_, sample.f_82481_, 2, 0.08D, 0.08D, 0.08D, 0.020D);
      spawnParticle(level, ParticleTypes.f_123804_, sample.f_82479_, sample.f_82480_ + 0.15D, sample.f_82481_, 1, 0.12D, 0.22D, 0.12D, 0.010D);
    }
  }

  /**
   * Drops water entries idle over 600 ticks and block entries over 1200, then removes keys present
   * in only one map of each pair so heat and last-tick maps stay in step.
   */
  private static void pruneHeatMaps(long now) {
    WATER_LAST_TICK.entrySet().removeIf(entry -> now - entry.getValue() > 600L);
    WATER_LAST_TICK.keySet().removeIf(key -> !WATER_HEAT.containsKey(key));
    WATER_HEAT.keySet().removeIf(key -> !WATER_LAST_TICK.containsKey(key));
    BLOCK_LAST_TICK.entrySet().removeIf(entry -> now - entry.getValue() > 1200L);
    BLOCK_LAST_TICK.keySet().removeIf(key -> !BLOCK_HEAT.containsKey(key));
    BLOCK_HEAT.keySet().removeIf(key -> !BLOCK_LAST_TICK.containsKey(key));
  }

  /**
   * Per-player charge from 0 to 600, grown by the ticks between shots and reset by gaps of more
   * than 20 ticks; the heat ratio and power multiplier are derived from it.
   */
  private static final class HeatTargetState {

    private String targetKey = "";
    private int chargeTicks = 0;
    private long lastSeenTick = Long.MIN_VALUE;
    private long lastBurstTick = Long.MIN_VALUE;
    private long lastBlastTick = Long.MIN_VALUE;

    /**
     * The first call counts as 1 tick; later calls add the gap, capped at 20 per call, and a gap
     * over 20 or a repeat in the same tick restarts charge at 1 and clears both cooldowns.
     */
    private void track(String key, Vec3 look, long now) {
      long delta;
      if (lastSeenTick == Long.MIN_VALUE) {
        delta = 1L;
      } else {
        delta = now - lastSeenTick;
      }

      boolean shouldReset = delta <= 0L || delta > 20L;
      if (shouldReset) {
        chargeTicks = 0;
        lastBurstTick = Long.MIN_VALUE;
        lastBlastTick = Long.MIN_VALUE;
        delta = 1L;
      }

      this.targetKey = key;
      this.lastSeenTick = now;
      // Firing every 4 ticks adds 4 per shot, so charge reaches 300 (heat ratio 1.0) after 75
      // shots and stops at 600.
      this.chargeTicks = Math.min(600, this.chargeTicks + (int) Math.min(20L, delta));
    }

    private int getChargeTicks() {
      return chargeTicks;
    }

    /**
     * Full heat at 300 charge ticks, halfway between there and the 600 cap, so overcharge raises
     * no value that depends on the ratio.
     */
    private float getHeatRatio() {
      return Math.min(1.0F, chargeTicks / 300.0F);
    }

    /**
     * Piecewise linear, about 1.0 to 1.15, then to 1.45, then to 1.705; ratio 0.5 gives 1.15 +
     * 0.17 × 0.9 = 1.303, and the pieces almost meet at 0.33 and 0.66.
     */
    private float getPowerMultiplier() {
      float ratio = getHeatRatio();
      if (ratio < 0.33F) {
        return 1.0F + (ratio * 0.45F);
      }
      if (ratio < 0.66F) {
        return 1.15F + ((ratio - 0.33F) * 0.90F);
      }
      return 1.45F + ((ratio - 0.66F) * 0.75F);
    }

    private boolean isOvercharged() {
      return chargeTicks >= 300;
    }

    /**
     * Both burst and blast use a 2-tick spacing, measured from the last mark call.
     */
    private boolean canBurst(long now) {
      return lastBurstTick == Long.MIN_VALUE || (now - lastBurstTick) >= BLAST_MODE_INTERVAL;
    }

    private void markBurstCooldown(long now) {
      lastBurstTick = now;
    }

    private boolean canBlast(long now) {
      return lastBlastTick == Long.MIN_VALUE || (now - lastBlastTick) >= BLAST_MODE_INTERVAL;
    }

    private void markBlast(long now) {
      lastBlastTick = now;
    }

    private void markBurst(long now) {
      lastBurstTick = now;
      chargeTicks = Math.max(300, chargeTicks);
    }
  }

  /**
   * One water position being boiled, with when it started, when it expires, when its next sound
   * may play and the last heat ratio that hit it.
   */
  private static final class BoilingSpot {

    private final ResourceKey<Level> dimension;
    private final BlockPos pos;
    private long boilStartTick;
    private long expiryTick;
    private long nextSoundTick = Long.MIN_VALUE;
    private float heatRatio;

    private BoilingSpot(ResourceKey<Level> dimension, BlockPos pos) {
      this.dimension = dimension;
      this.pos = pos;
    }
  }

  /**
   * Keys combine the dimension id, a type word and the position's long form, so equal positions in
   * different dimensions stay separate.
   */
  private static String fluidKey(ServerLevel level, BlockPos pos) {
    return level.m_46472_().m_135782_() + ":fluid:" + pos.m_121878_();
  }

  private static String blockKey(ServerLevel level, BlockPos pos) {
    return level.m_46472_().m_135782_() + ":block:" + pos.m_121878_();
  }
}
