// Stand-in for NeoForge's mod loader (FML cannot be had here): reads META-INF/neoforge.mods.toml, constructs the @Mod
// class with the mod bus and its container, registers every @EventBusSubscriber class of the mod on the bus it names,
// resolves the deferred registries, loads the registered configs from <configDir>/<modid>-<type>.toml and posts the
// setup and registration events, building the creative tabs.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String DESCRIPTOR = "META-INF/neoforge.mods.toml";

    private final IEventBus modBus = BusBuilder.builder().build();
    private final ModContainer container;
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<ResourceKey<CreativeModeTab>, CreativeModeTab> tabs = new LinkedHashMap<>();

    private ModLoader(ModContainer container) {
        this.container = container;
    }

    /** Loads the mod found on the class path, with its configs read from configDir. */
    public static ModLoader load(Path configDir) {
        URL descriptor = ModLoader.class.getClassLoader().getResource(DESCRIPTOR);
        if (descriptor == null) {
            throw new IllegalStateException("No " + DESCRIPTOR + " on the class path");
        }
        try {
            Config toml = new TomlParser().parse(descriptor);
            List<Config> mods = toml.get("mods");
            // Only the first entry of the mods list is loaded, unlike FML, which loads every mod
            // that the mods.toml declares.
            String modId = mods.get(0).get("modId");
            Path root = Path.of(descriptor.toURI()).getParent().getParent();
            ModLoader loader = new ModLoader(new ModContainer(modId));
            loader.construct(scanClasses(root));
            loader.loadConfigs(configDir);
            loader.postSetupEvents();
            return loader;
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Class<?>> scanClasses(Path root) {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class") && !p.endsWith("module-info.class"))::iterator) {
                String relative = root.relativize(file).toString();
                String name = relative.substring(0, relative.length() - ".class".length()).replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    private void construct(List<Class<?>> classes) {
        String modId = container.getModId();
        Class<?> modClass = null;
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                modClass = type;
            }
        }
        if (modClass == null) {
            throw new IllegalStateException("No @Mod class for " + modId);
        }
        try {
            // Only a public constructor taking exactly (IEventBus, ModContainer) is used, unlike
            // NeoForge, which also accepts other parameter lists, such as none or one that adds a
            // Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            // The subscriber's Dist sides are ignored, so client-only subscribers are registered
            // too, unlike FML, which skips subscribers whose sides do not include the running one.
            if (subscriber != null && subscriber.modid().equals(modId)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
    }

    /** Reads each config the mod registered, writing it with its defaults when absent. */
    public void loadConfigs(Path configDir) {
        for (Map.Entry<ModConfig.Type, ModConfigSpec> config : container.getConfigs().entrySet()) {
            String fileName = container.getModId() + "-" + config.getKey().name().toLowerCase(Locale.ROOT) + ".toml";
            config.getValue().load(configDir.resolve(fileName));
        }
    }

    private void postSetupEvents() {
        // Touching these classes registers the game's own blocks, items and entity types before the mod's.
        Blocks.AIR.defaultBlockState();
        Items.STONE.getMaxStackSize();
        EntityType.PLAYER.toString();
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(BuiltInRegistries.ENTITY_TYPE));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        for (ResourceKey<CreativeModeTab> key : CreativeModeTabs.ALL) {
            CreativeModeTab tab = new CreativeModeTab();
            tabs.put(key, tab);
            modBus.post(new BuildCreativeModeTabContentsEvent(key, tab));
        }
    }

    public List<KeyMapping> keyMappings() {
        return keyMappings;
    }

    public Map<ResourceKey<CreativeModeTab>, CreativeModeTab> tabs() {
        return tabs;
    }
}
