// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Keeps bounds and a message for widgets that a screen draws and clicks.
 */
public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }

    public Component getMessage() { return message; }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /**
     * Draws flat grey fills with black top and bottom edges, lighter under the mouse, in place of
     * the game's textured button.
     */
    public void render(GuiGraphics graphics, Font font, int mouseX, int mouseY) {
        graphics.m_280509_(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? 0xFF6B6B6B : 0xFF4A4A4A);
        graphics.m_280509_(x, y, x + width, y + 1, 0xFF000000);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, 0xFF000000);
        String text = message.getString();
        graphics.m_280488_(font, text, x + (width - font.m_92895_(text)) / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }

    /**
     * Only a left click inside the bounds counts; no click sound plays and no active or visible
     * check is made, unlike the game.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0 || !isMouseOver(mouseX, mouseY)) return false;
        onClick();
        return true;
    }

    protected abstract void onClick();
}
