package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout dialog_device_error. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceErrorBinding {
    private final LinearLayout rootView;

    public final Button deviceErrorBtn;

    public final Button deviceErrorCancelBtn;

    public final ImageView deviceErrorCheckIv;

    public final TextView deviceErrorTimeTv;

    public final TextView deviceErrorTitleMain;

    public final TextView deviceErrorTitleSub;

    public static DialogDeviceErrorBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceErrorBinding(LinearLayout rootView, Button deviceErrorBtn, Button deviceErrorCancelBtn, ImageView deviceErrorCheckIv, TextView deviceErrorTimeTv, TextView deviceErrorTitleMain, TextView deviceErrorTitleSub) {
        this.rootView = rootView;
        this.deviceErrorBtn = deviceErrorBtn;
        this.deviceErrorCancelBtn = deviceErrorCancelBtn;
        this.deviceErrorCheckIv = deviceErrorCheckIv;
        this.deviceErrorTimeTv = deviceErrorTimeTv;
        this.deviceErrorTitleMain = deviceErrorTitleMain;
        this.deviceErrorTitleSub = deviceErrorTitleSub;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceErrorBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_error_btn;
            Button deviceErrorBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceErrorBtn == null) {
                break missingId;
            }

            id = R.id.device_error_cancel_btn;
            Button deviceErrorCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceErrorCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_error_check_iv;
            ImageView deviceErrorCheckIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceErrorCheckIv == null) {
                break missingId;
            }

            id = R.id.device_error_time_tv;
            TextView deviceErrorTimeTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceErrorTimeTv == null) {
                break missingId;
            }

            id = R.id.device_error_title_main;
            TextView deviceErrorTitleMain = ViewBindings.findChildViewById(rootView, id);
            if (deviceErrorTitleMain == null) {
                break missingId;
            }

            id = R.id.device_error_title_sub;
            TextView deviceErrorTitleSub = ViewBindings.findChildViewById(rootView, id);
            if (deviceErrorTitleSub == null) {
                break missingId;
            }

            return new DialogDeviceErrorBinding((LinearLayout) rootView, deviceErrorBtn, deviceErrorCancelBtn, deviceErrorCheckIv, deviceErrorTimeTv, deviceErrorTitleMain, deviceErrorTitleSub);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
