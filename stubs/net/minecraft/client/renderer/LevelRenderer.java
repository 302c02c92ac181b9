// Stand-in for Minecraft 1.21.1's LevelRenderer (the game client cannot be had here): renderLineBox records each box
// and its colour instead of drawing it.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    public static final List<DrawnBox> DRAWN_BOXES = new ArrayList<>();

    public static void renderLineBox(PoseStack poseStack, VertexConsumer consumer, AABB box, float red, float green, float blue, float alpha) {
        DRAWN_BOXES.add(new DrawnBox(consumer.renderType(), box, red, green, blue, alpha));
    }

    public record DrawnBox(RenderType renderType, AABB box, float red, float green, float blue, float alpha) {
    }
}
