/*
 * Builds a settings screen whose slider and toggle rows are bound by lambdas to the static runtime
 * fields of LaserConfig, so every drag or click writes the field at once. The Apply button then
 * clamps a few values, saves the file and sends a PacketSyncConfig to the server. Layout is
 * computed in m_7856_: each row keeps a fixed base Y, and drawing and hit-testing both subtract
 * scrollOffset and consult isVisible. The aim-assist toggle and aim-level slider re-check
 * isSingleplayer on every frame and click, so they grey out and ignore input outside singleplayer.
 */
package com.lorlafen.laser.client.gui;

import com.lorlafen.laser.client.aim.AimAssistClient;
import com.lorlafen.laser.config.LaserConfig;
import com.lorlafen.laser.network.ModNetworking;
import com.lorlafen.laser.network.PacketSyncConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class LaserConfigGui extends Screen {
    private static final int SCREEN_BG = 0xB90A0E14;
    private static final int PANEL_COLOR = 0xF01A222D;
    private static final int CARD_COLOR = 0xE625303D;
    private static final int CARD_HOVER = 0xFF314052;
    private static final int BORDER_COLOR = 0xFF526477;
    private static final int HEADER_COLOR = 0xFF202C3B;
    private static final int ACCENT_COLOR = 0xFFFF6A3D;
    private static final int ACCENT_SECONDARY = 0xFFFFB347;
    private static final int TEXT_COLOR = 0xFFF4F7FB;
    private static final int DIM_TEXT_COLOR = 0xFFB4C1D1;
    private static final int SLIDER_BG = 0xFF0E141C;
    private static final int TOGGLE_ON = 0xFF3DDC97;
    private static final int TOGGLE_OFF = 0xFF728096;

    /**
     * Both lists are cleared and refilled by the build methods on init and on reset. The aim-level
     * slider is kept apart because it sits below the toggles and has its own click rule.
     */
    private final List<SliderEntry> sliders = new ArrayList<>();
    private final List<ToggleEntry> toggles = new ArrayList<>();

    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    /**
     * Pixels the content is shifted up, kept within 0..maxScroll; a maxScroll of 0 hides the
     * scrollbar and passes wheel events to the base class.
     */
    private int scrollOffset;
    private int maxScroll;
    private static final int SCROLL_SPEED = 16;
    private static final int SLIDER_ROW_HEIGHT = 32;
    private static final int TOGGLE_ROW_HEIGHT = 40;
    private static final int TOGGLE_CARD_HEIGHT = 28;

    /**
     * Set on a press inside a slider and cleared on release, or on the next drag event once that
     * slider reports itself disabled.
     */
    private SliderEntry draggingSlider;
    private SliderEntry aimLevelSlider;
    private boolean draggingScrollBar;
    private Button colorButton;
    /**
     * Restored when particles are switched back on; onReset overwrites it with the default
     * intensity, at least 1.
     */
    private int particleIntensityBeforeOff = 6;

    public LaserConfigGui() {
        super(Component.m_237115_("flawylaser.gui.title"));
    }

    // Uses the fallback when the key has no translation.
    private static String text(String key, String fallback) {
        String translated = Component.m_237115_(key).getString();
        return translated.equals(key) ? fallback : translated;
    }

    /**
     * With no fallback given, an untranslated key is shown as the key itself.
     */
    private static String text(String key) {
        return text(key, key);
    }

    private boolean isSingleplayer() {
        return AimAssistClient.isSingleplayer(Minecraft.m_91087_());
    }

    @Override
    protected void m_7856_() {
        // The panel leaves a 24-pixel margin on each side but never shrinks below 320x300, so on a
        // 300-wide window panelW is 320 and panelX becomes -10.
        panelW = Math.max(320, this.f_96543_ - 48);
        panelH = Math.max(300, this.f_96544_ - 48);
        panelX = (this.f_96543_ - panelW) / 2;
        panelY = (this.f_96544_ - panelH) / 2;
        // Every init, including after a resize, starts at the top, since maxScroll is recomputed
        // for the new size.
        scrollOffset = 0;

        // Order matters: behaviorStartY reads sliders.size(), so the sliders must exist before the
        // toggles and aim slider are placed, and maxScroll below needs aimLevelSlider.baseY.
        buildSliders();
        buildToggles();
        buildAimLevelSlider();
        buildButtons();
        // Worked with a 480-high window: panelH 432, panelY 24, sliders start at 120, behaviour at
        // 120+6*32+24=336, aim slider at 336+200+18=554, contentEnd 588, viewBottom 362, so
        // maxScroll = 588+12-362 = 238.
        int contentEnd = aimLevelSlider == null
                ? behaviorStartY() + TOGGLE_ROW_HEIGHT * 5
                : aimLevelSlider.baseY + SLIDER_ROW_HEIGHT + 2;
        int viewBottom = panelY + panelH - 94;
        maxScroll = Math.max(0, contentEnd + 12 - viewBottom);
    }

    private int sliderStartY() {
        // 96 pixels clears the 48-pixel header band and the beam section heading drawn at
        // panelY+58.
        return panelY + 96;
    }

    private int behaviorStartY() {
        // One 32-pixel row per slider plus a 24-pixel gap; the behaviour heading is drawn 10
        // pixels above this Y.
        return sliderStartY() + sliders.size() * SLIDER_ROW_HEIGHT + 24;
    }

    /**
     * Six rows at 32-pixel steps, each seeded from its config field. Because the setter writes the
     * field directly, dragging changes the live config before Apply is pressed.
     */
    private void buildSliders() {
        sliders.clear();
        int y = sliderStartY();
        int x = panelX + 24;
        int w = panelW - 48;
        int spacing = SLIDER_ROW_HEIGHT;

        sliders.add(new SliderEntry(text("flawylaser.gui.slider.damage"), x, y, w,
                0, 50, LaserConfig.runtimeDamage, v -> LaserConfig.runtimeDamage = v));
        sliders.add(new SliderEntry(text("flawylaser.gui.slider.knockback"), x, y + spacing, w,
                0, 20, LaserConfig.runtimeKnockback, v -> LaserConfig.runtimeKnockback = v));
        sliders.add(new SliderEntry(text("flawylaser.gui.slider.range"), x, y + spacing * 2, w,
                10, 256, LaserConfig.runtimeBeamLength, v -> LaserConfig.runtimeBeamLength = v));
        sliders.add(new SliderEntry(text("flawylaser.gui.slider.explosion"), x, y + spacing * 3, w,
                0.5, 2.0, LaserConfig.runtimeExplosionPower, v -> LaserConfig.runtimeExplosionPower = v));
        sliders.add(new SliderEntry(text("flawylaser.gui.slider.thickness"), x, y + spacing * 4, w,
                0.02, 0.5, LaserConfig.runtimeThickness, v -> LaserConfig.runtimeThickness = v));
        sliders.add(new SliderEntry(text("flawylaser.gui.slider.glow"), x, y + spacing * 5, w,
                0.2, 3.0, LaserConfig.runtimeGlowIntensity, v -> LaserConfig.runtimeGlowIntensity = v));
    }

    /**
     * Two columns: with a 24 margin, width (panelW-68)/2 and a 20 gap, the right column ends 24
     * pixels from the panel edge. Nine toggles fill five rows, the last holding only aim assist.
     */
    private void buildToggles() {
        toggles.clear();
        int y = behaviorStartY();
        int x = panelX + 24;
        int w = (panelW - 68) / 2;
        int columnOffset = w + 20;

        toggles.add(new ToggleEntry(text("flawylaser.gui.toggle.mode"), x, y, w,
                () -> LaserConfig.runtimeToggleMode, v -> LaserConfig.runtimeToggleMode = v));
        toggles.add(new ToggleEntry(text("flawylaser.gui.toggle.infinite"), x + columnOffset, y, w,
                () -> LaserConfig.runtimeInfinitePower, v -> LaserConfig.runtimeInfinitePower = v));
        toggles.add(new ToggleEntry(text("flawylaser.gui.toggle.fire"), x, y + TOGGLE_ROW_HEIGHT, w,
                () -> LaserConfig.runtimeFireOnHit, v -> LaserConfig.runtimeFireOnHit = v));
        // Particles have no boolean field; the switch reads as on while intensity is above 0 and
        // routes changes through setParticlesEnabled.
        toggles.add(new ToggleEntry(text("flawylaser.gui.toggle.particles"), x + columnOffset, y + TOGGLE_ROW_HEIGHT, w,
                () -> LaserConfig.runtimeParticleIntensity > 0, v -> setParticlesEnabled(v)));
        toggles.add(new ToggleEntry(text("flawylaser.gui.toggle.sound"), x, y + TOGGLE_ROW_HEIGHT * 2, w,
                () -> LaserConfig.runtimeSoundEnabled, v -> LaserConfig.runtimeSoundEnabled = v));
        toggles.add(new ToggleEntry(text("flawylaser.gui.toggle.visuals"), x + columnOffset, y + TOGGLE_ROW_HEIGHT * 2, w,
                () -> LaserConfig.runtimeVisualEffects, v -> LaserConfig.runtimeVisualEffects = v));
        toggles.add(new ToggleEntry(text("flawylaser.gui.toggle.bedrock"), x, y + TOGGLE_ROW_HEIGHT * 3, w,
                () -> LaserConfig.runtimeBreakBedrock, v -> LaserConfig.runtimeBreakBedrock = v));
        toggles.add(new ToggleEntry(text("flawylaser.gui.toggle.vanilla_block_particles"), x + columnOffset, y + TOGGLE_ROW_HEIGHT * 3, w,
                () -> LaserConfig.runtimeVanillaBlockParticles, v -> LaserConfig.runtimeVanillaBlockParticles = v));
        // The setter repeats the singleplayer check, so a click that slips past the enabled test
        // still leaves the field alone in multiplayer.
        toggles.add(new ToggleEntry(text("flawylaser.gui.toggle.aim"), x, y + TOGGLE_ROW_HEIGHT * 4, w,
                () -> LaserConfig.runtimeAimAssist, v -> { if (isSingleplayer()) LaserConfig.runtimeAimAssist = v; },
                this::isSingleplayer, text("flawylaser.gui.aim.multiplayer_hint")));
    }

    /**
     * Placed 18 pixels below the start of the fifth toggle row, so the aim toggle's disabled hint
     * has room above it.
     */
    private void buildAimLevelSlider() {
        int y = behaviorStartY();
        int x = panelX + 24;

        aimLevelSlider = new SliderEntry(text("flawylaser.gui.slider.aim_level"), x, y + TOGGLE_ROW_HEIGHT * 5 + 18,
                panelW - 48, 1, 50, LaserConfig.runtimeAimLevel, v -> {
                    // The dragged double is rounded as the label shows it, then clamped to 1..50,
                    // so 12.9 becomes 13. In multiplayer the config is left untouched.
                    if (isSingleplayer()) LaserConfig.runtimeAimLevel = Math.max(1, Math.min(50, (int) Math.round(v)));
                }, this::isSingleplayer, text("flawylaser.gui.aim.multiplayer_hint"));
    }

    /**
     * The colour button spans up to 640 pixels, centred, 78 pixels above the panel bottom. The
     * three action buttons are 120..240 wide with 10-pixel gaps, centred as a group; on an
     * 800-wide panel they are 240 wide and start 30 pixels in.
     */
    private void buildButtons() {
        int w = Math.min(640, panelW - 48);
        int x = panelX + (panelW - w) / 2;
        int y = panelY + panelH - 78;

        // The reference is kept so cycleColor and onReset can rewrite the label after the colour
        // changes.
        colorButton = this.m_142416_(Button.m_253074_(colorLabel(), b -> cycleColor()).m_252987_(x, y, w, 28).m_253136_());
        int buttonW = Math.min(240, Math.max(120, (panelW - 68) / 3));
        int buttonY = panelY + panelH - 42;
        int buttonX = panelX + (panelW - (buttonW * 3 + 20)) / 2;
        this.m_142416_(Button.m_253074_(Component.m_237115_("flawylaser.gui.button.apply"), b -> onSave()).m_252987_(buttonX, buttonY, buttonW, 28).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("flawylaser.gui.button.defaults"), b -> onReset()).m_252987_(buttonX + buttonW + 10, buttonY, buttonW, 28).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237115_("flawylaser.gui.button.close"), b -> m_7379_()).m_252987_(buttonX + buttonW * 2 + 20, buttonY, buttonW, 28).m_253136_());
    }

    // Remembers the last non-zero intensity so re-enabling restores it.
    private void setParticlesEnabled(boolean enabled) {
        // Switching on when the intensity is already positive changes nothing; otherwise the
        // remembered value is used, raised to at least 1.
        if (enabled) {
            if (LaserConfig.runtimeParticleIntensity <= 0) {
                LaserConfig.runtimeParticleIntensity = Math.max(1, particleIntensityBeforeOff);
            }
        } else {
            // Example: at intensity 4, switching off stores 4 and sets 0; switching on again
            // restores 4.
            if (LaserConfig.runtimeParticleIntensity > 0) particleIntensityBeforeOff = LaserConfig.runtimeParticleIntensity;
            LaserConfig.runtimeParticleIntensity = 0;
        }
    }

    private static String localizedColorName() {
        // Any colour string not listed maps to the red key; when a key has no translation, the
        // name comes from LaserConfig.getColorDisplayName instead.
        String key = switch (LaserConfig.runtimeColor) {
            case "blue" -> "flawylaser.color.blue";
            case "green" -> "flawylaser.color.green";
            case "yellow" -> "flawylaser.color.yellow";
            case "white" -> "flawylaser.color.white";
            case "purple" -> "flawylaser.color.purple";
            case "black" -> "flawylaser.color.black";
            case "pink" -> "flawylaser.color.pink";
            default -> "flawylaser.color.red";
        };
        return text(key, LaserConfig.getColorDisplayName());
    }

    private Component colorLabel() {
        // A literal "%s" is replaced rather than formatted, so a translation without "%s" shows no
        // colour name.
        return Component.m_237113_(text("flawylaser.gui.color", "Laser color: %s").replace("%s", localizedColorName()));
    }

    /**
     * If the current colour is not in COLOR_KEYS, index stays 0 and the next colour is the second
     * key; the modulo wraps the last key back to the first.
     */
    private void cycleColor() {
        int index = 0;
        for (int i = 0; i < LaserConfig.COLOR_KEYS.length; i++) {
            if (LaserConfig.COLOR_KEYS[i].equals(LaserConfig.runtimeColor)) { index = i; break; }
        }
        LaserConfig.setRuntimeColor(LaserConfig.COLOR_KEYS[(index + 1) % LaserConfig.COLOR_KEYS.length]);
        // The button holds a fixed message, so it must be given a new label after each change.
        if (colorButton != null) colorButton.m_93666_(colorLabel());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Layers are painted back to front: dimmed backdrop, panel, header, slider rows, toggle
        // cards, then the base class draws the buttons on top.
        this.m_280273_(guiGraphics);
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, SCREEN_BG);
        drawPanel(guiGraphics);
        drawHeader(guiGraphics);
        drawSliders(guiGraphics);
        drawToggles(guiGraphics, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void drawPanel(GuiGraphics guiGraphics) {
        int left = panelX; int top = panelY; int right = panelX + panelW; int bottom = panelY + panelH;

        // An offset shadow goes under the panel body. The bands that follow form the 48-pixel
        // header with its accent line at 47..49 and the 88-pixel footer that holds the buttons.
        guiGraphics.m_280509_(left + 5, top + 6, right + 5, bottom + 6, 0x60000000);
        guiGraphics.m_280509_(left, top, right, bottom, PANEL_COLOR);
        drawBevel(guiGraphics, left, top, right, bottom, 0xFF757575, 0xFF000000, 2);
        trimCorners(guiGraphics, left, top, right, bottom, 0xFF000000);
        guiGraphics.m_280509_(left + 2, top + 2, right - 2, top + 48, HEADER_COLOR);
        guiGraphics.m_280509_(left + 2, top + 2, right - 2, top + 16, 0x23000000);
        guiGraphics.m_280509_(left + 2, top + 47, right - 2, top + 49, ACCENT_COLOR);
        guiGraphics.m_280509_(left + 2, top + 49, right - 2, top + 50, 0x3D000000);
        guiGraphics.m_280509_(left + 2, bottom - 88, right - 2, bottom - 2, 0xFF141B24);
        guiGraphics.m_280509_(left + 2, bottom - 88, right - 2, bottom - 87, 0x23000000);
        drawScrollbar(guiGraphics);
    }

    private void drawBevel(GuiGraphics g, int left, int top, int right, int bottom,
                           int topLeftColor, int bottomRightColor, int thickness) {
        g.m_280509_(left, top, right, top + thickness, topLeftColor);
        g.m_280509_(left, top, left + thickness, bottom, topLeftColor);
        g.m_280509_(left, bottom - thickness, right, bottom, bottomRightColor);
        g.m_280509_(right - thickness, top, right, bottom, bottomRightColor);
    }

    private void trimCorners(GuiGraphics g, int left, int top, int right, int bottom, int color) {
        g.m_280509_(left, top, left + 1, top + 1, color); g.m_280509_(right - 1, top, right, top + 1, color);
        g.m_280509_(left, bottom - 1, left + 1, bottom, color); g.m_280509_(right - 1, bottom - 1, right, bottom, color);
    }

    /**
     * The thumb is trackHeight squared over (trackHeight+maxScroll), at least 24; the long cast
     * keeps the square from overflowing. With a 288 track and maxScroll 238 the thumb is 157,
     * travel 131, and scrollOffset 119 puts it 65 pixels down.
     */
    private void drawScrollbar(GuiGraphics guiGraphics) {
        if (maxScroll <= 0) return;
        int trackTop = panelY + 52;
        int trackBottom = panelY + panelH - 92;
        int trackHeight = Math.max(1, trackBottom - trackTop);
        int thumbHeight = Math.max(24, (int) ((long) trackHeight * trackHeight / (trackHeight + maxScroll)));
        int travel = Math.max(0, trackHeight - thumbHeight);
        int thumbTop = trackTop + (int) ((double) travel * scrollOffset / maxScroll);
        int barX = panelX + panelW - 12;
        guiGraphics.m_280509_(barX, trackTop, barX + 5, trackBottom, SLIDER_BG);
        guiGraphics.m_280509_(barX, thumbTop, barX + 5, thumbTop + thumbHeight, 0xFF000000);
        guiGraphics.m_280509_(barX + 1, thumbTop + 1, barX + 4, thumbTop + thumbHeight - 1, ACCENT_COLOR);
    }

    private void drawBorder(GuiGraphics guiGraphics, int left, int top, int right, int bottom, int color, int thickness) {
        guiGraphics.m_280509_(left, top, right, top + thickness, color);
        guiGraphics.m_280509_(left, bottom - thickness, right, bottom, color);
        guiGraphics.m_280509_(left, top, left + thickness, bottom, color);
        guiGraphics.m_280509_(right - thickness, top, right, bottom, color);
    }

    private void drawHeader(GuiGraphics guiGraphics) {
        // Brand and subtitle stay fixed; only the beam section heading below them moves with
        // scrollOffset.
        guiGraphics.m_280056_(this.f_96547_, text("flawylaser.gui.brand"), panelX + 24, panelY + 10, ACCENT_SECONDARY, true);
        guiGraphics.m_280056_(this.f_96547_, text("flawylaser.gui.subtitle"), panelX + 24, panelY + 28, DIM_TEXT_COLOR, false);
        int sectionY = panelY + 58 - scrollOffset;
        if (isVisible(sectionY)) {
            guiGraphics.m_280056_(this.f_96547_, text("flawylaser.gui.section.beam"), panelX + 24, sectionY, TEXT_COLOR, true);
            guiGraphics.m_280056_(this.f_96547_, text("flawylaser.gui.section.beam_hint"), panelX + 24, sectionY + 14, DIM_TEXT_COLOR, false);
        }
    }

    private void drawSliders(GuiGraphics guiGraphics) {
        for (SliderEntry s : sliders) drawSlider(guiGraphics, s);
        if (aimLevelSlider != null) drawSlider(guiGraphics, aimLevelSlider);
    }

    /**
     * Draws from the entry's own value, not the config field, which is why onReset rebuilds the
     * rows.
     */
    private void drawSlider(GuiGraphics guiGraphics, SliderEntry s) {
        int y = s.baseY - scrollOffset;
        if (!isVisible(y)) return;
        boolean enabled = s.enabled.get();
        int labelColor = enabled ? TEXT_COLOR : DIM_TEXT_COLOR;
        guiGraphics.m_280056_(this.f_96547_, s.label, s.x, y - 1, labelColor, false);
        String value = enabled ? s.displayValue() : text("flawylaser.gui.state.disabled");
        // Right-aligned by subtracting the text's font width from the row's right edge.
        guiGraphics.m_280488_(this.f_96547_, value, s.x + s.width - this.f_96547_.m_92895_(value), y - 1, enabled ? ACCENT_SECONDARY : DIM_TEXT_COLOR);
        int trackColor = enabled ? SLIDER_BG : 0xFFA4A4A4;
        int fillColor = enabled ? ACCENT_COLOR : DIM_TEXT_COLOR;
        int handleColor = enabled ? TEXT_COLOR : DIM_TEXT_COLOR;
        int trackTop = y + 12; int trackBottom = y + 19;
        guiGraphics.m_280509_(s.x, trackTop - 1, s.x + s.width, trackTop, 0xFF000000);
        guiGraphics.m_280509_(s.x, trackTop, s.x + s.width, trackBottom, trackColor);
        guiGraphics.m_280509_(s.x, trackBottom, s.x + s.width, trackBottom + 1, enabled ? 0xFFA0A0A0 : 0xFF414141);
        // The ratio is clamped so out-of-range values still draw inside the track. A disabled
        // slider shows an empty track with the handle at its left. Example: damage 25 of 0..50 on
        // a 272-wide track fills 136 pixels.
        double pct = enabled ? Math.max(0, Math.min(1, (s.value - s.min) / (s.max - s.min))) : 0.0;
        int fillW = (int) (pct * s.width);
        if (fillW > 0) { guiGraphics.m_280509_(s.x, trackTop, s.x + fillW, trackBottom, fillColor); guiGraphics.m_280509_(s.x, trackTop, s.x + fillW, trackTop + 1, 0x32FFFFFF); }
        int handleX = s.x + fillW;
        guiGraphics.m_280509_(handleX - 3, y + 8, handleX + 3, y + 23, 0xFF000000);
        guiGraphics.m_280509_(handleX - 2, y + 9, handleX + 2, y + 22, handleColor);
        guiGraphics.m_280509_(handleX - 2, y + 9, handleX + 2, y + 10, enabled ? 0xFFFFFFFF : 0xFFA0A0A0);
        if (!enabled && s.disabledHint != null && !s.disabledHint.isEmpty()) guiGraphics.m_280056_(this.f_96547_, s.disabledHint, s.x, y + 27, DIM_TEXT_COLOR, false);
    }

    private void drawToggles(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // The behaviour heading scrolls with the toggles, 10 pixels above the first row.
        int behaviorY = behaviorStartY() - 10 - scrollOffset;
        if (isVisible(behaviorY)) {
            guiGraphics.m_280056_(this.f_96547_, text("flawylaser.gui.section.behavior"), panelX + 24, behaviorY, TEXT_COLOR, true);
            guiGraphics.m_280056_(this.f_96547_, text("flawylaser.gui.section.particles_hint"), panelX + 24, behaviorY + 14, DIM_TEXT_COLOR, false);
        }
        for (ToggleEntry t : toggles) {
            int y = t.baseY - scrollOffset;
            if (!isVisible(y)) continue;
            boolean enabled = t.enabled.get();
            // A disabled toggle shows as off whatever the config holds, and it never highlights on
            // hover.
            boolean value = enabled && t.getter.get();
            boolean hovered = enabled && mouseX >= t.x && mouseX <= t.x + t.width && mouseY >= y && mouseY <= y + TOGGLE_CARD_HEIGHT;
            int cardColor = !enabled ? 0xFFA4A4A4 : hovered ? CARD_HOVER : CARD_COLOR;
            guiGraphics.m_280509_(t.x, y, t.x + t.width, y + TOGGLE_CARD_HEIGHT, cardColor);
            drawBevel(guiGraphics, t.x, y, t.x + t.width, y + TOGGLE_CARD_HEIGHT, 0xFF000000, 0xFF000000, 1);
            guiGraphics.m_280056_(this.f_96547_, t.label, t.x + 10, y + 8, enabled ? TEXT_COLOR : DIM_TEXT_COLOR, false);
            drawPillSwitch(guiGraphics, t.x + t.width - 30, y + 6, enabled, value);
            if (!enabled && t.disabledHint != null && !t.disabledHint.isEmpty()) guiGraphics.m_280056_(this.f_96547_, t.disabledHint, t.x + 4, y + 27, DIM_TEXT_COLOR, false);
        }
    }

    /**
     * Two overlapping rectangles round off the 22x12 track's corners. The 12-pixel square knob
     * sits at the left when off and 10 pixels in when on.
     */
    private void drawPillSwitch(GuiGraphics guiGraphics, int x, int y, boolean enabled, boolean value) {
        int w = 22; int h = 12;
        int track = !enabled ? 0xFF808080 : value ? TOGGLE_ON : 0xFF696969;
        guiGraphics.m_280509_(x + 1, y, x + w - 1, y + h, track); guiGraphics.m_280509_(x, y + 1, x + w, y + h - 1, track);
        guiGraphics.m_280509_(x + 1, y, x + w - 1, y + 1, 0xFF000000); guiGraphics.m_280509_(x + 1, y + h - 1, x + w - 1, y + h, 0xFF000000);
        int knobX = value ? x + w - h : x; int knobColor = !enabled ? 0xFFA0A0A0 : 0xFFFFFFFF;
        guiGraphics.m_280509_(knobX, y, knobX + h, y + h, 0xFF000000); guiGraphics.m_280509_(knobX + 1, y + 1, knobX + h - 1, y + h - 1, knobColor);
    }

    /**
     * Only a row's top Y is tested, so a row is drawn or hidden whole. With panelY 24 and panelH
     * 432 the band is 74..344, leaving space above the footer.
     */
    private boolean isVisible(int y) { return y >= panelY + 50 && y <= panelY + panelH - 112; }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Clicks are tried in order: scrollbar, aim slider, beam sliders, toggles, then the base
        // class, which handles the buttons. The scrollbar strip runs from 18 to 3 pixels inside
        // the right edge, wider than the 5-pixel bar drawn at 12, and a press there jumps the
        // view.
        if (button == 0 && maxScroll > 0 && mouseX >= panelX + panelW - 18 && mouseX <= panelX + panelW - 3
                && mouseY >= panelY + 52 && mouseY <= panelY + panelH - 92) {
            draggingScrollBar = true; updateScrollFromMouse(mouseY); return true;
        }
        if (button == 0) {
            if (aimLevelSlider != null) {
                int y = aimLevelSlider.baseY - scrollOffset;
                boolean hit = isVisible(y) && mouseX >= aimLevelSlider.x && mouseX <= aimLevelSlider.x + aimLevelSlider.width && mouseY >= y + 7 && mouseY <= y + 28;
                // A hit on the visible aim slider consumes the click, even when it is disabled.
                // Scrolled out of view, it leaves the click to the buttons underneath.
                if (hit) { if (aimLevelSlider.enabled.get()) { draggingSlider = aimLevelSlider; updateSlider(aimLevelSlider, mouseX); } return true; }
            }
            for (SliderEntry s : sliders) {
                int y = s.baseY - scrollOffset;
                // The hit box y+7..y+28 covers the handle and track, not the label above them.
                if (isVisible(y) && mouseX >= s.x && mouseX <= s.x + s.width && mouseY >= y + 7 && mouseY <= y + 28) { draggingSlider = s; updateSlider(s, mouseX); return true; }
            }
            for (ToggleEntry t : toggles) {
                int y = t.baseY - scrollOffset;
                // Flips the value through getter and setter, so the particles toggle goes through
                // setParticlesEnabled too.
                if (t.enabled.get() && isVisible(y) && mouseX >= t.x && mouseX <= t.x + t.width && mouseY >= y && mouseY <= y + TOGGLE_CARD_HEIGHT) { t.setter.accept(!t.getter.get()); return true; }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) { draggingSlider = null; draggingScrollBar = false; return super.m_6348_(mouseX, mouseY, button); }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollBar && button == 0) { updateScrollFromMouse(mouseY); return true; }
        // If a slider becomes disabled mid-drag, the drag is dropped and the event still consumed.
        if (draggingSlider != null && button == 0) { if (!draggingSlider.enabled.get()) { draggingSlider = null; return true; } updateSlider(draggingSlider, mouseX); return true; }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) { if (maxScroll <= 0) return super.m_6050_(mouseX, mouseY, scrollY); scrollOffset = (int) Math.max(0, Math.min(maxScroll, scrollOffset - scrollY * SCROLL_SPEED)); return true; }
    /**
     * Centres the thumb on the cursor; travel is at least 1 so the division holds when the thumb
     * fills the track. With track top 76, thumb 157 and travel 131, mouseY 220 gives 0.5 and
     * scrollOffset 119.
     */
    private void updateScrollFromMouse(double mouseY) { int trackTop = panelY + 52; int trackBottom = panelY + panelH - 92; int trackHeight = Math.max(1, trackBottom - trackTop); int thumbHeight = Math.max(24, (int) ((long) trackHeight * trackHeight / (trackHeight + maxScroll))); int travel = Math.max(1, trackHeight - thumbHeight); double pct = Math.max(0, Math.min(1, (mouseY - trackTop - thumbHeight * 0.5) / travel)); scrollOffset = (int) Math.round(pct * maxScroll); }
    /**
     * Maps the cursor linearly across the track and pushes the value through the setter on every
     * event; 68 pixels into a 272-wide damage slider gives 0.25, so 12.5.
     */
    private void updateSlider(SliderEntry s, double mouseX) { if (!s.enabled.get()) return; double pct = Math.max(0, Math.min(1, (mouseX - s.x) / s.width)); s.value = s.min + pct * (s.max - s.min); s.setter.accept(s.value); }

    private void onSave() {
        // In multiplayer, aim assist is turned off and its level reset before saving. The clamps
        // run before saveToFile and the packet, so both see bounded values, including sharpness,
        // which this screen never edits.
        if (!isSingleplayer()) { LaserConfig.runtimeAimAssist = false; LaserConfig.runtimeAimLevel = 1; }
        LaserConfig.runtimeAimLevel = Math.max(1, Math.min(50, LaserConfig.runtimeAimLevel));
        LaserConfig.runtimeSharpness = Math.max(1, Math.min(100, LaserConfig.runtimeSharpness));
        LaserConfig.runtimeParticleIntensity = Math.max(0, Math.min(10, LaserConfig.runtimeParticleIntensity));
        LaserConfig.saveToFile(); ModNetworking.CHANNEL.sendToServer(new PacketSyncConfig());
    }
    /**
     * After the reset, the rows are rebuilt so sliders pick up the new values. The layout and
     * maxScroll stay as computed, because the row count is unchanged. Only the colour button's
     * label needs refreshing, since the buttons are not re-added.
     */
    private void onReset() { LaserConfig.resetToDefault(); particleIntensityBeforeOff = Math.max(1, LaserConfig.runtimeParticleIntensity); buildSliders(); buildToggles(); buildAimLevelSlider(); if (colorButton != null) colorButton.m_93666_(colorLabel()); }
    /**
     * Clears the client's current screen, which closes this one.
     */
    @Override public void m_7379_() { this.f_96541_.m_91152_(null); }
    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override public boolean m_7043_() { return false; }

    /**
     * value is the entry's own copy of the setting and is only changed by updateSlider. enabled is
     * asked on every frame and click. The short constructor yields an always-enabled slider with
     * an empty hint, which drawing skips.
     */
    private static class SliderEntry {
        final String label; final int x; final int baseY; final int width;
        final double min; final double max; double value; final Consumer<Double> setter;
        final Supplier<Boolean> enabled; final String disabledHint;
        SliderEntry(String label, int x, int baseY, int width, double min, double max, double value, Consumer<Double> setter) { this(label, x, baseY, width, min, max, value, setter, () -> true, ""); }
        SliderEntry(String label, int x, int baseY, int width, double min, double max, double value, Consumer<Double> setter, Supplier<Boolean> enabled, String disabledHint) { this.label = label; this.x = x; this.baseY = baseY; this.width = width; this.min = min; this.max = max; this.value = value; this.setter = setter; this.enabled = enabled; this.disabledHint = disabledHint; }
        // Wide ranges and the 0..10 range show whole numbers, others two decimals.
        String displayValue() { return (max - min > 10 || (min == 0 && max == 10)) ? String.valueOf((int) Math.round(value)) : String.format(Locale.ROOT, "%.2f", value); }
    }
    /**
     * getter is read every frame and on each click, so a toggle always reflects the current config
     * field. The short constructor gives an always-enabled row with an empty hint.
     */
    private static class ToggleEntry {
        final String label; final int x; final int baseY; final int width;
        final Supplier<Boolean> getter; final Consumer<Boolean> setter;
        final Supplier<Boolean> enabled; final String disabledHint;
        ToggleEntry(String label, int x, int baseY, int width, Supplier<Boolean> getter, Consumer<Boolean> setter) { this(label, x, baseY, width, getter, setter, () -> true, ""); }
        ToggleEntry(String label, int x, int baseY, int width, Supplier<Boolean> getter, Consumer<Boolean> setter, Supplier<Boolean> enabled, String disabledHint) { this.label = label; this.x = x; this.baseY = baseY; this.width = width; this.getter = getter; this.setter = setter; this.enabled = enabled; this.disabledHint = disabledHint; }
    }
}
