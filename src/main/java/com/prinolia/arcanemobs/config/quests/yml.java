/*
 * Declares a public class with no fields or methods.
 */
package com.prinolia.arcanemobs.config.quests;

public class yml {
}
