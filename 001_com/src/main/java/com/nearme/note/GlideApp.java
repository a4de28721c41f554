/*
 * Static entry point that forwards to the Glide singleton c and its request manager retriever,
 * casting each manager returned to GlideRequests. The init methods replace the shared instance c.n
 * under a lock on c.class, tearing any existing one down first, and tearDown runs that teardown
 * alone. The with overloads return a manager scoped to an application context, activity or
 * fragment; with(View) works out the scope itself by matching the view and its ancestors against
 * the hosting activity's fragments.
 */
package com.nearme.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.GeneratedAppGlideModule;
import com.bumptech.glide.manager.i;

import java.io.File;
import java.util.Objects;

public final class GlideApp {
    private GlideApp() {}

    public static com.bumptech.glide.c get(Context context) {
        return com.bumptech.glide.c.a(context);
    }

    /**
     * Uses the fixed name "image_manager_disk_cache"; the two-argument form passes a caller-chosen
     * name to the same c.d call.
     */
    public static File getPhotoCacheDir(Context context) {
        return com.bumptech.glide.c.d(context, "image_manager_disk_cache");
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return com.bumptech.glide.c.d(context, cacheName);
    }

    @Deprecated
    @SuppressLint({"VisibleForTests"})
    public static void init(com.bumptech.glide.c glide) {
        // Holding the c.class lock keeps the teardown of the old instance and the assignment of
        // the new one together.
        synchronized (com.bumptech.glide.c.class) {
            if (com.bumptech.glide.c.n != null) {
                com.bumptech.glide.c.g();
            }
            com.bumptech.glide.c.n = glide;
        }
    }

    @SuppressLint({"VisibleForTests"})
    public static void init(Context context, com.bumptech.glide.d builder) {
        // The generated module is looked up before the lock is taken; c.f then builds the new
        // instance from the context, the builder and this module.
        GeneratedAppGlideModule annotationGeneratedModule = com.bumptech.glide.c.b(context);
        synchronized (com.bumptech.glide.c.class) {
            if (com.bumptech.glide.c.n != null) {
                com.bumptech.glide.c.g();
            }
            com.bumptech.glide.c.f(context, builder, annotationGeneratedModule);
        }
    }

    @SuppressLint({"VisibleForTests"})
    public static void tearDown() {
        com.bumptech.glide.c.g();
    }

    public static GlideRequests with(Context context) {
        // Every with overload casts to GlideRequests, so a manager of any other type makes it
        // throw ClassCastException.
        return (GlideRequests) com.bumptech.glide.c.i(context);
    }

    public static GlideRequests with(Activity activity) {
        Objects.requireNonNull(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        return (GlideRequests) com.bumptech.glide.c.a(activity).j_3.e(activity);
    }

    public static GlideRequests with(FragmentActivity activity) {
        Objects.requireNonNull(activity,
                "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        return (GlideRequests) com.bumptech.glide.c.a(activity).j_3.i(activity);
    }

    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) com.bumptech.glide.c.e(fragment.getContext()).h(fragment);
    }

    @Deprecated
    public static GlideRequests with(android.app.Fragment fragment) {
        return (GlideRequests) com.bumptech.glide.c.e(fragment.getActivity()).f(fragment);
    }

    public static GlideRequests with(View view) {
        i retriever = com.bumptech.glide.c.e(view.getContext());
        com.bumptech.glide.j requestManager;
        // When util j.g() returns true the view hierarchy is not inspected at all and the
        // application-context manager is used.
        if (com.bumptech.glide.util.j.g()) {
            requestManager = retriever.g(view.getContext().getApplicationContext());
        } else {
            Objects.requireNonNull(view.getContext(), "Unable to obtain a request manager for a view without a Context");
            // A null Activity from i.a falls back to the application-context manager.
            Activity activity = i.a(view.getContext());
            if (activity != null) {
                if (activity instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    // The map f lives on the retriever and is reused across calls, so it is
                    // emptied before i.c fills it from the support fragment manager's L() and
                    // emptied again after the walk.
                    retriever.f.clear();
                    i.c(fragmentActivity.getSupportFragmentManager().L(), retriever.f);
                    View contentView = fragmentActivity.findViewById(android.R.id.content);
                    Fragment fragment = null;
                    // Walk up the view hierarchy looking for the fragment that owns the view
                    for (; !view.equals(contentView); view = (View) view.getParent()) {
                        fragment = retriever.f.getOrDefault(view, null);
                        if (fragment != null || !(view.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.f.clear();
                    // A fragment hit gives a manager tied to that fragment through h; no hit gives
                    // one tied to the whole FragmentActivity through i.
                    requestManager = fragment != null ? retriever.h(fragment) : retriever.i(fragmentActivity);
                } else {
                    // Same search for an activity that is not a FragmentActivity, using the
                    // platform fragment manager and the separate map g.
                    retriever.g.clear();
                    retriever.b(activity.getFragmentManager(), retriever.g);
                    View contentView = activity.findViewById(android.R.id.content);
                    android.app.Fragment fragment = null;
                    for (; !view.equals(contentView); view = (View) view.getParent()) {
                        fragment = retriever.g.getOrDefault(view, null);
                        if (fragment != null || !(view.getParent() instanceof View)) {
                            break;
                        }
                    }
                    retriever.g.clear();
                    requestManager = fragment == null ? retriever.e(activity) : retriever.f(fragment);
                }
            } else {
                requestManager = retriever.g(view.getContext().getApplicationContext());
            }
        }
        return (GlideRequests) requestManager;
    }

}
