// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package com.mojang.blaze3d.vertex;

import static com.mojang.blaze3d.vertex.VertexFormat.Element.COLOR;
import static com.mojang.blaze3d.vertex.VertexFormat.Element.NORMAL;
import static com.mojang.blaze3d.vertex.VertexFormat.Element.POSITION;
import static com.mojang.blaze3d.vertex.VertexFormat.Element.UV0;
import static com.mojang.blaze3d.vertex.VertexFormat.Element.UV1;
import static com.mojang.blaze3d.vertex.VertexFormat.Element.UV2;

import java.util.List;

public final class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color", List.of(POSITION, COLOR));
    /** POSITION_COLOR_NORMAL: the lines render type's format. */
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal", List.of(POSITION, COLOR, NORMAL));
    /** NEW_ENTITY: the entity render types' format. */
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity", List.of(POSITION, COLOR, UV0, UV1, UV2, NORMAL));

    private DefaultVertexFormat() {}
}
