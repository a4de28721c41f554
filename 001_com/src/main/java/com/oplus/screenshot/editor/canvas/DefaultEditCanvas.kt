package com.oplus.screenshot.editor.canvas

import android.content.Context
import com.oplus.screenshot.editor.data.ImageEditorInfo

/**
 * 默认的画板实现类
 */
open class DefaultEditCanvas (context: Context) : BaseCanvas<ImageEditorInfo>(context) {
}
