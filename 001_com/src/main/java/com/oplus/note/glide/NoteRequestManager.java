/*
 * Glide request manager that hands out NoteRequestBuilder instances and keeps its default options
 * as NoteRequestOptions. Every builder comes from as, and asDrawable, asBitmap, asFile and the
 * load calls all reach it, either directly or through the base class, which is why each of them
 * can cast its result.
 */
package com.oplus.note.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public final class NoteRequestManager extends RequestManager {
    public NoteRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder as(@NonNull Class cls) {
        // The one place builders are made; the casts in the other methods depend on it.
        return new NoteRequestBuilder(this.glide, this, cls, this.context);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder asDrawable() {
        return (NoteRequestBuilder) as(Drawable.class);
    }

    @Override
    protected final void setRequestOptions(@NonNull RequestOptions options) {
        // Options that are already NoteRequestOptions are passed on as given; any other kind, such
        // as a plain RequestOptions carrying a placeholder, is copied onto a fresh
        // NoteRequestOptions, so the stored options always have this type.
        if (options instanceof NoteRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new NoteRequestOptions().applyOptions(options));
        }
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable Object docThumbEntity) {
        // The base load goes through asDrawable, so the model is loaded as a Drawable.
        return (NoteRequestBuilder) super.load(docThumbEntity);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable String str) {
        return (NoteRequestBuilder) super.load(str);
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<Bitmap> asBitmap() {
        // The cast works because as creates NoteRequestBuilder.
        return (NoteRequestBuilder) super.asBitmap();
    }

    @Override
    @CheckResult
    @NonNull
    public final NoteRequestBuilder<File> asFile() {
        // The File builder with the shared download-only options applied.
        return (NoteRequestBuilder) super.asFile();
    }
}
