package app.core;

/**
 * How much of the target the prompt's highlight covers: MINIMUM fits the target's short side,
 * ALL its long side, NORMAL lies between the two.
 */
public enum Chart {
    MINIMUM, NORMAL, ALL
}
