// Stand-in for the UI component library's COUIPanelDragListener: asked when a panel is dragged down.
package com.garberex.appcompat.panel;

public interface COUIPanelDragListener {
    /** Whether the drag is refused and the panel stays open. */
    boolean onDragWhileEditing();
}
