/*
 * Declares an empty class in the quests package that holds no state or behavior.
 */
package com.prinolia.arcanemobs.quests;

public class QuestLoader {
}
