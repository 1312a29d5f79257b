/*
 * Converts colours to text.
 */
package unnamed;

/**
 * Colour helpers.
 */
public class ImageUtils {
    /** "#AARRGGBB", which Color.parseColor reads back. */
    public static String colorToHex(int color) {
        // All eight hex digits, zero-padded, so 0x000000FF becomes "#000000FF" and 0xFF00FF00
        // becomes "#FF00FF00".
        return String.format("#%08X", color);
    }
}
