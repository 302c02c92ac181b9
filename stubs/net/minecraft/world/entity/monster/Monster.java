// Stand-in for Minecraft 1.21.1's Monster (the game cannot be had here): a hostile living entity.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Monster extends LivingEntity {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
