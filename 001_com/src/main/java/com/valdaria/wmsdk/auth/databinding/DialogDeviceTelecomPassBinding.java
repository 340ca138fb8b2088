package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout dialog_device_telecom_pass. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceTelecomPassBinding {
    private final FrameLayout rootView;

    public final ImageView deviceTelecomPassCancelBtn;

    public final WebView deviceTelecomPassWebview;

    public static DialogDeviceTelecomPassBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceTelecomPassBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_telecom_pass, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceTelecomPassBinding(FrameLayout rootView, ImageView deviceTelecomPassCancelBtn, WebView deviceTelecomPassWebview) {
        this.rootView = rootView;
        this.deviceTelecomPassCancelBtn = deviceTelecomPassCancelBtn;
        this.deviceTelecomPassWebview = deviceTelecomPassWebview;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceTelecomPassBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_telecom_pass_cancel_btn;
            ImageView deviceTelecomPassCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceTelecomPassCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_telecom_pass_webview;
            WebView deviceTelecomPassWebview = ViewBindings.findChildViewById(rootView, id);
            if (deviceTelecomPassWebview == null) {
                break missingId;
            }

            return new DialogDeviceTelecomPassBinding((FrameLayout) rootView, deviceTelecomPassCancelBtn, deviceTelecomPassWebview);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
