/*
 * Lets the user place a left and a right laser eye on an 8×8 grid drawn over a head texture, pick
 * one of eight laser colors, and save or reset the calibration. m_7856_ computes every position
 * into the layout fields. The drawing methods and the click handler m_6375_ rebuild the same
 * rectangles from those fields and from the helpers sidebarTop, paletteY and buttonY, so what is
 * hit always matches what is drawn. A face click turns a column and row into X/Y offsets through
 * selectSkinCell, and selectedCell turns stored offsets back into a cell. Colors go to
 * LaserConfig, and saving writes EyeCalibrationData before LaserConfig writes its file.
 */
package com.lorlafen.laser.client.gui;

import com.lorlafen.laser.client.calibration.EyeCalibrationData;
import com.lorlafen.laser.config.LaserConfig;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Простой редактор лазерных глаз.
 * Слева реальная голова игрока, справа выбор левого/правого глаза, цвета и кнопки.
 * Клик по голове переносит текущий глаз на выбранный блок лица.
 */
public final class EyeCalibrationGui extends Screen {
    private static final int BG = 0xE9101118;
    private static final int PANEL = 0xF51B1F2B;
    private static final int CARD = 0xFF252B39;
    private static final int CARD_HOVER = 0xFF30394C;
    private static final int GRID_LINE = 0xCC11151E;
    private static final int ACCENT = 0xFF4DD9FF;
    private static final int ACCENT_2 = 0xFFFFB454;
    private static final int LEFT_COLOR = 0xFF63E6BE;
    private static final int RIGHT_COLOR = 0xFFFF70A6;
    private static final int TEXT = 0xFFF0F4FF;
    private static final int MUTED = 0xFF9BA7BD;
    private static final int POSITIVE = 0xFF65E6A3;

    /**
     * Offset width of one face cell: the eight columns span 0.6, centred so the boundary between
     * columns 3 and 4 is offset 0.
     */
    private static final double HEAD_PIXEL_SIZE = 0.075D;
    /**
     * Z used when the active eye's stored Z is effectively zero, so a first placement still gets a
     * depth.
     */
    private static final double DEFAULT_FACE_DEPTH = 0.30D;

    /**
     * Parallel to COLOR_VALUES: the key at index i selects the color at index i, and the index
     * also fixes the swatch position (four per row).
     */
    private static final String[] COLOR_KEYS = {"blue", "red", "green", "pink", "yellow", "white", "black", "purple"};
    private static final int[] COLOR_VALUES = {
            0xFF2C72FF, 0xFFFF2424, 0xFF27E66D, 0xFFFF3F9B,
            0xFFFFD329, 0xFFFFFFFF, 0xFF1C1C28, 0xFF9F4CFF
    };

    /**
     * Eye that the next face click moves; selectSkinCell flips it after each placement, so two
     * clicks place both eyes.
     */
    private int activeEye = EyeCalibrationData.LEFT_EYE; // 0 = левый, 1 = правый

    /**
     * Layout fields are written only by m_7856_; every draw and hit test reads them, so they are
     * zero until it runs.
     */
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;
    private int faceX;
    private int faceY;
    private int faceSize;
    private int cellSize;
    private int sidebarX;
    private int sidebarW;
    private int paletteSwatch;
    private int paletteGap;
    private boolean compactLayout;

    public EyeCalibrationGui() {
        super(Component.m_237115_("flawylaser.gui.calibration.title"));
    }

    @Override
    protected void m_7856_() {
        // Panel is the screen minus a 24-pixel margin, at least 320×260 and at most 760×460.
        // Example: f_96543_ 854, f_96544_ 480 gives maxW 806, maxH 432, panelW 760, panelH 432.
        int maxW = Math.max(320, this.f_96543_ - 48);
        int maxH = Math.max(260, this.f_96544_ - 48);
        this.panelW = Math.min(760, maxW);
        this.panelH = Math.min(460, maxH);
        this.panelX = (this.f_96543_ - this.panelW) / 2;
        this.panelY = (this.f_96544_ - this.panelH) / 2;

        // Compact whenever either side was clamped below its maximum, i.e. f_96543_ under 808 or
        // f_96544_ under 508; the 854×480 example is compact because panelH is 432.
        this.compactLayout = this.panelW < 760 || this.panelH < 460;

        int sidebarMin = this.compactLayout ? 196 : 220;
        // A third of the panel, kept within sidebarMin..260; with panelW 760 that is 253.
        this.sidebarW = Math.min(260, Math.max(sidebarMin, this.panelW / 3));
        this.sidebarX = this.panelX + this.panelW - this.sidebarW - 10;

        // Face area is the space left of the sidebar and below the 76-pixel header. In the
        // example: width 497−20 = 477, height 432−136 = 296.
        int faceAreaW = Math.max(128, this.sidebarX - this.panelX - 20);
        int faceAreaH = Math.max(128, this.panelH - 136);
        int maxFace = this.compactLayout ? 224 : 320;
        // Example: min(224, min(469, 284)) = 224 in compact layout.
        this.faceSize = Math.min(maxFace, Math.min(faceAreaW - 8, faceAreaH - 12));
        this.cellSize = Math.max(8, this.faceSize / 8);
        // Rounds faceSize down to a multiple of 8 so grid lines fall on whole pixels (284 would
        // become 35×8 = 280). Because cellSize is at least 8, a tiny area can still yield 64.
        this.faceSize = this.cellSize * 8;
        this.faceX = this.panelX + 10 + Math.max(0, (faceAreaW - this.faceSize) / 2);
        this.faceY = this.panelY + 76 + Math.max(0, (faceAreaH - this.faceSize) / 2);

        // Swatch side is a quarter of the sidebar after padding, clamped to 16..22; a 253-wide
        // sidebar gives min(22, 52) = 22.
        this.paletteSwatch = Math.max(16, Math.min(22, (this.sidebarW - 42) / 4));
        this.paletteGap = this.compactLayout ? 4 : 5;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: backdrop, panel, then content, and the superclass call last so its
        // widgets paint over the custom layer.
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, BG);
        guiGraphics.m_280509_(this.panelX, this.panelY, this.panelX + this.panelW, this.panelY + this.panelH, PANEL);

        drawHeader(guiGraphics);
        drawSkinFace(guiGraphics, mouseX, mouseY);
        drawSidebar(guiGraphics, mouseX, mouseY);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void drawHeader(GuiGraphics guiGraphics) {
        int textW = this.panelW - 36;
        guiGraphics.m_280056_(this.f_96547_, this.fitText(text("flawylaser.gui.calibration.title"), textW),
                this.panelX + 18, this.panelY + 12, TEXT, true);
        guiGraphics.m_280056_(this.f_96547_, this.fitText(text("flawylaser.gui.calibration.subtitle"), textW),
                this.panelX + 18, this.panelY + 32, MUTED, false);
        guiGraphics.m_280056_(this.f_96547_, this.fitText(text("flawylaser.gui.calibration.laser_only"), textW),
                this.panelX + 18, this.panelY + 54, ACCENT, true);
    }

    private void drawSkinFace(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Dark frame extends 10 pixels past the face on every side; the hint text below is
        // positioned from it.
        int boxX = this.faceX - 10;
        int boxY = this.faceY - 10;
        int boxSize = this.faceSize + 20;
        guiGraphics.m_280509_(boxX, boxY, boxX + boxSize, boxY + boxSize, 0xFF10141C);

        Minecraft minecraft = Minecraft.m_91087_();
        // Falls back to the steve texture path when f_91074_ is null.
        ResourceLocation resourceLocation = minecraft.f_91074_ != null
                ? minecraft.f_91074_.m_108560_()
                : new ResourceLocation("textures/entity/steve.png");

        // Both calls stretch an 8×8 region of a 64×64 texture over the face square; the region at
        // u=40 is drawn over the one at u=8.
        guiGraphics.m_280411_(resourceLocation, this.faceX, this.faceY, this.faceSize, this.faceSize, 8.0F, 8.0F, 8, 8, 64, 64);
        guiGraphics.m_280411_(resourceLocation, this.faceX, this.faceY, this.faceSize, this.faceSize, 40.0F, 8.0F, 8, 8, 64, 64);

        this.drawFaceGrid(guiGraphics);

        // Both markers are drawn every frame, but the active eye's marker gets the thicker border
        // and centre dot.
        int[] leftCell = this.selectedCell(EyeCalibrationData.getEyeOffset(true, EyeCalibrationData.LEFT_EYE));
        int[] rightCell = this.selectedCell(EyeCalibrationData.getEyeOffset(true, EyeCalibrationData.RIGHT_EYE));
        this.drawSelectedCell(guiGraphics, leftCell, LEFT_COLOR, this.activeEye == EyeCalibrationData.LEFT_EYE);
        this.drawSelectedCell(guiGraphics, rightCell, RIGHT_COLOR, this.activeEye == EyeCalibrationData.RIGHT_EYE);

        if (mouseX >= this.faceX && mouseX < this.faceX + this.faceSize
                && mouseY >= this.faceY && mouseY < this.faceY + this.faceSize) {
            // Integer division by cellSize picks the column; e.g. with cellSize 28, a mouse 59
            // pixels right of faceX lands in column 2. Clamping keeps it in 0..7.
            int cellX = Math.max(0, Math.min(7, (mouseX - this.faceX) / this.cellSize));
            int cellY = Math.max(0, Math.min(7, (mouseY - this.faceY) / this.cellSize));
            this.drawCellBorder(guiGraphics, this.faceX + cellX * this.cellSize, this.faceY + cellY * this.cellSize, this.cellSize, 0xFFFFFFFF, 1);
        }

        String dragHint = text("flawylaser.gui.calibration.drag_hint");
        String selectedText = text("flawylaser.gui.calibration.selected") + ": "
                + this.cellLabel(leftCell) + " / " + this.cellLabel(rightCell);
        // Hint width follows the face width plus 8, capped by the gap to the sidebar, and never
        // below 120.
        String fitted = this.fitText(dragHint + "  |  " + selectedText, Math.max(120, Math.min(this.faceSize + 8, this.sidebarX - boxX - 18)));
        guiGraphics.m_280056_(this.f_96547_, fitted, boxX + 8, boxY + boxSize + 8, MUTED, false);
    }

    private void drawSelectedCell(GuiGraphics guiGraphics, int[] cell, int color, boolean selected) {
        int x = this.faceX + cell[0] * this.cellSize;
        int y = this.faceY + cell[1] * this.cellSize;
        // Active eye gets a 3-pixel border, the other 2 pixels; the centre mark spans cellSize/2−2
        // to cellSize/2+3, a 5×5 square.
        this.drawCellBorder(guiGraphics, x, y, this.cellSize, color, selected ? 3 : 2);
        if (selected) {
            guiGraphics.m_280509_(x + this.cellSize / 2 - 2, y + this.cellSize / 2 - 2,
                    x + this.cellSize / 2 + 3, y + this.cellSize / 2 + 3, TEXT);
        }
    }

    private void drawFaceGrid(GuiGraphics guiGraphics) {
        // Runs 0..8 inclusive, giving nine lines per direction so both outer edges of the grid are
        // drawn.
        for (int i = 0; i <= 8; i++) {
            int x = this.faceX + i * this.cellSize;
            int y = this.faceY + i * this.cellSize;
            guiGraphics.m_280509_(x, this.faceY, x + 1, this.faceY + this.faceSize, GRID_LINE);
            guiGraphics.m_280509_(this.faceX, y, this.faceX + this.faceSize, y + 1, GRID_LINE);
        }
    }

    private void drawCellBorder(GuiGraphics guiGraphics, int x, int y, int size, int color, int thickness) {
        // Pass i insets all four sides by i, so thickness passes build a border growing inward
        // without leaving the cell.
        for (int i = 0; i < thickness; i++) {
            guiGraphics.m_280509_(x + i, y + i, x + size - i, y + i + 1, color);
            guiGraphics.m_280509_(x + i, y + size - i - 1, x + size - i, y + size - i, color);
            guiGraphics.m_280509_(x + i, y + i, x + i + 1, y + size - i, color);
            guiGraphics.m_280509_(x + size - i - 1, y + i, x + size - i, y + size - i, color);
        }
    }

    private void drawSidebar(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int top = this.sidebarTop();
        int bottom = this.panelY + this.panelH - 12;
        guiGraphics.m_280509_(this.sidebarX, top, this.sidebarX + this.sidebarW, bottom, CARD);

        int labelX = this.sidebarX + 12;
        int contentW = this.sidebarW - 24;
        guiGraphics.m_280056_(this.f_96547_, this.fitText(text("flawylaser.gui.calibration.eye_select"), contentW), labelX, top + 10, TEXT, true);

        // Selector row sits 28 below the sidebar top; m_6375_ tests the same y and the same two x
        // positions, so moving one requires moving the other.
        int selectorY = top + 28;
        int selectorW = (this.sidebarW - 36) / 2;
        this.drawEyeSelector(guiGraphics, labelX, selectorY, selectorW, text("flawylaser.gui.calibration.left_eye"), EyeCalibrationData.LEFT_EYE, mouseX, mouseY);
        this.drawEyeSelector(guiGraphics, this.sidebarX + 24 + selectorW, selectorY, selectorW, text("flawylaser.gui.calibration.right_eye"), EyeCalibrationData.RIGHT_EYE, mouseX, mouseY);

        int colorY = selectorY + 32;
        guiGraphics.m_280056_(this.f_96547_, this.fitText(text("flawylaser.gui.calibration.color"), contentW), labelX, colorY, TEXT, true);
        // The translated string's %s is replaced with LaserConfig.getColorDisplayName(), and the
        // line is tinted with the current swatch color.
        String colorName = text("flawylaser.gui.color").replace("%s", LaserConfig.getColorDisplayName());
        guiGraphics.m_280056_(this.f_96547_, this.fitText(colorName, contentW), labelX, colorY + 16, this.selectedColor(), false);
        // colorY+32 equals sidebarTop()+92, which is what paletteY() returns for click testing.
        this.drawColorPalette(guiGraphics, labelX, colorY + 32, mouseX, mouseY);

        int buttonY = this.buttonY();
        if (!this.compactLayout) {
            int offsetsY = this.paletteY() + this.paletteRowsHeight() + 12;
            guiGraphics.m_280056_(this.f_96547_, this.fitText(text("flawylaser.gui.calibration.offsets"), contentW), labelX, offsetsY, TEXT, true);
            this.drawEyeInfo(guiGraphics, labelX, offsetsY + 18, EyeCalibrationData.LEFT_EYE, LEFT_COLOR);
            this.drawEyeInfo(guiGraphics, labelX, offsetsY + 36, EyeCalibrationData.RIGHT_EYE, RIGHT_COLOR);
            guiGraphics.m_280056_(this.f_96547_, this.fitText(text("flawylaser.gui.calibration.head_space_hint"), contentW), labelX, offsetsY + 56, MUTED, false);
        } else {
            // Compact layout shows only the active eye's offsets, and only if the line ends at
            // least 12 pixels above the buttons. Example: paletteY 184 plus rows 48 plus 12 gives
            // 244, and 254 < 386 draws it.
            int infoY = this.paletteY() + this.paletteRowsHeight() + 12;
            if (infoY + 10 < buttonY - 12) {
                int infoColor = this.activeEye == EyeCalibrationData.LEFT_EYE ? LEFT_COLOR : RIGHT_COLOR;
                this.drawEyeInfo(guiGraphics, labelX, infoY, this.activeEye, infoColor);
            }
        }

        int buttonH = this.buttonHeight();
        this.drawButton(guiGraphics, labelX, buttonY, contentW, buttonH, text("flawylaser.gui.calibration.save"), mouseX, mouseY, POSITIVE);
        this.drawButton(guiGraphics, labelX, buttonY + buttonH + this.buttonGap(), contentW, buttonH, text("flawylaser.gui.calibration.reset"), mouseX, mouseY, ACCENT_2);
    }

    private void drawEyeSelector(GuiGraphics guiGraphics, int x, int y, int w, String label, int eye, int mouseX, int mouseY) {
        boolean isActive = this.activeEye == eye;
        boolean hovered = inside(mouseX, mouseY, x, y, w, 24);
        int accent = eye == EyeCalibrationData.LEFT_EYE ? LEFT_COLOR : RIGHT_COLOR;
        // Active selector is filled with the eye's accent, otherwise hover or idle fill; its label
        // switches to dark, shadowed text.
        guiGraphics.m_280509_(x, y, x + w, y + 24, isActive ? accent : (hovered ? CARD_HOVER : 0xFF1A1F2A));
        guiGraphics.m_280056_(this.f_96547_, label, x + 6, y + 8, isActive ? 0xFF07121A : TEXT, isActive);
    }

    private void drawEyeInfo(GuiGraphics guiGraphics, int x, int y, int eye, int color) {
        double[] offsets = EyeCalibrationData.getEyeOffset(true, eye);
        String label = eye == EyeCalibrationData.LEFT_EYE ? text("flawylaser.gui.calibration.left_eye") : text("flawylaser.gui.calibration.right_eye");
        String line = label
                + String.format(Locale.ROOT, "  X%+.3f Y%+.3f Z%+.3f", offsets[0], offsets[1], offsets[2]);
        guiGraphics.m_280056_(this.f_96547_, this.fitText(line, this.sidebarW - 24), x, y, color, false);
    }

    private void drawColorPalette(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        int swatch = this.paletteSwatch;
        int gap = this.paletteGap;
        for (int i = 0; i < COLOR_KEYS.length; i++) {
            // Four columns, two rows for eight colors; index 5 lands at column 1, row 1.
            int col = i % 4;
            int row = i / 4;
            int sx = x + col * (swatch + gap);
            int sy = y + row * (swatch + gap);
            boolean selected = COLOR_KEYS[i].equals(LaserConfig.runtimeColor);
            boolean hovered = inside(mouseX, mouseY, sx, sy, swatch, swatch);
            // A 2-pixel frame behind the swatch shows selection (matched by key against
            // LaserConfig.runtimeColor) ahead of hover.
            guiGraphics.m_280509_(sx - 2, sy - 2, sx + swatch + 2, sy + swatch + 2,
                    selected ? TEXT : (hovered ? 0xFF69748A : 0xFF171B24));
            guiGraphics.m_280509_(sx, sy, sx + swatch, sy + swatch, COLOR_VALUES[i]);
        }
    }

    private void drawButton(GuiGraphics guiGraphics, int x, int y, int w, int h, String label, int mouseX, int mouseY, int accent) {
        boolean hovered = inside(mouseX, mouseY, x, y, w, h);
        guiGraphics.m_280509_(x, y, x + w, y + h, hovered ? CARD_HOVER : 0xFF1B202C);
        guiGraphics.m_280509_(x, y, x + 3, y + h, accent);
        // Label is centred by subtracting half its measured width from the button's midpoint.
        guiGraphics.m_280488_(this.f_96547_, label, x + w / 2 - this.f_96547_.m_92895_(label) / 2, y + 8, TEXT);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled here; any other button goes straight to the superclass.
        if (button != 0) {
            return super.m_6375_(mouseX, mouseY, button);
        }

        // Targets are tested in order: eye selectors, face grid, palette, save, reset; the first
        // hit consumes the click, and a click on none falls through to the superclass.
        int top = this.sidebarTop();
        int selectorW = (this.sidebarW - 36) / 2;
        if (inside(mouseX, mouseY, this.sidebarX + 12, top + 28, selectorW, 24)) {
            this.activeEye = EyeCalibrationData.LEFT_EYE;
            return true;
        }
        if (inside(mouseX, mouseY, this.sidebarX + 24 + selectorW, top + 28, selectorW, 24)) {
            this.activeEye = EyeCalibrationData.RIGHT_EYE;
            return true;
        }

        if (mouseX >= this.faceX && mouseX < this.faceX + this.faceSize
                && mouseY >= this.faceY && mouseY < this.faceY + this.faceSize) {
            // Same column/row mapping as the hover outline in drawSkinFace, so the highlighted
            // cell is the one selected.
            int cellX = Math.max(0, Math.min(7, ((int) mouseX - this.faceX) / this.cellSize));
            int cellY = Math.max(0, Math.min(7, ((int) mouseY - this.faceY) / this.cellSize));
            this.selectSkinCell(cellX, cellY);
            return true;
        }

        int labelX = this.sidebarX + 12;
        int paletteTop = this.paletteY();
        int swatch = this.paletteSwatch;
        int gap = this.paletteGap;
        for (int i = 0; i < COLOR_KEYS.length; i++) {
            int sx = labelX + (i % 4) * (swatch + gap);
            int sy = paletteTop + (i / 4) * (swatch + gap);
            if (inside(mouseX, mouseY, sx, sy, swatch, swatch)) {
                LaserConfig.setRuntimeColor(COLOR_KEYS[i]);
                return true;
            }
        }

        int buttonW = this.sidebarW - 24;
        int buttonH = this.buttonHeight();
        int buttonTop = this.buttonY();
        // Save and reset rectangles mirror drawButton: x at sidebarX+12, width sidebarW−24, reset
        // offset by one button height plus buttonGap().
        if (inside(mouseX, mouseY, this.sidebarX + 12, buttonTop, buttonW, buttonH)) {
            this.saveCalibration();
            return true;
        }
        if (inside(mouseX, mouseY, this.sidebarX + 12, buttonTop + buttonH + this.buttonGap(), buttonW, buttonH)) {
            EyeCalibrationData.reset(true);
            return true;
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    private void selectSkinCell(int col, int row) {
        // Cell centre in offset units, with X growing right and Y growing up. Example: column 2,
        // row 3 gives X = (2.5−4)×0.075 = −0.1125 and Y = (4−3)×0.075 = 0.075.
        double x = (col + 0.5D - 4.0D) * HEAD_PIXEL_SIZE;
        double y = (4.0D - row) * HEAD_PIXEL_SIZE;
        double[] offsets = EyeCalibrationData.getEyeOffset(true, this.activeEye);
        // Keeps the eye's existing depth, sign included, unless it is within 1e-6 of zero.
        double depth = Math.abs(offsets[2]) < 0.000001D ? DEFAULT_FACE_DEPTH : offsets[2];
        EyeCalibrationData.setEyeOffset(true, this.activeEye, x, y, depth);
        this.activeEye = this.activeEye == EyeCalibrationData.LEFT_EYE ? EyeCalibrationData.RIGHT_EYE : EyeCalibrationData.LEFT_EYE;
    }

    private void saveCalibration() {
        EyeCalibrationData.saveToConfig();
        LaserConfig.saveToFile();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        this.saveCalibration();
        this.f_96541_.m_91152_(null);
    }

    private int[] selectedCell(double[] offsets) {
        // Inverse of selectSkinCell: X −0.1125 gives floor(−1.5+4) = 2, Y 0.075 gives round(4−1) =
        // 3, so a placed eye maps back to its cell; out-of-range offsets clamp to the edge cells.
        int col = (int) Math.floor(offsets[0] / HEAD_PIXEL_SIZE + 4.0D);
        int row = (int) Math.round(4.0D - offsets[1] / HEAD_PIXEL_SIZE);
        return new int[]{Math.max(0, Math.min(7, col)), Math.max(0, Math.min(7, row))};
    }

    private String cellLabel(int[] cell) {
        // Shows one-based column,row, so cell [2,3] reads "3,4".
        return (cell[0] + 1) + "," + (cell[1] + 1);
    }

    private int selectedColor() {
        for (int i = 0; i < COLOR_KEYS.length; i++) {
            if (COLOR_KEYS[i].equals(LaserConfig.runtimeColor)) {
                return COLOR_VALUES[i];
            }
        }
        // ACCENT when runtimeColor matches none of the eight keys.
        return ACCENT;
    }

    private int sidebarTop() {
        return this.panelY + 68;
    }

    private int paletteY() {
        // Sidebar top plus selector offset (28) plus the two 32-pixel steps to the palette,
        // matching drawSidebar's colorY+32.
        return this.sidebarTop() + 28 + 32 + 32;
    }

    private int paletteRowsHeight() {
        return 2 * this.paletteSwatch + this.paletteGap;
    }

    private int buttonHeight() {
        return this.compactLayout ? 20 : 26;
    }

    private int buttonGap() {
        return this.compactLayout ? 4 : 8;
    }

    private int buttonY() {
        int bottom = this.panelY + this.panelH - 12;
        // Two buttons, one gap and 2 pixels above the bottom padding. Example: panelY 24, panelH
        // 432, compact: 444−40−4−2 = 398.
        int top = bottom - this.buttonHeight() * 2 - this.buttonGap() - 2;
        int minTop = this.paletteY() + this.paletteRowsHeight() + (this.compactLayout ? 30 : 18);
        // Only compact layout clamps to minTop (palette bottom plus 30), which keeps the buttons
        // below the swatches; the example gives max(398, 262) = 398.
        return this.compactLayout ? Math.max(top, minTop) : top;
    }

    private String fitText(String string, int maxWidth) {
        // Null text or a width of 4 or less gives an empty string.
        if (string == null || maxWidth <= 4) {
            return "";
        }
        if (this.f_96547_.m_92895_(string) <= maxWidth) {
            return string;
        }
        String ellipsis = "...";
        int end = string.length();
        // Drops one character per step and remeasures with the ellipsis. At least one character is
        // always kept, so a very narrow width can still return a result wider than maxWidth.
        while (end > 1 && this.f_96547_.m_92895_(string.substring(0, end) + ellipsis) > maxWidth) {
            end--;
        }
        return string.substring(0, Math.max(1, end)) + ellipsis;
    }

    private static String text(String string) {
        return Component.m_237115_(string).getString();
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        // Both edges are inclusive, so a rectangle of width w accepts w+1 horizontal positions.
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }
}
