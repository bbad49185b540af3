/*
 * Lists the bundled typefaces, each tied to a relative font file path that code in this package
 * reads through the package-private path field.
 */
package com.belmerix.launcher3.util;

public enum FontFile {
    ROBOTO_BLACK("carbon/Roboto-Black.ttf"),
    ROBOTO_BLACK_ITALIC("carbon/Roboto-BlackItalic.ttf"),
    ROBOTO_BOLD("carbon/Roboto-Bold.ttf"),
    ROBOTO_BOLD_ITALIC("carbon/Roboto-BoldItalic.ttf"),
    ROBOTO_ITALIC("carbon/Roboto-Italic.ttf"),
    ROBOTO_LIGHT("carbon/Roboto-Light.ttf"),
    ROBOTO_LIGHT_ITALIC("carbon/Roboto-LightItalic.ttf"),
    ROBOTO_MEDIUM("carbon/Roboto-Medium.ttf"),
    ROBOTO_MEDIUM_ITALIC("carbon/Roboto-MediumItalic.ttf"),
    ROBOTO_REGULAR("carbon/Roboto-Regular.ttf"),
    ROBOTO_THIN("carbon/Roboto-Thin.ttf"),
    ROBOTO_THIN_ITALIC("carbon/Roboto-ThinItalic.ttf"),
    LIBEL_SUIT_REGULAR("fonts/libel_suit_rg.ttf"),
    LOBSTER_REGULAR("fonts/Lobster-Regular.ttf");

    /**
     * Package-private, so only classes in this package can read the path; each constant has
     * exactly one path, set once in the constructor.
     */
    final String path;

    FontFile(String path) {
        this.path = path;
    }
}
