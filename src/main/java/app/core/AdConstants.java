/*
 * Holds public static mutable values shared across the package, including a request timestamp that
 * starts at zero.
 */
package app.core;

public class AdConstants {

    public static long lastRequestTime = 0;

    public static int FLAG_HIGH_BITS = 0x70000000;
    public  static int MAX_RETRIES = 10;
    public static int MAX_ATTEMPTS = 55;
    public static int COLOR_OPAQUE_BLACK = 0xFF000000;
    public static long TIMEOUT_MS = 700;



}
