package com.lorlafen.laser.common;

/**
 * Estado compartilhado da súper visão: modo ativo, cooldown e carregamento.
 */
public final class LaserState {

    /** Ticks que levam para atingir "heat máximo" */
    public static final int OVERCHARGE_TICKS = 300;

    /** Ticks máximos contíveis */
    private static final int MAX_CHARGE_TICKS = OVERCHARGE_TICKS * 2;

    /**
     * Plain static fields with no locking.
     */
    private static LaserMode activeMode = LaserMode.NONE;
    private static int cooldownRemaining = 0;

    // ── Carregamento ──────────────────────────────────────────────────────────
    private static int fireTick = 0;

    private LaserState() {}

    // ── Modo ──────────────────────────────────────────────────────────────────

    public static LaserMode getActiveMode() { return activeMode; }
    public static boolean isActive()        { return activeMode != LaserMode.NONE; }
    public static void    setMode(LaserMode mode) { activeMode = mode == null ? LaserMode.NONE : mode; }
    public static void    toggleMode(LaserMode mode) {
        // Toggling the mode that is already active turns the laser off.
        activeMode = (activeMode == mode) ? LaserMode.NONE : mode;
    }

    public static int     getCooldown()     { return cooldownRemaining; }
    /**
     * Negative values are stored as 0.
     */
    public static void    setCooldown(int v){ cooldownRemaining = Math.max(0, v); }
    public static void    tickCooldown()    { if (cooldownRemaining > 0) cooldownRemaining--; }
    public static boolean isOnCooldown()    { return cooldownRemaining > 0; }

    // ── Carregamento / overcharge ─────────────────────────────────────────────

    public static int     getFireTick()     { return fireTick; }
    /**
     * fireTick is capped at 600, twice OVERCHARGE_TICKS, even though the heat ratio already
     * saturates at 300. The shockwave wobble is driven by fireTick, so it stops changing at the
     * cap.
     */
    public static void    incrementFireTick(){ fireTick = Math.min(MAX_CHARGE_TICKS, fireTick + 1); }
    public static void    resetFireTick()   { fireTick = 0; }

    /**
     * 0.0 = fireTick zerado  →  1.0 = overcharge máximo
     * Satura em 1.0 quando fireTick >= OVERCHARGE_TICKS.
     */
    public static float getHeatRatio() {
        // For example, 150 ticks gives 0.5.
        return Math.min(1.0f, (float) fireTick / OVERCHARGE_TICKS);
    }

    /** true quando o feixe atingiu o overcharge máximo */
    public static boolean isOvercharged() {
        return fireTick >= OVERCHARGE_TICKS;
    }

    /**
     * Multiplicador de poder baseado no heat ratio.
     * 0%–33%   → a partir de 1.00×
     * 33%–66%  → a partir de 1.15×
     * 66%+     → a partir de 1.45×
     */
    public static float getPowerMultiplier() {
        // Each band starts slightly above where the previous one ends: 1.1485 rises to 1.15, and
        // 1.447 rises to 1.45. At r = 1 the multiplier is 1.705.
        float r = getHeatRatio();
        if (r < 0.33f) return 1.00f + r * 0.45f;
        if (r < 0.66f) return 1.15f + (r - 0.33f) * 0.9f;
        return 1.45f + (r - 0.66f) * 0.75f;
    }
}
