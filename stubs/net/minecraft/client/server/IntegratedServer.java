// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.server;

import java.io.File;

import net.minecraft.server.MinecraftServer;

/** The server that runs inside the client for single player. */
public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(File worldDir) {
        super(worldDir);
    }
}
