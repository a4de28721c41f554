// Stand-in for the AI unit SDK's com.oplus.rensalia.core.data.IBitmap: a bitmap handed across the AI service's binder.
package com.oplus.rensalia.core.data;

import android.graphics.Bitmap;
import android.os.Binder;

public interface IBitmap {
    Bitmap getBitmap();

    abstract class Stub extends Binder implements IBitmap {
    }
}
