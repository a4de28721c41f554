package common.base.util.flags

import com.oplus.screenshot.editor.support.contract.OperationPath

/**
 * Helper that an editor image holds for its paint canvas.
 */
class DoodleDefaults {

    /**
     * The path info of a new doodle step: a fresh path of the paint view's own type (0x808), so
     * that undo and redo of the step go to the paint view.
     */
    val defaultDoodleInfo: OperationPath
        get() = OperationPath(0f)
}
