/*
 * Mod entry point that wires setup into Forge's two event buses. The constructor subscribes
 * commonSetup on the mod bus and registers the common and client config specs. It then puts this
 * instance and a new ServerTickHandler on the game bus, where onRegisterCommands forwards command
 * registration. The nested ClientModEvents class is subscribed on the mod bus only on the physical
 * client, where it queues client setup and registers the five key mappings.
 */
package com.lorlafen.laser;

import com.lorlafen.laser.client.ModKeybinds;
import com.lorlafen.laser.client.events.ClientSetupEvents;
import com.lorlafen.laser.common.commands.LaserCommands;
import com.lorlafen.laser.common.events.ServerTickHandler;
import com.lorlafen.laser.config.LaserConfig;
import com.lorlafen.laser.network.ModNetworking;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(LorlafenLaser.MOD_ID)
public class LorlafenLaser {
    public static final String MOD_ID = "flawylaser";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public LorlafenLaser() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        bus.addListener(this::commonSetup);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, LaserConfig.COMMON_SPEC, MOD_ID + "-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, LaserConfig.CLIENT_SPEC, MOD_ID + "-client.toml");

        // Registering this instance is what lets the @SubscribeEvent method onRegisterCommands
        // receive RegisterCommandsEvent.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new ServerTickHandler());
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers ModNetworking.register so it runs on the main thread after the setup
        // event rather than on a parallel setup thread.
        event.enqueueWork(ModNetworking::register);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        LaserCommands.register(event);
    }

    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            event.enqueueWork(ClientSetupEvents::setup);
        }

        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(ModKeybinds.KEY_HEAT_VISION);
            event.register(ModKeybinds.KEY_BLAST);
            event.register(ModKeybinds.KEY_OPEN_GUI);
            event.register(ModKeybinds.KEY_CALIBRATE);
            event.register(ModKeybinds.KEY_GLOWING_EYES);
        }
    }
}
