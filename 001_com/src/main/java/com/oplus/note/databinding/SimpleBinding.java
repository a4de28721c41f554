/*
 * Thin abstract binding that passes the component, root and local field count to ViewDataBinding
 * and adds nothing else.
 */
package com.oplus.note.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SimpleBinding extends ViewDataBinding {

    public SimpleBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
