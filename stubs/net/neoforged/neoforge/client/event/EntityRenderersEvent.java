// Stand-in for NeoForge's EntityRenderersEvent (the loader cannot be had here): mods register entity renderers; the jobs
// define no entity.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
    }
}
