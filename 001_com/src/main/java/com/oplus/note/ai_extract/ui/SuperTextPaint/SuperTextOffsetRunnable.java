/*
 * Places the super-text view and computes its cropping once the view has been laid out. It reads
 * the view's screen location and treats any gap between the actual and expected Y as an offset
 * from a parent container. It then converts the target position and the crop source into that
 * parent's coordinates. The crop source depends on AIExtractManager.mattingEnabled: a web view
 * origin when the flag is set, or otherwise the render rectangle held in static fields on
 * AIExtractManager. Every path ends by setting the view bounds with the same Y that was used for
 * cropping.
 */
package com.oplus.note.ai_extract.ui.SuperTextPaint;

import android.util.Log;
import android.widget.FrameLayout;

import androidx.constraintlayout.core.state.LogLines;

import com.oplus.note.ai_extract.manager.AIExtractManager;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

public final class SuperTextOffsetRunnable implements Runnable {
    public final SuperTextActivity activity;
    public final int targetY;
    public final int startX;
    public final int webViewX;
    public final int webViewY;
    public final int width;
    public final int height;
    public final int marginLeft;
    public final int marginTop;

    public SuperTextOffsetRunnable(final SuperTextActivity activity, final int targetY, final int startX, final int webViewX, final int webViewY, final int width, final int height, final int marginLeft, final int marginTop, final FrameLayout frameLayout) {
        this.activity = activity;
        this.targetY = targetY;
        this.startX = startX;
        this.webViewX = webViewX;
        this.webViewY = webViewY;
        this.width = width;
        this.height = height;
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
    }

    @Override
    public final void run() {
        final int targetY = this.targetY;
        final int startX = this.startX;
        final int webViewX = this.webViewX;
        final int webViewY = this.webViewY;
        final int width = this.width;
        final int height = this.height;
        final int marginLeft = this.marginLeft;
        final int marginTop = this.marginTop;
        final int default_VALUE = SuperTextActivity.DEFAULT_VALUE;
        final int[] array = new int[2];
        this.activity.getSuperTextView().getLocationOnScreen(array);
        final int actualY = array[1];
        // n is the parent's vertical offset; zero means the view already sits at targetY, and the
        // inputs pass through unchanged.
        final int n = actualY - targetY;
        final Logger2 untitledLogger = NoteLoggers.untitledLogger;
        untitledLogger.log(Log.DEBUG, "SuperTextActivity", LogLines.logAndStart(untitledLogger, Log.DEBUG, "SuperTextActivity",
                LogLines.logAndStart(untitledLogger, Log.DEBUG, "SuperTextActivity", "=== SuperTextViewPaint Offset Detection ===",
                "Expected Y: ").append(targetY).append(", Actual Y: ").append(actualY).toString(),
                "Detected parent offset Y: ").append(n).toString());
        if (n != 0) {
            // Move everything into the parent's coordinate system by removing its offset
            final int n2 = targetY - n;
            untitledLogger.log(Log.DEBUG, "SuperTextActivity", "Adjusting Y position (like CutoutActivity): " + targetY
                    + " -> " + n2);
            // mattingEnabled is a static flag read when this runs, so its value at execution time,
            // not at construction time, picks the branch.
            if (AIExtractManager.mattingEnabled) {
                final int[] array2 = new int[2];
                this.activity.getSuperTextView().getLocationOnScreen(array2);
                // The horizontal offset is measured only in this branch, so it is applied only
                // when a vertical offset was also found. Example: startX 50 with a screen X of 60
                // gives 10, which turns webViewX 100 into 90, while webViewY 500 becomes 460
                // through the vertical offset of 40.
                final int n3 = array2[0] - startX;
                final int adjustedWebViewX = webViewX - n3;
                final int adjustedWebViewY = webViewY - n;
                untitledLogger.log(Log.DEBUG, "SuperTextActivity",
                        "" + LogLines.logAndStart(untitledLogger, Log.DEBUG, "SuperTextActivity",
                        "" + LogLines.logAndStart(untitledLogger, Log.DEBUG, "SuperTextActivity",
                        "" + LogLines.logAndStart(untitledLogger, Log.DEBUG, "SuperTextActivity",
                        "Adjusting WebView to same coordinate system:", "  WebView screen: (") + webViewX + ", " + webViewY + ")",
                        "  Parent offset: (") + n3 + ", " + n + ")", "  WebView local: (") + adjustedWebViewX + ", " + adjustedWebViewY + ")");
                this.activity.calculateCropping(startX, n2, width, height, adjustedWebViewX, adjustedWebViewY, marginLeft, marginTop);
            }
            else {
                // The render rectangle origin is shifted by the same horizontal and vertical
                // offsets as the view; its width and height are copied unchanged, since an offset
                // does not resize it.
                final int[] array3 = {
                        AIExtractManager.renderRectX,
                        AIExtractManager.renderRectY
                };
                final int[] array4 = {
                        AIExtractManager.renderRectWidth,
                        AIExtractManager.renderRectHeight
                };
                final int[] array5 = new int[2];
                this.activity.getSuperTextView().getLocationOnScreen(array5);
                final int n4 = array5[0] - startX;
                final int n5 = array3[0] - n4;
                final int n6 = array3[1] - n;
                final int n7 = array4[0];
                final int n8 = array4[1];
                untitledLogger.log(Log.DEBUG, "SuperTextActivity", "Adjusting RenderRect to same coordinate system:");
                untitledLogger.log(Log.DEBUG, "SuperTextActivity",
                        "" + LogLines.logAndStart(untitledLogger, Log.DEBUG, "SuperTextActivity",
                        "  RenderRect screen: (" + array3[0] + ", " + array3[1] + ")", "  RenderRect local: (") + n5
                        + ", " + n6 + ")");
                this.activity.calculateCroppingWithRenderRect(startX, n2, width, height, n5, n6, n7, n8);
            }
            // Bounds use the corrected Y, so the view's placement matches the coordinates the
            // cropping was computed in.
            this.activity.setViewBounds(startX, n2, width, height);
        }
        else {
            untitledLogger.log(Log.DEBUG, "SuperTextActivity", "No parent offset detected, using original position");
            if (AIExtractManager.mattingEnabled) {
                // With no offset, the web view and render rectangle coordinates are passed
                // unchanged, alongside the original startX and targetY.
                this.activity.calculateCropping(startX, targetY, width, height, webViewX, webViewY, marginLeft, marginTop);
            }
            else {
                final int[] array6 = {
                        AIExtractManager.renderRectX,
                        AIExtractManager.renderRectY
                };
                final int[] array7 = {
                        AIExtractManager.renderRectWidth,
                        AIExtractManager.renderRectHeight
                };
                this.activity.calculateCroppingWithRenderRect(startX, targetY, width, height, array6[0], array6[1], array7[0], array7[1]);
            }
            this.activity.setViewBounds(startX, targetY, width, height);
        }
    }
}
