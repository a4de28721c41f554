// Stand-in for the UI component library's COUIPreferenceFragment: the library's preference page.
package com.garberex.appcompat.preference;

import androidx.preference.PreferenceFragmentCompat;

public abstract class COUIPreferenceFragment extends PreferenceFragmentCompat {
}
