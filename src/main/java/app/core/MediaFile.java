/*
 * Plain mutable holder for one media file's attributes, with a toString that lists every field.
 */
package app.core;

public class MediaFile {
    public String delivery;
    public String contentType;
    public int width;
    public int height;
    public int bitrate;
    public boolean maintainAspectRatio;
    public String apiFramework;

    public String url;

    @Override
    public String toString() {
        // Fields print with url first rather than in declaration order; unset strings print as
        // null and unset numbers as 0.
        String aux = "MediaFile:[";
        aux += "url:" + url + ";";
        aux += "contentType:" + contentType + ";";
        aux += "delivery:" + delivery + ";";
        aux += "apiFramework:" + apiFramework + ";";
        aux += "width:" + width + ";";
        aux += "height:" + height + ";";
        aux += "bitrate:" + bitrate + ";";
        aux += "maintainAspectRatio:" + maintainAspectRatio + ";";
        aux += "]";
        return aux;
    }
}
