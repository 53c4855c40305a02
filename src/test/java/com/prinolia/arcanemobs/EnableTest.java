/*
 * Checks that enabling the plugin logs its start message and creates config.yml, mobeffects.yml
 * and economydata.yml in the data folder. It also checks that enabling registers ten quests, six
 * custom enchantments and three dungeons.
 */
package com.prinolia.arcanemobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class EnableTest extends PluginTestBase {

    @Test
    void enableCreatesDataFilesAndRegistersContent() {
        assertTrue(out.contains("[INFO] [ArcaneMobs] ArcaneMobs has been enabled!"));
        for (String file : new String[] {"config.yml", "mobeffects.yml", "economydata.yml"}) {
            assertTrue(plugin.getDataFolder().toPath().resolve(file).toFile().isFile(), file);
        }
        assertEquals(10, plugin.getQuestManager().getAllDefinedQuests().size());
        assertEquals(6, plugin.getEnchantmentManager().getCustomEnchantments().size());
        assertEquals(3, plugin.getDungeonManager().getDungeons().size());
    }
}
