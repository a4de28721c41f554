package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.button.COUIButton;
import com.nearme.note.ocr.ScannerLineView;
import com.oplus.supertext.view.supertext.SuperTextViewWrapper;

/**
 * Abstract binding for the scanner screen. It has no bindable variable and no observable slots, so
 * the fields are only direct view references filled at inflation, under the names the OCR screen reads.
 */
public abstract class ScannerBaseBinding extends ViewDataBinding {
    @NonNull
    public final COUIButton addButton;
    @NonNull
    public final ImageView button;
    @NonNull
    public final FrameLayout fragmentContainer;
    @NonNull
    public final ScannerLineView scannerLine;
    @NonNull
    public final ImageView scannerButton;
    @NonNull
    public final SuperTextViewWrapper superTextView;

    public ScannerBaseBinding(Object bindingComponent, View root, COUIButton addButton, ImageView closeView, FrameLayout fragmentContainer, ScannerLineView scannerLineView, ImageView screenView, SuperTextViewWrapper superTextViewWrapper) {
        super(bindingComponent, root, 0);
        this.addButton = addButton;
        this.button = closeView;
        this.fragmentContainer = fragmentContainer;
        this.scannerLine = scannerLineView;
        this.scannerButton = screenView;
        this.superTextView = superTextViewWrapper;
    }
}
