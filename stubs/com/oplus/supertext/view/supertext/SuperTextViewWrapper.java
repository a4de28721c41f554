// Stand-in for the text-recognition SDK's SuperTextViewWrapper, the overlay that lays recognized text over a
// captured image: it keeps the text a recognition result hands it, reports it to its listener, and a tap on it
// selects the whole text (the SDK's own text boxes, highlight and text tool are not drawn here).
package com.oplus.supertext.view.supertext;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.oplus.supertext.adapter.SuperTextEventListener;
import com.oplus.supertext.adapter.SuperTextTouchEventCallback;
import com.oplus.supertext.core.data.OcrResultWrapper;

import kotlin.jvm.functions.Function1;

public class SuperTextViewWrapper extends FrameLayout {
    private SuperTextEventListener eventListener;
    private SuperTextTouchEventCallback touchEventCallback;
    private Function1<Object, Object> insertCallback;
    private String insertText;
    private String selectAllText;
    private String allText = "";
    private String selectedText = "";
    private final Matrix imageMatrix = new Matrix();
    private boolean limitTextToolShow;
    private boolean textToolVisible = true;
    private boolean debugMode;
    private boolean enableHighlight;
    private boolean enableGuide;
    private boolean showFoldBtns = true;

    public SuperTextViewWrapper(Context context) {
        super(context);
    }

    public SuperTextViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSuperTextEventListener(SuperTextEventListener listener) {
        eventListener = listener;
    }

    public void setSuperTextTouchEventCallback(SuperTextTouchEventCallback callback) {
        touchEventCallback = callback;
    }

    /** The text tool's insert and select-all labels, and what insert hands the selected text to. */
    @SuppressWarnings("unchecked")
    public void setSuperTextConfig(String insertText, String selectAllText, Function1<?, ?> insertCallback) {
        this.insertText = insertText;
        this.selectAllText = selectAllText;
        this.insertCallback = (Function1<Object, Object>) insertCallback;
    }

    public void setLimitTextToolShow(boolean limit) {
        limitTextToolShow = limit;
    }

    public void setTextToolVisible(boolean visible) {
        textToolVisible = visible;
    }

    public void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setEnableHighlight(boolean enable) {
        enableHighlight = enable;
    }

    public void setEnableGuide(boolean enable) {
        enableGuide = enable;
    }

    public void setShowFoldBtns(boolean show) {
        showFoldBtns = show;
    }

    /** Takes a recognition result laid out with the image's matrix and reports its whole text. */
    public void initData(OcrResultWrapper result, Matrix matrix) {
        allText = result.getText();
        selectedText = "";
        imageMatrix.set(matrix);
        if (eventListener != null) {
            eventListener.onDataCompletedCallback(allText);
        }
    }

    public String getSelectedText() {
        return selectedText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (allText.isEmpty()) {
            if (touchEventCallback != null) {
                touchEventCallback.onTouchedOutOfTextWrapper();
            }
            return true;
        }
        if (!selectedText.equals(allText)) {
            selectedText = allText;
            if (eventListener != null) {
                eventListener.onSelectTextChangedCallback(selectedText);
            }
        }
        return performClick();
    }
}
