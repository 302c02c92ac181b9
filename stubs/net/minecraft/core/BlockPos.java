// Stand-in for Minecraft 1.21.1's BlockPos (the game cannot be had here): an immutable block position that packs into one long like the game.
package net.minecraft.core;

/**
 * Unlike the game's BlockPos, this one extends no Vec3i and has no mutable subclass, so
 * immutable() gets the same object back.
 */
public class BlockPos {
    // Packed layout: x in the top 26 bits, z in the next 26, y in the low 12.
    private static final int PACKED_X_BITS = 26;
    private static final int PACKED_Z_BITS = 26;
    private static final int PACKED_Y_BITS = 12;
    private static final long X_MASK = (1L << PACKED_X_BITS) - 1L;
    private static final long Z_MASK = (1L << PACKED_Z_BITS) - 1L;
    private static final long Y_MASK = (1L << PACKED_Y_BITS) - 1L;
    private static final int Z_OFFSET = PACKED_Y_BITS;
    private static final int X_OFFSET = PACKED_Y_BITS + PACKED_Z_BITS;

    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public long asLong() {
        return ((long) x & X_MASK) << X_OFFSET | ((long) z & Z_MASK) << Z_OFFSET | ((long) y & Y_MASK);
    }

    public static BlockPos of(long packed) {
        int x = (int) (packed >> X_OFFSET);
        int y = (int) (packed << (64 - PACKED_Y_BITS) >> (64 - PACKED_Y_BITS));
        int z = (int) (packed << (64 - X_OFFSET) >> (64 - PACKED_Z_BITS));
        return new BlockPos(x, y, z);
    }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction direction) {
        return offset(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos immutable() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos other && x == other.x && y == other.y && z == other.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
