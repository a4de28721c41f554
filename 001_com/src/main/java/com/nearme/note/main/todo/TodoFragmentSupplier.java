package com.nearme.note.main.todo;

import kotlin.jvm.functions.Function0;

/**
 * Lets the fragment hand out its values as Kotlin suppliers without a separate class for each.
 */
public final class TodoFragmentSupplier implements Function0 {
    public final int type;
    public final TodoFragment fragment;

    public TodoFragmentSupplier(TodoFragment todoFragment, int type) {
        this.type = type;
        this.fragment = todoFragment;
    }

    @Override
    public final Object invoke() {
        // Type 0 gives the lazily created value and every other type gives the deferred one, so an
        // unknown type never fails here.
        switch (this.type) {
            case 0:
                return TodoFragment.createLazyValue(this.fragment);
            default:
                return TodoFragment.createDeferredValue(this.fragment);
        }
    }
}
