// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit;

public enum Sound {
    ENTITY_WITHER_SPAWN, ENTITY_ENDER_DRAGON_GROWL, ENTITY_GENERIC_EXPLODE
}
