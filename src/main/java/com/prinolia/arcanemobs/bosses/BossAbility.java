/*
 * An action a boss runs on itself, given its living entity.
 */
package com.prinolia.arcanemobs.bosses;

import org.bukkit.entity.LivingEntity;

@FunctionalInterface
public interface BossAbility {
    void execute(LivingEntity boss);
}
