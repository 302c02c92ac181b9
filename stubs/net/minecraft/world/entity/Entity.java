// Stand-in for Minecraft 1.21.1's Entity (the game cannot be had here): something with a place in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final EntityType<?> type;
    private Level level;
    private double x;
    private double y;
    private double z;
    protected UUID uuid = UUID.randomUUID();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public UUID getUUID() {
        return uuid;
    }

    public Component getName() {
        // Gives the type's registry key, not the game's custom or translated name.
        return Component.literal(type.toString());
    }

    public boolean isAlive() {
        // Always true; in the game a removed entity is not alive.
        return true;
    }

    /** Most entities ignore messages; players show them. */
    public void sendSystemMessage(Component message) {
    }
}
