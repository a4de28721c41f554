// Stand-in for com.oplus.screenshot.editor.fragment.EditorBaseFragment (screenshot editor SDK): the editor's fragment base.
package com.oplus.screenshot.editor.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/** Once the view exists, a subclass finds its views, then starts observing its data. */
abstract class EditorBaseFragment : Fragment() {

    abstract fun initView(view: View)

    abstract fun startObserve()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        startObserve()
    }
}
