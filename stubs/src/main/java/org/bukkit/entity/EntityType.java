// Stand-in of Paper's 1.20.6 API: only what ArcaneMobs calls.
package org.bukkit.entity;

/** Entity types with the vanilla base stats a new entity of the type starts with. */
public enum EntityType {
    /**
     * Paper's EntityType has no stat getters; here the base stats are fixed per constant.
     */
    ZOMBIE(20, 3, 0.23, 2, 5), HUSK(20, 3, 0.23, 2, 5), SKELETON(20, 2, 0.25, 0, 5), SPIDER(16, 2, 0.3, 0, 5),
    CAVE_SPIDER(12, 2, 0.3, 0, 5), CREEPER(20, 0, 0.25, 0, 5), ENDERMAN(40, 7, 0.3, 0, 5), WITCH(26, 0, 0.25, 0, 5),
    SLIME(16, 4, 0.3, 0, 4), PIGLIN(16, 5, 0.35, 0, 5), VINDICATOR(24, 5, 0.35, 0, 5), PILLAGER(24, 5, 0.35, 0, 5),
    IRON_GOLEM(100, 15, 0.25, 0, 0), COW(10, 0, 0.2, 0, 2), PLAYER(20, 1, 0.1, 0, 0),
    ITEM, ARROW, EXPERIENCE_ORB, LIGHTNING_BOLT;

    private final boolean alive;
    private final double maxHealth, attackDamage, movementSpeed, armor;
    private final int droppedExp;

    EntityType() {
        this.alive = false;
        this.maxHealth = this.attackDamage = this.movementSpeed = this.armor = 0;
        this.droppedExp = 0;
    }

    EntityType(double maxHealth, double attackDamage, double movementSpeed, double armor, int droppedExp) {
        this.alive = true;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.movementSpeed = movementSpeed;
        this.armor = armor;
        this.droppedExp = droppedExp;
    }

    public boolean isAlive() { return alive; }

    public Class<? extends Entity> getEntityClass() {
        if (this == PLAYER) return Player.class;
        if (this == ITEM) return Item.class;
        // Paper maps each type to its own interface, such as Zombie; here each living type but
        // PLAYER maps to LivingEntity.
        return alive ? LivingEntity.class : Entity.class;
    }

    public double getMaxHealth() { return maxHealth; }
    public double getAttackDamage() { return attackDamage; }
    public double getMovementSpeed() { return movementSpeed; }
    public double getArmor() { return armor; }
    public int getDroppedExp() { return droppedExp; }
}
