/*
 * Declares the mod's item register with four plain items that add no behaviour of their own. Each
 * entry is a supplier that yields its item only after the register has been attached to the event
 * bus through register. The sentinel core keeps the default stack size of 64, while the other
 * three stack to one.
 */
package com.dorrezo.claims.items;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(BuiltInRegistries.ITEM, "terraboundclaimingmod");

    public static final Supplier<Item> SENTINEL_CORE = ITEMS.register("sentinel_core",
            () -> new Item(new Item.Properties()));

    /**
     * stacksTo(1) makes each of these items take a whole inventory slot on its own.
     */
    public static final Supplier<Item> SIEGE_ACTIVATOR = ITEMS.register("siege_activator",
            () -> new Item(new Item.Properties().stacksTo(1)));

    public static final Supplier<Item> DETONATOR = ITEMS.register("detonator",
            () -> new Item(new Item.Properties().stacksTo(1)));

    public static final Supplier<Item> LOCKPICK = ITEMS.register("lockpick",
            () -> new Item(new Item.Properties().stacksTo(1)));

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }
}
