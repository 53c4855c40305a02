// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.boss;

public enum BarFlag {
    DARKEN_SKY, PLAY_BOSS_MUSIC, CREATE_FOG
}
