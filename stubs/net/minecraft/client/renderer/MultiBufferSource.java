// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** One buffer per render type; ending a batch counts it as drawn. */
    class BufferSource implements MultiBufferSource {
        private final Map<String, BufferBuilder> builders = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return builders.computeIfAbsent(type.toString(), name -> {
                BufferBuilder builder = new BufferBuilder();
                builder.m_166779_(type.mode, type.format);
                return builder;
            });
        }

        /** endBatch */
        public void m_109912_(RenderType type) {
            BufferBuilder builder = builders.remove(type.toString());
            if (builder != null) builder.finishAs(type.toString());
        }
    }
}
