// Stand-in for Minecraft 1.21.1's PoseStack (the game client cannot be had here): a stack of transforms; only its
// depth is kept, nothing is drawn.
package com.mojang.blaze3d.vertex;

public class PoseStack {
    private int depth;

    public void pushPose() {
        depth++;
    }

    public void popPose() {
        if (depth == 0) {
            throw new IllegalStateException("Pose stack underflow");
        }
        depth--;
    }
}
