// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's level: it sees the server level's blocks and clock and holds its own copies of the entities. */
public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), server.blocks());
        this.server = server;
    }

    /** getGameTime: the server's, as the host keeps the client's clock in step with it. */
    @Override
    public long m_46467_() { return server.m_46467_(); }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() { return entities; }

    /** addParticle */
    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        log.add(String.format(java.util.Locale.ROOT, "client particle %s at (%.1f, %.1f, %.1f)", type.m_6012_(), x, y, z));
    }
}
