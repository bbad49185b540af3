package com.belmerix.launcher3.util;

import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads an icon pack's xml/shader: a list of colour-filter steps, each an element with its
 * attributes (for example {@code <AlphaMatrix Mode="..."/>}), kept in document order.
 */
public class ShaderUtils {

    public static class ShaderInfo {

        private final List<ShaderStep> steps;

        ShaderInfo(List<ShaderStep> steps) {
            this.steps = Collections.unmodifiableList(steps);
        }

        public List<ShaderStep> getSteps() {
            return steps;
        }
    }

    public static class ShaderStep {
        public final String name;
        public final String mode;
        public final String value;

        ShaderStep(String name, String mode, String value) {
            this.name = name;
            this.mode = mode;
            this.value = value;
        }
    }

    /** Returns null when the file cannot be read. The parser is closed afterwards. */
    public static ShaderInfo parseShader(XmlResourceParser parser) {
        List<ShaderStep> steps = new ArrayList<>();
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && parser.getDepth() > 1) {
                    steps.add(new ShaderStep(parser.getName(),
                            parser.getAttributeValue(null, "Mode"),
                            parser.getAttributeValue(null, "Value")));
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            return null;
        } finally {
            parser.close();
        }
        return new ShaderInfo(steps);
    }
}
