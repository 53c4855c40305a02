package com.prinolia.arcanemobs.player;

import com.prinolia.arcanemobs.ArcaneMobs;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Represents the stats, level, and skills of a single player.
 */
public class PlayerStats {

    private final UUID playerUUID; // To identify the player this data belongs to
    private int level;
    private double experiencePoints; // Current XP within the current level
    private double experienceToNextLevel; // XP required to reach the next level

    // Skill levels for skills that are leveled by spending skill points
    private final Map<SkillType, Integer> skillLevels;
    /**
     * Points are earned only by leveling up and spent one at a time through spendSkillPoint.
     */
    private int unspentSkillPoints; // Points available to spend on skills

    /**
     * The constructor gives every value here level 1, so a new constant automatically starts at
     * level 1.
     */
    public enum SkillType {
        ATTACK,
        DEFENSE,
        STRENGTH, // Strength might affect damage dealt or resistance
        HEALTH    // Health might increase maximum health
    }

    // Constructor for creating fresh stats for a player
    public PlayerStats(UUID playerUUID) {
        this.playerUUID = playerUUID;
        this.level = 1;
        this.experiencePoints = 0;
        // At level 1 this is 100 XP.
        this.experienceToNextLevel = calculateExperienceToNextLevel(this.level);
        this.skillLevels = new HashMap<>();

        // Initialize all skills to level 1
        for (SkillType type : SkillType.values()) {
            this.skillLevels.put(type, 1);
        }
        this.unspentSkillPoints = 0; // Start with no points, points are gained on level up
    }

    // --- Getters ---
    public UUID getPlayerUUID() { return playerUUID; }
    public int getLevel() { return level; }
    public double getExperiencePoints() { return experiencePoints; }
    public double getExperienceToNextLevel() { return experienceToNextLevel; }
    /**
     * Skills missing from the map count as level 1, matching the constructor's starting values.
     */
    public int getSkillLevel(SkillType type) { return skillLevels.getOrDefault(type, 1); }
    public int getUnspentSkillPoints() { return unspentSkillPoints; }

    // --- Experience and Level Management ---

    /**
     * Adds experience points to the player and checks for level ups.
     * @param amount The amount of experience to add.
     */
    public void addExperience(double amount) {
        if (amount <= 0) return; // Cannot add zero or negative experience

        // One call can raise several levels. At level 1 with 0 XP, adding 250 XP reaches level 2
        // with 150 left (needs 115), then level 3 with 35 left (needs 132.25). The loop ends
        // because every requirement is positive.
        experiencePoints += amount;
        System.out.println("Player " + playerUUID + " gained " + amount + " XP. Total XP: " + experiencePoints);

        // Check for level ups
        while (experiencePoints >= experienceToNextLevel) {
            levelUp();
        }
    }

    /**
     * Increases the player's level by one, subtracts required XP, and grants skill points.
     * Recalculates the XP needed for the next level.
     */
    private void levelUp() {
        // Leftover XP carries into the new level instead of resetting to zero.
        experiencePoints -= experienceToNextLevel; // Subtract the XP required for this level
        level++;
        unspentSkillPoints++; // Grant one skill point on level up
        experienceToNextLevel = calculateExperienceToNextLevel(level); // Calculate XP for the next level

        System.out.println("Player " + playerUUID + " leveled up to level " + level + "! Unspent skill points: " + unspentSkillPoints);
    }

    /**
     * Allows the player to spend an unspent skill point on a specific skill.
     * Increases the skill level and consumes one unspent skill point.
     * @param type The type of skill to upgrade.
     * @return True if the point was successfully spent, false otherwise (e.g., no unspent points).
     */
    public boolean spendSkillPoint(SkillType type) {
        if (unspentSkillPoints > 0) {
            // Skill levels have no upper cap, and each spent point raises the skill by exactly
            // one.
            skillLevels.put(type, skillLevels.getOrDefault(type, 1) + 1);
            unspentSkillPoints--;
            System.out.println("Player " + playerUUID + " upgraded " + type + ". New level: " + getSkillLevel(type) + ". Remaining points: " + unspentSkillPoints);

            // If the skill increased health, update the player's actual max health in-game
            if (type == SkillType.HEALTH) {
                // The point stays spent even when the player is offline or the manager is
                // unavailable. In that case the max health attribute is just not updated here.
                Player player = Bukkit.getPlayer(playerUUID);
                // Ensure player is online and ArcaneMobs plugin instance is available
                if (player != null && ArcaneMobs.getInstance() != null && ArcaneMobs.getInstance().getPlayerDataManager() != null) {
                    ArcaneMobs.getInstance().getPlayerDataManager().updatePlayerHealth(player);
                } else {
                    System.out.println("Could not update player health: Player offline or PlayerDataManager not available.");
                }
            }
            return true;
        }
        return false; // No unspent points available
    }

    /**
     * Calculates the experience required to gain the next level from the current level.
     * The requirement grows exponentially.
     * @param currentLevel The level the player is currently at.
     * @return The XP needed to reach the next level.
     */
    public static double calculateExperienceToNextLevel(int currentLevel) {
         // Level 1 needs 100, level 2 needs 115, level 3 needs about 132.25, and level 10 needs
         // about 351.8.
         return 100.0 * Math.pow(1.15, currentLevel - 1); // Increase by 15% each level after the first
    }

    // --- Skill Effects (For use by CombatListener, etc.) ---

    /**
     * Gets a multiplier for damage based on the Attack skill.
     * E.g., each level of Attack adds 5% to damage.
     * @return The attack damage multiplier (at least 1.0).
     */
    public double getAttackModifier() {
        // Starts at 1.0 (100%), adds 5% per level above 1
        return 1.0 + (getSkillLevel(SkillType.ATTACK) - 1) * 0.05;
    }

    /**
     * Gets a multiplier for damage taken based on the Defense skill (lower is better).
     * E.g., each level of Defense reduces incoming damage by 2%.
     * @return The defense damage multiplier (between 0.1 and 1.0).
     */
    public double getDefenseModifier() {
        // Starts at 1.0 (100%), subtracts 2% per level above 1. Capped at a 90% reduction (0.1 multiplier).
        return Math.max(0.1, 1.0 - (getSkillLevel(SkillType.DEFENSE) - 1) * 0.02);
    }

    /**
     * Gets a multiplier for some aspect based on the Strength skill (define what this does in your game).
     * E.g., each level of Strength adds 3% to a specific ability's effect.
     * @return The strength multiplier (at least 1.0).
     */
    public double getStrengthModifier() {
        // Starts at 1.0 (100%), adds 3% per level above 1
        return 1.0 + (getSkillLevel(SkillType.STRENGTH) - 1) * 0.03;
    }

    /**
     * Gets the player's maximum health based on the Health skill.
     * Each level of Health above 1 adds 1 heart (2 points) to their max health.
     * @return The player's calculated maximum health.
     */
    public int getMaxHealth() {
        // Base health is 20 (10 hearts). Each Health skill level adds 1 heart (2 points).
        return 20 + (getSkillLevel(SkillType.HEALTH) - 1) * 2;
    }
}
