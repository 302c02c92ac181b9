// Stand-in for Minecraft 1.21.1's EntityType (the game cannot be had here): the kind of an entity.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player");
    /**
     * The game types this as EntityType<Zombie>; here it is only a Monster type.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie");

    private static <T extends Entity> EntityType<T> register(String name) {
        EntityType<T> type = new EntityType<>();
        BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }
}
