package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout activity_kws_birthdate. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class ActivityKwsBirthdateBinding {
    private final FrameLayout rootView;

    public final Button kwsBirthdateCloseButton;

    public final WebView kwsBirthdateWebview;

    public static ActivityKwsBirthdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityKwsBirthdateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.activity_kws_birthdate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    private ActivityKwsBirthdateBinding(FrameLayout rootView, Button kwsBirthdateCloseButton, WebView kwsBirthdateWebview) {
        this.rootView = rootView;
        this.kwsBirthdateCloseButton = kwsBirthdateCloseButton;
        this.kwsBirthdateWebview = kwsBirthdateWebview;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static ActivityKwsBirthdateBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.kws_birthdate_close_button;
            Button kwsBirthdateCloseButton = ViewBindings.findChildViewById(rootView, id);
            if (kwsBirthdateCloseButton == null) {
                break missingId;
            }

            id = R.id.kws_birthdate_webview;
            WebView kwsBirthdateWebview = ViewBindings.findChildViewById(rootView, id);
            if (kwsBirthdateWebview == null) {
                break missingId;
            }

            return new ActivityKwsBirthdateBinding((FrameLayout) rootView, kwsBirthdateCloseButton, kwsBirthdateWebview);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
