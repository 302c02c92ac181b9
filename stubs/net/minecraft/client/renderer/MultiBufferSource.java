// Stand-in for Minecraft 1.21.1's MultiBufferSource (the game client cannot be had here): one consumer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return new VertexConsumer(renderType);
        }
    }
}
