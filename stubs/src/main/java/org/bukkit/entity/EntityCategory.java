// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.entity;

public enum EntityCategory {
    NONE, UNDEAD, ARTHROPOD, ILLAGER, WATER
}
