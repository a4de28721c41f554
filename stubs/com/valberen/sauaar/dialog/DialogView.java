// Stand-in for the self-update (SAU) SDK's view of the update dialog (outside SDK, not in the tree): a text view
// in the dialog's style for the version, size and notes.
package com.valberen.sauaar.dialog;

import android.content.Context;
import android.widget.TextView;

public class DialogView extends TextView {
    public final int style;

    public DialogView(Context context, int style) {
        super(context);
        this.style = style;
    }
}
