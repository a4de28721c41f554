package com.nearme.note.setting

import com.garberex.appcompat.preference.COUIPreferenceFragment

/**
 * Base of the settings pages: the UI library's preference page. Each page adds its preferences in
 * onCreatePreferences and sets up its tool bar in onViewCreated.
 */
abstract class AutoIndentPreferenceFragment : COUIPreferenceFragment()
