// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit;

public final class Color {
    public static final Color RED = fromRGB(0xFF0000);
    public static final Color PURPLE = fromRGB(0x800080);
    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int rgb) {
        // Masks high bits; Bukkit throws on them instead.
        return new Color(rgb & 0xFFFFFF);
    }

    public int asRGB() {
        return rgb;
    }
}
