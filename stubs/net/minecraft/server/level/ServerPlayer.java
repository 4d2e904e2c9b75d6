// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** Chat lines this player received. */
    public final List<String> chat = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public MinecraftServer m_20194_() { return server; }

    /** hasPermissions: the player's op level on this server. */
    @Override
    public boolean m_20310_(int level) { return server.getPermissionLevel(m_20148_()) >= level; }

    public void sendSystemMessage(Component message) { chat.add(message.getString()); }
}
