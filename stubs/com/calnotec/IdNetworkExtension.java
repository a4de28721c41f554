// Stand-in for the account SDK's request extension of the ID client (outside SDK, not in the tree): it
// holds the app context for the requests it is attached to.
package com.calnotec;

import android.content.Context;

public class IdNetworkExtension {
    public final Context context;

    public IdNetworkExtension(Context context) {
        this.context = context;
    }
}
