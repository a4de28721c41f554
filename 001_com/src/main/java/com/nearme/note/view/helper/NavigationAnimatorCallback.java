/*
 * Kotlin no-argument function that calls the static
 * NavigationAnimatorHelper.runDismissToolNavigation with the captured helper and animateIn flag
 * when invoked. It then returns Unit.INSTANCE, as a Unit-returning function must.
 */
package com.nearme.note.view.helper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NavigationAnimatorCallback implements Function0 {
    public final NavigationAnimatorHelper helper;
    public final boolean animateIn;

    public NavigationAnimatorCallback(NavigationAnimatorHelper navigationAnimatorHelper, boolean animateIn) {
        this.helper = navigationAnimatorHelper;
        this.animateIn = animateIn;
    }

    @Override
    public final Object invoke() {
        NavigationAnimatorHelper.runDismissToolNavigation(this.helper, this.animateIn);
        return Unit.INSTANCE;
    }
}
