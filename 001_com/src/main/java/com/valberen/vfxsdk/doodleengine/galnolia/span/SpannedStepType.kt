/*
 * Step kinds, each with a numeric code and name: added text, undo, redo and ending edit mode.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.span

enum class SpannedStepType(var step: Int, var stepName: String) {

    Add(0, "AddText"),

    Undo(11, "LastStep"),

    Redo(12, "NextStep"),

    EndEditState(13, "EndEditMode")

}
