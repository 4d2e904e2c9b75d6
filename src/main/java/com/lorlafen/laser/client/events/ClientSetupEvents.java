/*
 * Client start-up: loads the laser config, syncs eye calibration from it, then registers the tick,
 * beam-render and blast-shake handlers on the Forge event bus.
 */
package com.lorlafen.laser.client.events;

import com.lorlafen.laser.LorlafenLaser;
import com.lorlafen.laser.client.calibration.EyeCalibrationData;
import com.lorlafen.laser.client.effects.BlastShakeClient;
import com.lorlafen.laser.config.LaserConfig;

import net.minecraftforge.common.MinecraftForge;

// Client tarafı not: Burada yazılan kodlar yalnızca oyuncunun bilgisayarında çalışır.
public class ClientSetupEvents {

    /**
     * Config is read from file before calibration syncs from it, and both happen before any
     * handler is registered.
     */
    public static void setup() {
        LaserConfig.syncFromFile();
        EyeCalibrationData.syncFromConfig();
        MinecraftForge.EVENT_BUS.register(new ClientTickHandler());
        MinecraftForge.EVENT_BUS.register(new BeamRenderHandler());
        MinecraftForge.EVENT_BUS.register(new BlastShakeClient());
        LorlafenLaser.LOGGER.info("LorlafenLaser client tarafı hazır - seçilebilir renkli ışın motoru başlatıldı.");
    }
}
