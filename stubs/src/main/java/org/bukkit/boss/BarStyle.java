// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.boss;

public enum BarStyle {
    SOLID, SEGMENTED_6, SEGMENTED_10, SEGMENTED_12, SEGMENTED_20
}
