// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.event;

public abstract class Event {
}
