// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** A vertex's elements, in the order each vertex must give them. */
public record VertexFormat(String name, List<Element> elements) {
    public enum Mode { LINES, TRIANGLES, TRIANGLE_FAN, QUADS }

    public enum Element { POSITION, COLOR, UV0, UV1, UV2, NORMAL }
}
