// Stand-in for Minecraft 1.21.1's LivingEntity (the game cannot be had here): an entity with health.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, health);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }
}
