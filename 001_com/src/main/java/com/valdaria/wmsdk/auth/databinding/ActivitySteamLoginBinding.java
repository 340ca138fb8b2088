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
 * Holds the views of layout activity_steam_login. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class ActivitySteamLoginBinding {
    private final FrameLayout rootView;

    public final Button steamLoginCloseBtn;

    public final WebView steamLoginWebview;

    public static ActivitySteamLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySteamLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.activity_steam_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    private ActivitySteamLoginBinding(FrameLayout rootView, Button steamLoginCloseBtn, WebView steamLoginWebview) {
        this.rootView = rootView;
        this.steamLoginCloseBtn = steamLoginCloseBtn;
        this.steamLoginWebview = steamLoginWebview;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static ActivitySteamLoginBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.steam_login_close_btn;
            Button steamLoginCloseBtn = ViewBindings.findChildViewById(rootView, id);
            if (steamLoginCloseBtn == null) {
                break missingId;
            }

            id = R.id.steam_login_webview;
            WebView steamLoginWebview = ViewBindings.findChildViewById(rootView, id);
            if (steamLoginWebview == null) {
                break missingId;
            }

            return new ActivitySteamLoginBinding((FrameLayout) rootView, steamLoginCloseBtn, steamLoginWebview);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
