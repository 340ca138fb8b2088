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
 * Holds the views of layout activity_kws_webview. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class ActivityKwsWebviewBinding {
    private final FrameLayout rootView;

    public final Button closeButton;

    public final WebView kwsWebView;

    public static ActivityKwsWebviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityKwsWebviewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.activity_kws_webview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    private ActivityKwsWebviewBinding(FrameLayout rootView, Button closeButton, WebView kwsWebView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.kwsWebView = kwsWebView;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static ActivityKwsWebviewBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.close_button;
            Button closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.kws_web_view;
            WebView kwsWebView = ViewBindings.findChildViewById(rootView, id);
            if (kwsWebView == null) {
                break missingId;
            }

            return new ActivityKwsWebviewBinding((FrameLayout) rootView, closeButton, kwsWebView);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
