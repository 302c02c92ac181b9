/*
 * Static holder for an entity-attribute creation callback whose body adds no attributes; the
 * private constructor blocks instances.
 */
package com.dorrezo.claims.entities;

import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

public class ModEntityEvents {
    private ModEntityEvents() {
        // Prevent instantiation
    }

    public static void registerEntityAttributes(EntityAttributeCreationEvent event) {
    }
}
