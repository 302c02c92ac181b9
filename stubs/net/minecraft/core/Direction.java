// Stand-in for Minecraft 1.21.1's Direction (the game cannot be had here): the six block faces and their unit steps.
package net.minecraft.core;

public enum Direction {
    DOWN("down", 0, -1, 0),
    UP("up", 0, 1, 0),
    NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1),
    WEST("west", -1, 0, 0),
    EAST("east", 1, 0, 0);

    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(String name, int stepX, int stepY, int stepZ) {
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    /** The direction with that lower-case name, or null. */
    public static Direction byName(String name) {
        for (Direction direction : values()) {
            if (direction.name.equals(name)) {
                return direction;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
