package core;

/** Outline of the hole a ShowcasePrompt cuts around its target. */
public enum Shape {
    CIRCLE, RECTANGLE
}
