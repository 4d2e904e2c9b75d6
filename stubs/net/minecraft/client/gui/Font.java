// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.gui;

import java.awt.Canvas;
import java.awt.FontMetrics;

/** Text measured and drawn with a small AWT font, about the size of the game's. */
public class Font {
    public static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    /** lineHeight */
    public final int f_92710_ = 9;
    private final FontMetrics metrics = new Canvas().getFontMetrics(AWT_FONT);

    /** width */
    public int m_92895_(String text) { return text == null ? 0 : metrics.stringWidth(text); }
}
