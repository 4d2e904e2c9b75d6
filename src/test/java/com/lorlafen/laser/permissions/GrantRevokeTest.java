/*
 * Runs the mod's flawylaser command through the server's Brigadier dispatcher, on one game booted
 * once for the whole class. The PER_CLASS lifecycle is what lets the @BeforeAll method be an
 * instance method that takes a temp dir and fills the game field. The run helper makes a console
 * source for each line and returns the dispatcher's result. Both tests share the game, the
 * feedback list and Steve's grant state, and JUnit does not fix their order.
 */
package com.lorlafen.laser.permissions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import com.lorlafen.laser.common.permissions.LaserPermissionData;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;
import standin.StandInGame;

/** What grant and revoke return and say, under their own names and under the aliases. Each test ends with Steve not granted. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class GrantRevokeTest {
    private StandInGame game;
    /**
     * Every source made by run adds its messages here. Only the first test clears this list and
     * checks it, so the second test's messages simply pile up.
     */
    private final List<String> feedback = new ArrayList<>();

    @BeforeAll
    void boot(@TempDir Path dir) throws Exception {
        // The game's printed output goes to a null stream, because these tests read results only
        // from return values, feedback and the saved grants.
        game = new StandInGame(dir.toFile(), new PrintStream(OutputStream.nullOutputStream()));
        game.boot();
    }

    @Test
    void returnOneOnlyWhenTheGrantsChangeAndSaySo() throws Exception {
        feedback.clear();
        // The dispatcher returns the command's own result. Repeating the same line changes
        // nothing, so the 0 shows that user reports whether the grant set changed, not whether the
        // call succeeded.
        assertEquals(1, run("flawylaser user Steve"));
        assertEquals(0, run("flawylaser user Steve"));
        assertTrue(granted());
        assertEquals(1, run("flawylaser delete Steve"));
        assertEquals(0, run("flawylaser delete Steve"));
        assertFalse(granted());
        // There is one message per run, in call order, so the repeated calls must give their own
        // wording.
        assertEquals(List.of("Steve may now use the laser", "Steve may already use the laser",
                "Steve may no longer use the laser", "Steve had no laser permission"), feedback);
    }

    @Test
    void aliasesSitBesideUserAndDeleteAndRunTheSameCommands() throws Exception {
        CommandNode<CommandSourceStack> root = game.server().getCommands().getDispatcher().getRoot().getChild("flawylaser");
        for (String alias : new String[]{"grant", "revoke"}) {
            // The alias node itself has no command, so the bare alias cannot run. Only its player
            // argument node can be executed.
            assertNotNull(root.getChild(alias).getChild("player").getCommand(), alias);
            assertEquals(null, root.getChild(alias).getCommand(), alias);
        }
        assertEquals(1, run("flawylaser grant Steve"));
        assertTrue(granted());
        assertEquals(0, run("flawylaser grant Steve"));
        assertEquals(1, run("flawylaser revoke Steve"));
        assertFalse(granted());
        // An unknown name makes execute throw out of run instead of returning 0. Steve was revoked
        // just before, so the grant state is left unchanged.
        CommandSyntaxException missing = assertThrows(CommandSyntaxException.class, () -> run("flawylaser grant Nobody"));
        assertEquals("No player was found: Nobody", missing.getMessage());
    }

    private int run(String line) throws Exception {
        // A new source is made for each line, at permission level 4, and it sends its feedback
        // into the shared list.
        CommandSourceStack console = new CommandSourceStack(game.server(), 4, feedback::add);
        return game.server().getCommands().getDispatcher().execute(line, console);
    }

    private boolean granted() {
        // The data is looked up from the server on every call, so the check sees the current
        // grants and not a cached object.
        return LaserPermissionData.get(game.server()).has(game.steve().m_20148_());
    }
}
