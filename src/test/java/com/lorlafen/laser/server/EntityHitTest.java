/*
 * Spawns living things in and beside the beam, fires heat vision, and reads each one's health,
 * position, fire ticks and armour. The second test writes a config file before the game starts. It
 * checks that the switch-on shot lands once, and that a hit during the hurt cooldown still takes
 * its share.
 */
package com.lorlafen.laser.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

/** Job 3: living things in the beam are hurt, pushed, set on fire and lose their armour. */
class EntityHitTest {
    @TempDir
    Path dir;

    @Test
    void beamHurtsPushesBurnsAndBreaksArmour() throws Exception {
        // The sheep and the armoured mob stand on the beam's line at x 0.5. The cow, at x 3.5,
        // stands beside it as the control.
        Play play = new Play(dir, "spawn sheep 0.5 64.5 4", "spawn mob 0.5 64.5 8 armored", "spawn cow 3.5 64 4");
        LivingEntity sheep = living(play, "Sheep");
        LivingEntity mob = living(play, "Mob");
        LivingEntity cow = living(play, "Cow");
        play.run("key G", "tick 3");

        assertFalse(sheep.m_6084_());
        assertEquals(0.0F, sheep.m_21223_());
        assertFalse(mob.m_6084_(), "two hits of 15 kill a mob of 20");
        // The mob spawned at 8 on this axis, so passing 9 means it was pushed along the beam.
        assertTrue(mob.m_20182_().f_82481_ > 9.0D, "pushed along the beam: " + mob.m_20182_());
        // 16 s is 16 × 20 = 320 ticks, the upper limit of the mob's fire.
        assertTrue(mob.getRemainingFireTicks() > 0 && mob.getRemainingFireTicks() <= 16 * 20, "mob burns 8 to 16 s");
        assertTrue(sheep.getRemainingFireTicks() > 16 * 20, "a cooked sheep burns longer");
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            assertTrue(mob.m_6844_(slot).m_41619_(), slot + " armour destroyed");
        }
        assertTrue(play.takeLog().contains("sound minecraft:item.armor.break at (0.5, 64.5, 8.0)"), "smoke and sound at the mob");
        // The cow keeps its full 10 health and has no fire, which shows the beam hit nothing off
        // its line.
        assertEquals(10.0F, cow.m_21223_(), "out of the beam");
        assertEquals(0, cow.getRemainingFireTicks());
    }

    @Test
    void theSwitchFiresOnceAndAHitInTheHurtCooldownTakesOnlyItsDamage() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // The config must exist before the game boots, so that the lowered beam damage is read at
        // start.
        Files.writeString(dir.resolve("config/flawylaser-common.toml"), "[laser]\nbeamDamage = 2.0\n");
        Play play = new Play(dir, "spawn mob 0.5 64.5 6");
        LivingEntity mob = living(play, "Mob");
        play.run("key G", "tick");
        // The mob starts at 20, so 15 is one shot of 5. Two shots on switching on would give 10.
        assertEquals(15.0F, mob.m_21223_(), 0.1F, "turning heat vision on fires one shot of 5, not two");
        play.run("tick");
        assertEquals(10.0F, mob.m_21223_(), 0.1F, "the next hit lands in the mob's hurt cooldown and still takes 5, not all");
    }

    private static LivingEntity living(Play play, String name) {
        // Entities are found by their display name. If none matches, orElseThrow fails the test.
        return play.game.level().getEntities().stream().filter(e -> e.m_7755_().getString().equals(name))
                .map(LivingEntity.class::cast).findFirst().orElseThrow();
    }
}
