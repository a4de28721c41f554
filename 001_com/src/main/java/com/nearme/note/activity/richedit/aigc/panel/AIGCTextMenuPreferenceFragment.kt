/*
 * Builds a menu panel from an XML preference resource, hands one shared click listener to the
 * two-menu entry and to each action entry, and strips the app bar from the inflated layout. The
 * listener is copied into the preferences only inside onCreatePreferences, so the host must assign
 * it before that runs. The host also supplies outDividerView and outBottomFadeView, whose
 * visibility the scroll listener sets from the list's first and last fully visible rows.
 */
package com.nearme.note.activity.richedit.aigc.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.recyclerview.widget.COUIPanelPreferenceLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.preference.COUIPreferenceFragment
import com.nearme.note.aigc.panel.AIGCTwoMenuPreference
import com.oplus.note.logger.NoteLoggers
import com.ixlalor.note.R

class AIGCTextMenuPreferenceFragment : COUIPreferenceFragment() {
    companion object {
        private const val TAG = "AIGCTextMenuPreferenceFragment"

        private const val KEY_TWO_MENU = "key_two_menu"
    }

    /**
     * Read only in onCreatePreferences; a later assignment does not reach preferences that are
     * already bound, and leaving it null leaves them without a click listener.
     */
    var listener: Preference.OnPreferenceClickListener? = null

    /**
     * Host-owned view; while it is null, scrolling leaves it alone.
     */
    var outDividerView: View? = null

    var outBottomFadeView: View? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preference_aigc_text_menu, rootKey)
        // A missing key yields null and is skipped, but a preference of another type under this
        // key makes the cast throw.
        val twoMenuPreference = findPreference<Preference>(KEY_TWO_MENU) as AIGCTwoMenuPreference?
        twoMenuPreference?.onPreferenceClickListener = listener
        // Action entries are looked up by resource string text, so their XML keys must equal those
        // strings; any entry not found is skipped.
        val polishPreference = findPreference<Preference>(getString(R.string.action_polish))
        polishPreference?.onPreferenceClickListener = listener
        val extendWritingPreference = findPreference<Preference>(getString(R.string.action_extend_writing))
        extendWritingPreference?.onPreferenceClickListener = listener
        val compositionPreference = findPreference<Preference>(getString(R.string.action_composition))
        compositionPreference?.onPreferenceClickListener = listener
        val extendPagePreference = findPreference<Preference>(getString(R.string.action_extend_page))
        extendPagePreference?.onPreferenceClickListener = listener
        val reducePagePreference = findPreference<Preference>(getString(R.string.action_reduce_page))
        reducePagePreference?.onPreferenceClickListener = listener
        val colloquialPreference = findPreference<Preference>(getString(R.string.action_more_colloquially))
        colloquialPreference?.onPreferenceClickListener = listener
        val formalPreference = findPreference<Preference>(getString(R.string.action_more_formally))
        formalPreference?.onPreferenceClickListener = listener
        val organisePreference = findPreference<Preference>(getString(R.string.action_organise))
        organisePreference?.onPreferenceClickListener = listener
        NoteLoggers.intervalLogger.d(TAG, "onCreatePreferences listener:" + listener)
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val listView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        // The scroll listener below reads positions only through a LinearLayoutManager cast and
        // falls back to 0 when that cast fails.
        listView.layoutManager = COUIPanelPreferenceLinearLayoutManager(listView.context)
        return listView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        (view as ViewGroup).removeView(view.findViewById(R.id.appbar_layout))
        val listView = listView
        listView.clipToPadding = true
        listView.isVerticalScrollBarEnabled = false
        // Shows the divider once the list leaves the top and hides the bottom fade at the end.
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = listView.layoutManager as? LinearLayoutManager
                // NO_POSITION (-1) or 0 keeps the divider invisible, for example when the top row
                // is fully shown; a first fully visible position of 2 shows it.
                val firstPosition = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
                outDividerView?.visibility = if (firstPosition > 0) View.VISIBLE else View.INVISIBLE

                val layoutManager1 = listView.layoutManager as? LinearLayoutManager
                val lastPosition = layoutManager1?.findLastCompletelyVisibleItemPosition() ?: 0
                val adapter = listView.adapter
                // With 9 items, a last fully visible position of 8 hides the fade and 6 shows it;
                // an empty list compares against -1.
                outBottomFadeView?.visibility =
                    if (lastPosition == (adapter?.itemCount ?: 0) - 1) View.INVISIBLE else View.VISIBLE
            }
        })
        return view
    }
}
