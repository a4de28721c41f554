/*
 * Holds a navigation view as this binding's root and another for the bottom menu, both set once by
 * the constructor; getRoot returns the root field, not the menu field.
 */
package com.oplus.note.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;

public final class BottomNavigationBinding implements ViewBinding {
    @NonNull
    public final COUINavigationView rootView;

    @NonNull
    public final COUINavigationView thirdLogBottomMenu;

    public BottomNavigationBinding(@NonNull COUINavigationView rootView, @NonNull COUINavigationView thirdLogBottomMenu) {
        this.rootView = rootView;
        this.thirdLogBottomMenu = thirdLogBottomMenu;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return this.rootView;
    }
}
