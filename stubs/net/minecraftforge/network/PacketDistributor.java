// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Which clients a message from the server reaches, judged by each client's own server player. */
public class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((arg, receiver) -> true);
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>((p, receiver) ->
            receiver.m_9236_().m_46472_().equals(p.dim) && receiver.m_20238_(new Vec3(p.x, p.y, p.z)) <= p.r * p.r);
    /**
     * Reaches every player in the entity's level, while Forge reaches only players tracking the
     * entity, plus the entity itself when it is a player.
     */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>((entity, receiver) ->
            entity == receiver || entity.m_9236_() == receiver.m_9236_());

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget noArg() { return new PacketTarget(receiver -> reaches.test(null, receiver)); }

    public PacketTarget with(Supplier<T> argument) {
        T value = argument.get();
        return new PacketTarget(receiver -> reaches.test(value, receiver));
    }

    public static final class PacketTarget {
        private final java.util.function.Predicate<ServerPlayer> reaches;

        PacketTarget(java.util.function.Predicate<ServerPlayer> reaches) {
            this.reaches = reaches;
        }

        public boolean reaches(ServerPlayer receiver) { return reaches.test(receiver); }
    }

    public static final class TargetPoint {
        final double x;
        final double y;
        final double z;
        final double r;
        final ResourceKey<Level> dim;

        public TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.r = r;
            this.dim = dim;
        }
    }
}
