// Stand-in for Minecraft 1.21.1's ServerLevel (the game cannot be had here): a server dimension that ticks, spreads
// water one block sideways a tick (posting FluidPlaceBlockEvent for each step), keeps its saved data, and saves its
// blocks and time to <dir>/blocks.dat.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerLevel extends Level {
    private static final int MAX_FLUID_LEVEL = 7;
    private static final Direction[] HORIZONTAL = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    private final MinecraftServer server;
    private final Path dir;
    private final DimensionDataStorage dataStorage;
    private final Set<BlockPos> spreadingFluids = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dir) {
        super(dimension, false);
        this.server = server;
        this.dir = dir;
        this.dataStorage = new DimensionDataStorage(dir.resolve("data"), registryAccess());
        load();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        boolean changed = super.setBlock(pos, state, flags);
        // Any state holding fluid is queued and spreads on the very next tick; the game schedules
        // water ticks five ticks apart.
        if (!state.getFluidState().isEmpty()) {
            spreadingFluids.add(pos.immutable());
        }
        return changed;
    }

    public void tick() {
        gameTime++;
        List<BlockPos> sources = new ArrayList<>(spreadingFluids);
        spreadingFluids.clear();
        for (BlockPos source : sources) {
            BlockState sourceState = getBlockState(source);
            if (sourceState.getFluidState().isEmpty() || sourceState.<Integer>getValue("level") >= MAX_FLUID_LEVEL) {
                continue;
            }
            BlockState flowing = sourceState.setValue("level", sourceState.<Integer>getValue("level") + 1);
            for (Direction direction : HORIZONTAL) {
                BlockPos target = source.relative(direction);
                // Only air is flowed into, and never downward; the game's water also falls and
                // washes away plants such as grass.
                if (!getBlockState(target).isAir()) {
                    continue;
                }
                BlockEvent.FluidPlaceBlockEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.FluidPlaceBlockEvent(this, target, flowing));
                if (!event.isCanceled()) {
                    setBlock(target, event.getNewState(), Block.UPDATE_ALL);
                }
            }
        }
    }

    /**
     * Writes all blocks and the time into one blocks.dat; the game keeps blocks in region files
     * and the time in level.dat.
     */
    public void save() {
        dataStorage.save();
        CompoundTag root = new CompoundTag();
        root.putLong("Time", gameTime);
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            CompoundTag blockTag = new CompoundTag();
            blockTag.putLong("Pos", entry.getKey().asLong());
            blockTag.putString("Block", entry.getValue().getBlock().toString());
            CompoundTag properties = new CompoundTag();
            entry.getValue().getProperties().forEach((name, value) -> {
                if (value instanceof Boolean flag) {
                    properties.putBoolean(name, flag);
                } else {
                    properties.putInt(name, (Integer) value);
                }
            });
            blockTag.put("Properties", properties);
            list.add(blockTag);
        }
        root.put("Blocks", list);
        try {
            Files.createDirectories(dir);
            NbtIo.writeCompressed(root, dir.resolve("blocks.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load() {
        Path file = dir.resolve("blocks.dat");
        if (!Files.exists(file)) {
            return;
        }
        try {
            CompoundTag root = NbtIo.readCompressed(file);
            gameTime = root.getLong("Time");
            ListTag list = root.getList("Blocks", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag blockTag = list.getCompound(i);
                Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(blockTag.getString("Block")));
                CompoundTag properties = blockTag.getCompound("Properties");
                Map<String, Object> values = new HashMap<>();
                for (String name : properties.getAllKeys()) {
                    values.put(name, properties.contains(name, Tag.TAG_BYTE) ? (Object) properties.getBoolean(name) : (Object) properties.getInt(name));
                }
                super.setBlock(BlockPos.of(blockTag.getLong("Pos")), new BlockState(block, values), Block.UPDATE_ALL);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
