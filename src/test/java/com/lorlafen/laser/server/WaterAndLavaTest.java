/*
 * Puts a column of three water blocks in the beam with a pig inside it and a cow off to the side.
 * It then keeps the beam on and checks in stages. At 30 ticks there is still no boil sound, the
 * pig is dead and steam has shown. By 45 the sound has come, though the water is still there.
 * After 105 the top and bottom water blocks are gone. Last, Steve turns toward a lava block placed
 * near the cow, and the cow must be hurt and burning while Steve stays unharmed.
 */
package com.lorlafen.laser.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.network.ModNetworking;

import net.minecraft.world.entity.LivingEntity;

/** Job 5: the beam boils water (steam, boil sound, damage, evaporation) and makes lava scorch around it. */
class WaterAndLavaTest {
    @TempDir
    Path dir;

    @Test
    void waterBoilsAwayAndLavaScorches() throws Exception {
        Play play = new Play(dir, "block 0 65 5 water", "block 0 64 5 water", "block 0 63 5 water", "spawn pig 0.5 63 5.5",
                "spawn cow -7.5 64 3");
        // The pig and cow are taken by list position. These indexes match only while the level
        // lists its entities in this order.
        LivingEntity pig = (LivingEntity) play.game.level().getEntities().get(1);
        LivingEntity cow = (LivingEntity) play.game.level().getEntities().get(2);
        // The network log is cleared, so the boil-sound checks see only packets from this beam.
        ModNetworking.CHANNEL.log.clear();
        play.run("key G", "tick 30");
        assertFalse(ModNetworking.CHANNEL.log.contains("to client: PacketWaterBoilSound"), "no boil sound before 40 ticks");
        assertFalse(pig.m_6084_(), "the pig in the hot water dies");
        assertTrue(play.takeLog().stream().anyMatch(s -> s.startsWith("particles poof")), "steam");

        play.run("tick 15");
        assertTrue(ModNetworking.CHANNEL.log.contains("to client: PacketWaterBoilSound"));
        assertEquals("water", play.block(0, 65, 5));
        play.run("tick 60");
        assertEquals("air", play.block(0, 65, 5), "evaporated at full heat");
        assertEquals("air", play.block(0, 63, 5));

        // The lava is put in the beam's new direction near the cow at -7.5, 64, 3, while Steve,
        // who stands well away from it, must keep his full 20 health.
        play.run("look 90 0", "block -8 65 0 lava", "tick 3");
        assertTrue(cow.m_21223_() < 10.0F && cow.getRemainingFireTicks() > 0, "scorched beside the lava");
        assertEquals(20.0F, play.game.steve().m_21223_(), "Steve stands out of the hot area");
    }
}
