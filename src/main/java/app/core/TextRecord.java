/*
 * Plain mutable holder for one text entry with icon, title, subtitle, link, position and count.
 */
package app.core;

/**
 * Record object with text contents
 *
 */
@SuppressWarnings("WeakerAccess")
public class TextRecord {

    public String icon;
    public String title;
    public String subtitle;
    public String link;
    public int position;
    public int count;

}
