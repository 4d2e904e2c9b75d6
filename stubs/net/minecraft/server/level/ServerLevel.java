// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Map<BlockPos, BlockState> blocks, File dataDir) {
        super(dimension, blocks);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    public MinecraftServer getServer() { return server; }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** sendParticles */
    public int m_8767_(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Only logs and returns the requested count; the host sends packets and returns how many
        // players received them.
        log.add(String.format(java.util.Locale.ROOT, "particles %s x%d at (%.1f, %.1f, %.1f)", type.m_6012_(), count, x, y, z));
        return count;
    }

    /** sendParticles to one player */
    public boolean sendParticles(ServerPlayer player, ParticleOptions type, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        log.add(String.format(java.util.Locale.ROOT, "particles %s x%d at (%.1f, %.1f, %.1f) to %s", type.m_6012_(), count, x, y, z, player.m_7755_().getString()));
        // Always true in this stub; the host returns false when the player is too far away.
        return true;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** One game tick: time, burning and motion of every entity. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) e.tick();
    }
}
