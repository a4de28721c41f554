// Stand-in for the UI component library's COUIPanelPreferenceLinearLayoutManager: the layout manager of a
// preference list inside a bottom sheet panel, which leaves vertical scrolling to the panel while it fits.
package androidx.recyclerview.widget;

import android.content.Context;

public class COUIPanelPreferenceLinearLayoutManager extends LinearLayoutManager {

    public COUIPanelPreferenceLinearLayoutManager(Context context) {
        super(context);
    }
}
