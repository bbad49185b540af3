package com.belmerix.launcher3.util;

/**
 * One suggested icon in the icon picker: the icon pack it comes from and the drawable chosen in
 * that pack for the app being edited.
 */
public class DialogOptions {

    private final IconPack target;
    private final Choice callback;

    public DialogOptions(IconPack target, String drawableName) {
        this.target = target;
        this.callback = new Choice(drawableName);
    }

    public IconPack getTarget() {
        return target;
    }

    public Choice getCallback() {
        return callback;
    }

    public static class Choice {
        public final String drawableName;

        Choice(String drawableName) {
            this.drawableName = drawableName;
        }
    }
}
