// Stand-in for the UI component library's FoldingState: how a foldable device stands.
package com.garberex.component.responsiveui.status;

public enum FoldingState {
    FOLD,
    UNFOLD,
    UNKNOWN
}
