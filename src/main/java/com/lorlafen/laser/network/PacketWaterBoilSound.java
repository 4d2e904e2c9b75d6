/*
 * Carries one boil position as three doubles over the network and, on receipt, adds it to a shared
 * static queue that consumers poll later. The handler defers the add to the context's queued work
 * and marks the packet handled at once, before that work runs.
 */
package com.lorlafen.laser.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public final class PacketWaterBoilSound {
    /**
     * Boil positions wait here until something polls them; consumers get null once the queue is
     * empty.
     */
    private static final Queue<Vec3> PENDING = new ConcurrentLinkedQueue<>();

    private final double x;
    private final double y;
    private final double z;

    public PacketWaterBoilSound(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static void encode(PacketWaterBoilSound message, FriendlyByteBuf buffer) {
        buffer.writeDouble(message.x);
        buffer.writeDouble(message.y);
        buffer.writeDouble(message.z);
    }

    /**
     * Java evaluates arguments left to right, so the three reads fill x, y, z in the same order
     * encode wrote them; the two methods must change together.
     */
    public static PacketWaterBoilSound decode(FriendlyByteBuf buffer) {
        return new PacketWaterBoilSound(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void handle(PacketWaterBoilSound message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ctx.enqueueWork(() -> {
            // Holds at most 32 positions; any further boils are dropped until consumers drain the
            // queue.
            if (PENDING.size() < 32) {
                PENDING.add(new Vec3(message.x, message.y, message.z));
            }
        });
        ctx.setPacketHandled(true);
    }

    /**
     * Removes and returns the oldest waiting position; each position is handed to one caller only.
     */
    public static Vec3 consumePendingPosition() {
        return PENDING.poll();
    }
}
