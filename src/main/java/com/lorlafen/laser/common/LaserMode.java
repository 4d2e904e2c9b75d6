package com.lorlafen.laser.common;

/**
 * Laser em tres modos:
 *  NONE            - inativo
 *  HEAT_VISION
 *  DESTRUCTION
 */
public enum LaserMode {
    NONE,
    HEAT_VISION,
    DESTRUCTION;

    /**
     * Cycles NONE to HEAT_VISION to DESTRUCTION, then wraps back to NONE.
     */
    public LaserMode next() {
        LaserMode[] values = values();
        return values[(ordinal() + 1) % values.length];
    }
}
