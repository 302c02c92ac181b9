// Stand-in for NeoForge's EntityAttributeCreationEvent (the loader cannot be had here): posted on the mod bus for
// entity attributes; the jobs define no entity.
package net.neoforged.neoforge.event.entity;

import net.neoforged.bus.api.Event;

public class EntityAttributeCreationEvent extends Event {
}
