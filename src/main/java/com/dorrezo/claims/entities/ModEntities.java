/*
 * Holds the entity-type deferred register for the mod's namespace; it must be attached to the mod
 * event bus through register before any entry can resolve.
 */
package com.dorrezo.claims.entities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.ENTITY_TYPE, "terraboundclaimingmod");

    public static void register(IEventBus eventBus) {
        ENTITY_TYPES.register(eventBus);
    }
}
