// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * One overworld kept in a world folder (its blocks, time and saved data), a player list with op
 * levels, and the command dispatcher that RegisterCommandsEvent fills.
 */
public class MinecraftServer {
    private final File worldDir;
    private final PlayerList playerList = new PlayerList();
    private final Map<UUID, Integer> permissionLevels = new HashMap<>();
    private final Commands commands = new Commands();
    private final ServerLevel overworld;

    public MinecraftServer(File worldDir) {
        this.worldDir = worldDir;
        Map<BlockPos, BlockState> blocks = new HashMap<>();
        // This stub has a single level, so m_129880_ returns null for any other key, unlike the
        // host, which also has the nether and the end.
        this.overworld = new ServerLevel(this, Level.f_46428_, blocks, new File(worldDir, "data"));
        readWorld(blocks);
        ServerLifecycleHooks.setCurrentServer(this);
        // Commands register once, at construction, and the event carries only the dispatcher; the
        // host also posts this event on each data-pack reload.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** overworld */
    public ServerLevel m_129783_() { return overworld; }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return overworld.m_46472_().equals(key) ? overworld : null; }

    public Commands getCommands() { return commands; }

    public int getPermissionLevel(UUID player) { return permissionLevels.getOrDefault(player, 0); }

    public void setPermissionLevel(UUID player, int level) { permissionLevels.put(player, level); }

    /** One tick: START, the level, END. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves the world and its data; the server is gone after this. */
    public void stopServer() {
        overworld.m_8895_().save();
        List<String> lines = new ArrayList<>();
        lines.add("time " + overworld.gameTime);
        overworld.blocks().forEach((pos, state) -> lines.add("block " + pos + " " + state.m_60734_().getName()
                + (state.m_60734_() instanceof LayeredCauldronBlock ? " " + state.m_61143_(LayeredCauldronBlock.f_153514_) : "")));
        try {
            worldDir.mkdirs();
            // Blocks and time go out as plain text lines here, not as the host's region files and
            // level.dat.
            Files.write(new File(worldDir, "world.txt").toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot save the world", e);
        }
        ServerLifecycleHooks.setCurrentServer(null);
    }

    private void readWorld(Map<BlockPos, BlockState> blocks) {
        File file = new File(worldDir, "world.txt");
        if (!file.isFile()) return;
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] w = line.split(" ");
                if (w[0].equals("time")) overworld.gameTime = Long.parseLong(w[1]);
                if (!w[0].equals("block")) continue;
                Block block = Blocks.byName(w[4]);
                BlockState state = w.length > 5 ? block.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, Integer.parseInt(w[5])) : block.m_49966_();
                blocks.put(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])), state);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the world", e);
        }
    }
}
