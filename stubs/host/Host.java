// Stand-in host (the game's server and client cannot be had here): loads the mod once, runs a server from a run
// folder (config/, world/) and the one local client, and carries out the console's lines, printing what each did.
package host;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class Host {
    private static ModLoader loader;

    private final Path runDir;
    private final PrintStream out;
    private final Map<String, ServerPlayer> actors = new LinkedHashMap<>();
    private MinecraftServer server;

    private Host(Path runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
    }

    /** Starts a server in runDir, loading the mod first if this JVM has not yet. */
    public static Host start(Path runDir, PrintStream out) {
        Host host = new Host(runDir, out);
        host.disconnectClient();
        if (loader == null) {
            loader = ModLoader.load(runDir.resolve("config"));
        } else {
            loader.loadConfigs(runDir.resolve("config"));
        }
        host.startServer();
        return host;
    }

    private void startServer() {
        server = new MinecraftServer(runDir.resolve("world"), out::println);
        server.start();
        NetworkRegistry.runPending();
    }

    public MinecraftServer server() {
        return server;
    }

    /** An online player or fake player by name. */
    public ServerPlayer player(String name) {
        ServerPlayer player = actors.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    /** Runs one console line, then the work it queued on the main thread. */
    public void exec(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        try {
            run(words, line.trim());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println("error: " + (e.getMessage() == null ? "bad line" : e.getMessage()));
        }
        NetworkRegistry.runPending();
    }

    private void run(String[] w, String line) {
        if (w.length > 1 && w[1].startsWith("/")) {
            String command = line.substring(line.indexOf('/'));
            ServerPlayer player = w[0].equals("console") ? null : player(w[0]);
            server.getCommands().performPrefixedCommand(new CommandSourceStack(server, player), command);
            return;
        }
        switch (w[0]) {
            // A login without coordinates puts the player at the fixed block 8 64 8, unlike the
            // game, which uses the world spawn.
            case "login" -> login(w[1], w.length > 4 ? pos(w, 2) : new BlockPos(8, 64, 8));
            case "logout" -> logout(player(w[1]));
            case "client" -> switchClient(player(w[1]));
            case "tp" -> teleport(player(w[1]), pos(w, 2), w.length > 5 ? level(w[5]) : server.overworld());
            case "give" -> give(player(w[1]), item(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1);
            case "fakeplayer" -> fakePlayer(w[1], w.length > 4 ? pos(w, 2) : new BlockPos(8, 64, 8));
            case "place" -> place(player(w[1]), pos(w, 2));
            case "break" -> breakBlock(player(w[1]), pos(w, 2));
            case "use" -> use(player(w[1]), pos(w, 2), w.length > 5 ? Direction.byName(w[5]) : Direction.UP);
            case "setblock" -> setBlock(pos(w, 1), block(w[4]), w.length > 5 ? level(w[5]) : server.overworld());
            case "kill" -> kill(player(w[1]));
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "save" -> {
                server.saveAll();
                out.println("saved");
            }
            case "restart" -> restart();
            case "press" -> press(Integer.parseInt(w[1]));
            case "click" -> click(line.substring(line.indexOf(' ') + 1));
            case "type" -> type(w[1], line.substring(line.indexOf(w[1], 4) + w[1].length()).trim());
            case "check" -> check(line.substring(line.indexOf(' ') + 1));
            case "screen" -> printScreen();
            case "close" -> close();
            case "render" -> render();
            case "tab" -> tab(w[1]);
            default -> out.println("error: unknown line: " + line);
        }
    }

    private BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private ServerLevel level(String name) {
        ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(name));
        ServerLevel level = server.getLevel(key);
        if (level == null) {
            throw new IllegalArgumentException("No dimension " + name);
        }
        return level;
    }

    private Item item(String name) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(name));
        if (item == null) {
            throw new IllegalArgumentException("No item " + name);
        }
        return item;
    }

    private Block block(String name) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(name));
        if (block == null) {
            throw new IllegalArgumentException("No block " + name);
        }
        return block;
    }

    private void login(String name, BlockPos pos) {
        if (actors.containsKey(name.toLowerCase(Locale.ROOT))) {
            out.println(name + " is already online");
            return;
        }
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        join(player);
        out.println(name + " joined the game" + (isLocal(player) ? " (local client)" : ""));
    }

    private void join(ServerPlayer player) {
        actors.put(player.getName().getString().toLowerCase(Locale.ROOT), player);
        server.getPlayerList().add(player);
        if (Minecraft.getInstance().player == null) {
            connectClient(player);
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void connectClient(ServerPlayer player) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.level = new ClientLevel(player.level().dimension());
        minecraft.player = new LocalPlayer(minecraft.level, player);
    }

    private void disconnectClient() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            minecraft.setScreen(null);
            minecraft.player = null;
            minecraft.level = null;
        }
    }

    private boolean isLocal(ServerPlayer player) {
        LocalPlayer local = Minecraft.getInstance().player;
        return local != null && local.getServerPlayer() == player;
    }

    private void logout(ServerPlayer player) {
        if (isLocal(player)) {
            disconnectClient();
        }
        actors.remove(player.getName().getString().toLowerCase(Locale.ROOT));
        server.getPlayerList().remove(player);
        out.println(player.getName().getString() + " left the game");
    }

    private void switchClient(ServerPlayer player) {
        if (player instanceof FakePlayer) {
            throw new IllegalArgumentException("A fake player has no client");
        }
        disconnectClient();
        connectClient(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        out.println("the client is now " + player.getName().getString() + "'s");
    }

    private void teleport(ServerPlayer player, BlockPos pos, ServerLevel level) {
        player.setLevel(level);
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (isLocal(player)) {
            connectClient(player);
        }
        out.println(player.getName().getString() + " is at " + describe(pos) + " in " + level.dimension().location());
    }

    private void give(ServerPlayer player, Item item, int count) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
        out.println(player.getName().getString() + " holds " + player.getMainHandItem());
    }

    private void fakePlayer(String name, BlockPos pos) {
        FakePlayer fake = new FakePlayer(server.overworld(), name);
        fake.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        actors.put(name.toLowerCase(Locale.ROOT), fake);
        out.println("fake player " + name + " is at " + describe(pos));
    }

    private void place(ServerPlayer player, BlockPos pos) {
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof BlockItem blockItem) || stack.isEmpty()) {
            out.println(player.getName().getString() + " holds nothing to place");
            return;
        }
        ServerLevel level = player.serverLevel();
        // Only air counts as free here, unlike the game, which also places into replaceable blocks
        // such as tall grass or water.
        if (!level.getBlockState(pos).isAir()) {
            out.println(describe(pos) + " is taken by " + level.getBlockState(pos));
            return;
        }
        // The block's default state is placed, unlike the game, where a BlockItem asks the block
        // for its state from the placement context, so properties such as facing are not set.
        BlockState state = blockItem.getBlock().defaultBlockState();
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, player)).isCanceled()) {
            out.println("place cancelled");
            return;
        }
        level.setBlock(pos, state, Block.UPDATE_ALL);
        if (!player.isCreative()) {
            stack.shrink(1);
        }
        out.println(player.getName().getString() + " placed " + state.getBlock() + " at " + describe(pos));
    }

    private void breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            out.println("nothing to break at " + describe(pos));
            return;
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, player)).isCanceled()) {
            out.println("break cancelled");
            return;
        }
        // The block is turned to air with no item drops and no tool or hardness check, unlike the
        // game, where breaking in survival drops the block's loot.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        out.println(player.getName().getString() + " broke " + state.getBlock() + " at " + describe(pos));
    }

    private void use(ServerPlayer player, BlockPos pos, Direction face) {
        String name = player.getName().getString();
        ServerLevel level = player.serverLevel();
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, face));
        if (event.isCanceled()) {
            out.println("use cancelled (" + event.getCancellationResult() + ")");
            return;
        }
        BlockState state = level.getBlockState(pos);
        if (!event.getUseBlock().isFalse()) {
            InteractionResult result = state.getBlock().use(state, level, pos, player);
            if (result.consumesAction()) {
                out.println(state.getBlock() instanceof ChestBlock
                        ? name + " opened the chest at " + describe(pos)
                        : name + " used " + level.getBlockState(pos) + " at " + describe(pos));
                return;
            }
        }
        ItemStack stack = player.getMainHandItem();
        if (event.getUseItem().isFalse() || stack.isEmpty()) {
            out.println("nothing happened");
            return;
        }
        BlockPos target = pos.relative(face);
        if (stack.getItem() instanceof BucketItem bucket && bucket.getContent() != null) {
            if (!level.getBlockState(target).isAir()) {
                out.println("nothing happened");
                return;
            }
            level.setBlock(target, bucket.getContent().defaultBlockState(), Block.UPDATE_ALL);
            if (!player.isCreative()) {
                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET));
            }
            out.println(name + " poured " + bucket.getContent() + " at " + describe(target));
        } else if (stack.getItem() instanceof BlockItem) {
            place(player, target);
        } else {
            out.println("nothing happened");
        }
    }

    private void setBlock(BlockPos pos, Block block, ServerLevel level) {
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        out.println("set " + block + " at " + describe(pos) + " in " + level.dimension().location());
    }

    private void kill(ServerPlayer player) {
        // Death here only zeroes the health, posts the death event and restores 20 health on the
        // same object, unlike the game, which keeps the player dead until respawn and then
        // replaces them with a new ServerPlayer.
        player.setHealth(0.0F);
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(player));
        out.println(player.getName().getString() + " died");
        player.setHealth(20.0F);
    }

    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tickServer();
            NetworkRegistry.runPending();
        }
        out.println("ticked " + count + " (game time " + server.overworld().getGameTime() + ")");
    }

    private void restart() {
        server.saveAll();
        List<ServerPlayer> online = new ArrayList<>(actors.values());
        LocalPlayer local = Minecraft.getInstance().player;
        ServerPlayer localPlayer = local == null ? null : local.getServerPlayer();
        disconnectClient();
        actors.clear();
        ServerLifecycleHooks.setCurrentServer(null);
        loader.loadConfigs(runDir.resolve("config"));
        startServer();
        List<ServerPlayer> rejoined = new ArrayList<>();
        for (ServerPlayer old : online) {
            ServerLevel level = server.getLevel(old.level().dimension());
            // Only the position, main-hand item and game mode carry over to the new player
            // objects, unlike the game, which reloads each player's saved data, including their
            // inventory and health.
            ServerPlayer player = old instanceof FakePlayer ? new FakePlayer(level, old.getName().getString()) : new ServerPlayer(server, level, old.getName().getString());
            player.setPos(old.getX(), old.getY(), old.getZ());
            player.setItemInHand(InteractionHand.MAIN_HAND, old.getMainHandItem());
            player.setGameMode(old.getGameMode());
            if (old == localPlayer) {
                rejoined.add(0, player);
            } else {
                rejoined.add(player);
            }
        }
        for (ServerPlayer player : rejoined) {
            if (player instanceof FakePlayer) {
                actors.put(player.getName().getString().toLowerCase(Locale.ROOT), player);
            } else {
                join(player);
            }
        }
        out.println("server restarted from " + runDir.resolve("world"));
    }

    private void press(int keyCode) {
        for (KeyMapping mapping : loader.keyMappings()) {
            if (mapping.getKeyCode() == keyCode) {
                mapping.click();
                NeoForge.EVENT_BUS.post(new InputEvent.Key());
                out.println("pressed " + keyCode + " (" + mapping.getName() + ")");
                return;
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key());
        out.println("pressed " + keyCode + " (no key binding)");
    }

    private Screen screen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            throw new IllegalArgumentException("no screen is open");
        }
        return screen;
    }

    private AbstractWidget widget(String label) {
        for (GuiEventListener child : screen().children()) {
            if (child instanceof AbstractWidget widget && widget.getMessage().getString().equals(label)) {
                return widget;
            }
        }
        throw new IllegalArgumentException("no widget '" + label + "' on " + screen().getTitle().getString());
    }

    private void clickCentre(AbstractWidget widget) {
        screen().mouseClicked(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    private void click(String label) {
        Screen before = screen();
        clickCentre(widget(label));
        out.println("clicked " + label + " on " + before.getTitle().getString());
    }

    private void type(String label, String text) {
        String fieldLabel = label.replace('_', ' ');
        if (!(widget(fieldLabel) instanceof EditBox box)) {
            throw new IllegalArgumentException("'" + fieldLabel + "' is not a text field");
        }
        clickCentre(box);
        for (char c : text.toCharArray()) {
            screen().charTyped(c, 0);
        }
        out.println(fieldLabel + " now reads '" + box.getValue() + "'");
    }

    private void check(String label) {
        if (!(widget(label) instanceof Checkbox box)) {
            throw new IllegalArgumentException("'" + label + "' is not a checkbox");
        }
        clickCentre(box);
        out.println(label + " is " + (box.selected() ? "checked" : "unchecked"));
    }

    private void printScreen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            out.println("no screen is open");
            return;
        }
        out.println("screen: " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
        for (GuiEventListener child : screen.children()) {
            if (child instanceof EditBox box) {
                out.println("  field '" + box.getMessage().getString() + "' = '" + box.getValue() + "'");
            } else if (child instanceof Checkbox box) {
                out.println("  checkbox '" + box.getMessage().getString() + "' " + (box.selected() ? "[x]" : "[ ]"));
            } else if (child instanceof AbstractWidget widget) {
                out.println("  button '" + widget.getMessage().getString() + "'");
            }
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0.0F);
        for (String text : graphics.texts) {
            out.println("  | " + text);
        }
    }

    private void close() {
        Screen screen = screen();
        screen.onClose();
        out.println("closed " + screen.getTitle().getString());
    }

    private void render() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            throw new IllegalArgumentException("no client is connected");
        }
        LevelRenderer.DRAWN_BOXES.clear();
        ServerPlayer player = minecraft.player.getServerPlayer();
        Camera camera = new Camera(new Vec3(player.getX(), player.getY() + 1.62, player.getZ()));
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.IN_ORDER) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), camera));
        }
        out.println("rendered " + LevelRenderer.DRAWN_BOXES.size() + " outline boxes");
        for (LevelRenderer.DrawnBox box : LevelRenderer.DRAWN_BOXES) {
            int chunkX = Math.floorDiv((int) Math.round(box.box().minX + camera.getPosition().x), 16);
            int chunkZ = Math.floorDiv((int) Math.round(box.box().minZ + camera.getPosition().z), 16);
            out.println("  box chunk [" + chunkX + ", " + chunkZ + "] " + colourName(box));
        }
    }

    private static String colourName(LevelRenderer.DrawnBox box) {
        float[] rgb = {box.red(), box.green(), box.blue()};
        Map<String, float[]> names = Map.of("green", new float[]{0, 1, 0}, "blue", new float[]{0, 0, 1}, "red", new float[]{1, 0, 0},
                "purple", new float[]{0.5F, 0, 0.5F}, "white", new float[]{1, 1, 1});
        for (Map.Entry<String, float[]> name : names.entrySet()) {
            if (Arrays.equals(name.getValue(), rgb)) {
                return name.getKey();
            }
        }
        return Arrays.toString(rgb);
    }

    private void tab(String name) {
        var key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.parse(name));
        for (var tab : loader.tabs().entrySet()) {
            if (tab.getKey().equals(key)) {
                out.println("tab " + key.location() + ": " + tab.getValue().getDisplayItems());
                return;
            }
        }
        throw new IllegalArgumentException("No creative tab " + name + "; tabs: " + CreativeModeTabs.ALL);
    }

    private static String describe(BlockPos pos) {
        return pos.getX() + " " + pos.getY() + " " + pos.getZ();
    }
}
