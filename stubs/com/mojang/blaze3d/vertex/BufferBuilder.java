// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import com.mojang.blaze3d.systems.RenderSystem;

/**
 * Keeps the vertices it is given (placed by the pose matrix) instead of uploading them. Each vertex
 * must give its format's elements in order, all of them, or the builder throws.
 */
public class BufferBuilder implements VertexConsumer {
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int element;
    private List<Vector3f> vertices = new ArrayList<>();
    private final Vector3f last = new Vector3f();

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (this.mode != null) throw new IllegalStateException("Already building!");
        this.mode = mode;
        this.format = format;
        this.element = 0;
        this.vertices = new ArrayList<>();
    }

    private VertexConsumer next(VertexFormat.Element given) {
        List<VertexFormat.Element> elements = format.elements();
        if (element >= elements.size() || elements.get(element) != given) {
            throw new IllegalStateException(given + " given where " + format.name() + " expects "
                    + (element < elements.size() ? elements.get(element) : "the end of the vertex"));
        }
        element++;
        return this;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        matrix.transformPosition(x, y, z, last);
        return next(VertexFormat.Element.POSITION);
    }

    @Override
    public VertexConsumer m_85950_(float r, float g, float b, float a) { return next(VertexFormat.Element.COLOR); }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) { return next(VertexFormat.Element.COLOR); }

    @Override
    public VertexConsumer m_7421_(float u, float v) { return next(VertexFormat.Element.UV0); }

    @Override
    public VertexConsumer m_86008_(int overlay) { return next(VertexFormat.Element.UV1); }

    @Override
    public VertexConsumer m_85969_(int light) { return next(VertexFormat.Element.UV2); }

    @Override
    public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return next(VertexFormat.Element.NORMAL); }

    @Override
    public void m_5752_() {
        if (element != format.elements().size()) throw new IllegalStateException("Not filled all elements of the vertex");
        element = 0;
        if (!Float.isFinite(last.x) || !Float.isFinite(last.y) || !Float.isFinite(last.z)) throw new IllegalStateException("vertex is not finite");
        vertices.add(new Vector3f(last));
    }

    /**
     * Ends the batch; its vertices count as drawn under its mode's name. With culling on, a fan
     * none of whose triangles faces the camera (at the origin: the pose placed vertices relative
     * to it) is not seen, so it draws nothing.
     */
    void finish() {
        if (mode == VertexFormat.Mode.TRIANGLE_FAN && RenderSystem.isCullEnabled() && !fanFacesCamera()) vertices.clear();
        finishAs(mode == null ? "none" : mode.name().toLowerCase(java.util.Locale.ROOT));
    }

    /** A triangle faces the camera when its corners run counter-clockwise as the camera sees them. */
    private boolean fanFacesCamera() {
        for (int i = 2; i < vertices.size(); i++) {
            Vector3f centre = vertices.get(0);
            Vector3f normal = new Vector3f(vertices.get(i - 1)).sub(centre).cross(new Vector3f(vertices.get(i)).sub(centre));
            if (normal.dot(centre) < 0.0F) return true;
        }
        return false;
    }

    /** Ends the batch; its vertices count as drawn under that name. */
    public void finishAs(String name) {
        RenderSystem.recordDrawn(name, vertices);
        mode = null;
        vertices = new ArrayList<>();
    }
}
