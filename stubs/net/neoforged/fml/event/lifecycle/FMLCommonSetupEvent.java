// Stand-in for NeoForge's FMLCommonSetupEvent (the loader cannot be had here): posted on the mod bus once configs load.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
}
