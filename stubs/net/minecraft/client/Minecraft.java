// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;

/** The client: its player, level, screen, options, renderer, sounds and the single-player server. */
public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** options */
    public final Options f_91066_ = new Options();
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Font font = new Font();
    public final int guiWidth;
    public final int guiHeight;
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private IntegratedServer singleplayerServer;

    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    public void setPlayer(LocalPlayer localPlayer) {
        f_91074_ = localPlayer;
    }

    public void setSingleplayerServer(IntegratedServer server) { singleplayerServer = server; }

    /** setScreen: the old screen goes, the new one is laid out for the GUI size. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, guiWidth, guiHeight);
    }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    /** renderBuffers */
    public RenderBuffers m_91269_() { return renderBuffers; }

    /** hasSingleplayerServer */
    public boolean m_91091_() { return singleplayerServer != null; }

    /** getSingleplayerServer */
    public IntegratedServer m_91092_() { return singleplayerServer; }
}
