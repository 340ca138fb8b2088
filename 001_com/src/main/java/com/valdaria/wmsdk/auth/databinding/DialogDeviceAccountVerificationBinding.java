package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout dialog_device_account_verification. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceAccountVerificationBinding {
    private final LinearLayout rootView;

    public final Button deviceAccountVerificationBtn;

    public final Button deviceAccountVerificationCancelBtn;

    public final CheckBox deviceAccountVerificationCheckbox;

    public final FrameLayout deviceAccountVerificationLoadingBtn;

    public final ImageView deviceAccountVerificationLoadingIv;

    public static DialogDeviceAccountVerificationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceAccountVerificationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_account_verification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceAccountVerificationBinding(LinearLayout rootView, Button deviceAccountVerificationBtn, Button deviceAccountVerificationCancelBtn, CheckBox deviceAccountVerificationCheckbox, FrameLayout deviceAccountVerificationLoadingBtn, ImageView deviceAccountVerificationLoadingIv) {
        this.rootView = rootView;
        this.deviceAccountVerificationBtn = deviceAccountVerificationBtn;
        this.deviceAccountVerificationCancelBtn = deviceAccountVerificationCancelBtn;
        this.deviceAccountVerificationCheckbox = deviceAccountVerificationCheckbox;
        this.deviceAccountVerificationLoadingBtn = deviceAccountVerificationLoadingBtn;
        this.deviceAccountVerificationLoadingIv = deviceAccountVerificationLoadingIv;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceAccountVerificationBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_account_verification_btn;
            Button deviceAccountVerificationBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceAccountVerificationBtn == null) {
                break missingId;
            }

            id = R.id.device_account_verification_cancel_btn;
            Button deviceAccountVerificationCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceAccountVerificationCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_account_verification_checkbox;
            CheckBox deviceAccountVerificationCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (deviceAccountVerificationCheckbox == null) {
                break missingId;
            }

            id = R.id.device_account_verification_loading_btn;
            FrameLayout deviceAccountVerificationLoadingBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceAccountVerificationLoadingBtn == null) {
                break missingId;
            }

            id = R.id.device_account_verification_loading_iv;
            ImageView deviceAccountVerificationLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceAccountVerificationLoadingIv == null) {
                break missingId;
            }

            return new DialogDeviceAccountVerificationBinding((LinearLayout) rootView, deviceAccountVerificationBtn, deviceAccountVerificationCancelBtn, deviceAccountVerificationCheckbox, deviceAccountVerificationLoadingBtn, deviceAccountVerificationLoadingIv);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
