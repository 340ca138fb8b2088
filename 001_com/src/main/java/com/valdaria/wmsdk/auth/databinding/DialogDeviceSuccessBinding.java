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
 * Holds the views of layout dialog_device_success. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceSuccessBinding {
    private final LinearLayout rootView;

    public final Button deviceSuccessBtn;

    public final Button deviceSuccessCancelBtn;

    public final TextView deviceSuccessDeviceName;

    public final TextView deviceSuccessRegistrationDate;

    public static DialogDeviceSuccessBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_success, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceSuccessBinding(LinearLayout rootView, Button deviceSuccessBtn, Button deviceSuccessCancelBtn, TextView deviceSuccessDeviceName, TextView deviceSuccessRegistrationDate) {
        this.rootView = rootView;
        this.deviceSuccessBtn = deviceSuccessBtn;
        this.deviceSuccessCancelBtn = deviceSuccessCancelBtn;
        this.deviceSuccessDeviceName = deviceSuccessDeviceName;
        this.deviceSuccessRegistrationDate = deviceSuccessRegistrationDate;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceSuccessBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_success_btn;
            Button deviceSuccessBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceSuccessBtn == null) {
                break missingId;
            }

            id = R.id.device_success_cancel_btn;
            Button deviceSuccessCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceSuccessCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_success_device_name;
            TextView deviceSuccessDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceSuccessDeviceName == null) {
                break missingId;
            }

            id = R.id.device_success_registration_date;
            TextView deviceSuccessRegistrationDate = ViewBindings.findChildViewById(rootView, id);
            if (deviceSuccessRegistrationDate == null) {
                break missingId;
            }

            return new DialogDeviceSuccessBinding((LinearLayout) rootView, deviceSuccessBtn, deviceSuccessCancelBtn, deviceSuccessDeviceName, deviceSuccessRegistrationDate);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
