// Stand-in for Minecraft 1.21.1's VertexConsumer (the game client cannot be had here): where a render type's lines go.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.RenderType;

public record VertexConsumer(RenderType renderType) {
}
