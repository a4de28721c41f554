/*
 * Plain mutable holder of what one reminder shows; ScreenTopWindow reads title, texts and icon.
 */
package com.oplus.forcealertcomponent;

import android.net.Uri;

import androidx.core.graphics.drawable.IconCompat;

public final class AlertInfo {

    public String title;

    public String primaryText;

    public String secondaryText;

    public Uri contentUri;

    public IconCompat icon;
}
