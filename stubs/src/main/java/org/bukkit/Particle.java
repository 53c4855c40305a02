// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit;

public enum Particle {
    SMOKE, DUST_COLOR_TRANSITION;

    /**
     * This stub's DustTransition has no getters, unlike Bukkit's.
     */
    public static class DustTransition {
        private final Color from;
        private final Color to;
        private final float size;

        public DustTransition(Color from, Color to, float size) {
            this.from = from;
            this.to = to;
            this.size = size;
        }
    }
}
