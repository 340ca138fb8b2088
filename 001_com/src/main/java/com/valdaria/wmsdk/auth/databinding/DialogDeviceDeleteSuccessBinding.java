package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout dialog_device_delete_success. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceDeleteSuccessBinding {
    private final LinearLayout rootView;

    public final Button deviceDeleteSuccessBtn;

    public final Button deviceDeleteSuccessCancelBtn;

    public final TextView deviceDeleteSuccessRegisteredName;

    public final TextView deviceDeleteSuccessTitleMain;

    public final TextView deviceDeleteSuccessTitleSub;

    public final TextView deviceDeleteSuccessWarningTv;

    public static DialogDeviceDeleteSuccessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceDeleteSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_delete_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceDeleteSuccessBinding(LinearLayout rootView, Button deviceDeleteSuccessBtn, Button deviceDeleteSuccessCancelBtn, TextView deviceDeleteSuccessRegisteredName, TextView deviceDeleteSuccessTitleMain, TextView deviceDeleteSuccessTitleSub, TextView deviceDeleteSuccessWarningTv) {
        this.rootView = rootView;
        this.deviceDeleteSuccessBtn = deviceDeleteSuccessBtn;
        this.deviceDeleteSuccessCancelBtn = deviceDeleteSuccessCancelBtn;
        this.deviceDeleteSuccessRegisteredName = deviceDeleteSuccessRegisteredName;
        this.deviceDeleteSuccessTitleMain = deviceDeleteSuccessTitleMain;
        this.deviceDeleteSuccessTitleSub = deviceDeleteSuccessTitleSub;
        this.deviceDeleteSuccessWarningTv = deviceDeleteSuccessWarningTv;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceDeleteSuccessBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_delete_success_btn;
            Button deviceDeleteSuccessBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteSuccessBtn == null) {
                break missingId;
            }

            id = R.id.device_delete_success_cancel_btn;
            Button deviceDeleteSuccessCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteSuccessCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_delete_success_registered_name;
            TextView deviceDeleteSuccessRegisteredName = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteSuccessRegisteredName == null) {
                break missingId;
            }

            id = R.id.device_delete_success_title_main;
            TextView deviceDeleteSuccessTitleMain = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteSuccessTitleMain == null) {
                break missingId;
            }

            id = R.id.device_delete_success_title_sub;
            TextView deviceDeleteSuccessTitleSub = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteSuccessTitleSub == null) {
                break missingId;
            }

            id = R.id.device_delete_success_warning_tv;
            TextView deviceDeleteSuccessWarningTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteSuccessWarningTv == null) {
                break missingId;
            }

            return new DialogDeviceDeleteSuccessBinding((LinearLayout) rootView, deviceDeleteSuccessBtn, deviceDeleteSuccessCancelBtn, deviceDeleteSuccessRegisteredName, deviceDeleteSuccessTitleMain, deviceDeleteSuccessTitleSub, deviceDeleteSuccessWarningTv);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
