// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Keeps the vertices it is given (placed by the pose matrix) instead of uploading them. */
public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private List<Vector3f> vertices = new ArrayList<>();
    private final Vector3f last = new Vector3f();

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.vertices = new ArrayList<>();
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        matrix.transformPosition(x, y, z, last);
        return this;
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) { return this; }

    @Override
    public VertexConsumer m_7421_(float u, float v) { return this; }

    @Override
    public void m_5752_() {
        if (!Float.isFinite(last.x) || !Float.isFinite(last.y) || !Float.isFinite(last.z)) throw new IllegalStateException("vertex is not finite");
        vertices.add(new Vector3f(last));
    }

    /** Ends the batch; its vertices count as drawn under its mode's name. */
    void finish() {
        finishAs(mode == null ? "none" : mode.name().toLowerCase(java.util.Locale.ROOT));
    }

    /** Ends the batch; its vertices count as drawn under that name. */
    public void finishAs(String name) {
        com.mojang.blaze3d.systems.RenderSystem.recordDrawn(name, vertices);
        mode = null;
        vertices = new ArrayList<>();
    }
}
