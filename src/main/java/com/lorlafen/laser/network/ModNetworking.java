/*
 * Creates one Forge SimpleChannel and registers six message types on it, each with its encode,
 * decode and handle methods. Both the client and the server check compare the remote version
 * string to PROTOCOL_VERSION, so peers must report an identical value to connect.
 */
package com.lorlafen.laser.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetworking {
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("flawylaser", "main"),
            () -> PROTOCOL_VERSION,
            v -> PROTOCOL_VERSION.equals(v),
            v -> PROTOCOL_VERSION.equals(v)
    );

    /**
     * Discriminator counter: register() hands out 0 through 5 in call order, so both sides must
     * register the same messages in the same order for the ids to match.
     */
    private static int id = 0;

    public static void register() {
        CHANNEL.registerMessage(id++, PacketToggleMode.class, PacketToggleMode::encode, PacketToggleMode::decode, PacketToggleMode::handle);
        CHANNEL.registerMessage(id++, PacketSyncConfig.class, PacketSyncConfig::encode, PacketSyncConfig::decode, PacketSyncConfig::handle);
        CHANNEL.registerMessage(id++, PacketBeamEffect.class, PacketBeamEffect::encode, PacketBeamEffect::decode, PacketBeamEffect::handle);
        CHANNEL.registerMessage(id++, PacketBlastSound.class, PacketBlastSound::encode, PacketBlastSound::decode, PacketBlastSound::handle);
        CHANNEL.registerMessage(id++, PacketGlowState.class, PacketGlowState::encode, PacketGlowState::decode, PacketGlowState::handle);
        CHANNEL.registerMessage(id++, PacketWaterBoilSound.class, PacketWaterBoilSound::encode, PacketWaterBoilSound::decode, PacketWaterBoilSound::handle);
    }
}
