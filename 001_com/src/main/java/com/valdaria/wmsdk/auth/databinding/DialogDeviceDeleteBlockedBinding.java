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
 * Holds the views of layout dialog_device_delete_blocked. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceDeleteBlockedBinding {
    private final LinearLayout rootView;

    public final Button deviceDeleteBlockedCancelBtn;

    public final LinearLayout deviceDeleteBlockedMypageLayout;

    public final TextView deviceDeleteBlockedMypageTv;

    public final TextView deviceDeleteBlockedTitleMain;

    public final TextView deviceDeleteBlockedTitleSub;

    public static DialogDeviceDeleteBlockedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceDeleteBlockedBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_delete_blocked, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceDeleteBlockedBinding(LinearLayout rootView, Button deviceDeleteBlockedCancelBtn, LinearLayout deviceDeleteBlockedMypageLayout, TextView deviceDeleteBlockedMypageTv, TextView deviceDeleteBlockedTitleMain, TextView deviceDeleteBlockedTitleSub) {
        this.rootView = rootView;
        this.deviceDeleteBlockedCancelBtn = deviceDeleteBlockedCancelBtn;
        this.deviceDeleteBlockedMypageLayout = deviceDeleteBlockedMypageLayout;
        this.deviceDeleteBlockedMypageTv = deviceDeleteBlockedMypageTv;
        this.deviceDeleteBlockedTitleMain = deviceDeleteBlockedTitleMain;
        this.deviceDeleteBlockedTitleSub = deviceDeleteBlockedTitleSub;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceDeleteBlockedBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_delete_blocked_cancel_btn;
            Button deviceDeleteBlockedCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteBlockedCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_delete_blocked_mypage_layout;
            LinearLayout deviceDeleteBlockedMypageLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteBlockedMypageLayout == null) {
                break missingId;
            }

            id = R.id.device_delete_blocked_mypage_tv;
            TextView deviceDeleteBlockedMypageTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteBlockedMypageTv == null) {
                break missingId;
            }

            id = R.id.device_delete_blocked_title_main;
            TextView deviceDeleteBlockedTitleMain = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteBlockedTitleMain == null) {
                break missingId;
            }

            id = R.id.device_delete_blocked_title_sub;
            TextView deviceDeleteBlockedTitleSub = ViewBindings.findChildViewById(rootView, id);
            if (deviceDeleteBlockedTitleSub == null) {
                break missingId;
            }

            return new DialogDeviceDeleteBlockedBinding((LinearLayout) rootView, deviceDeleteBlockedCancelBtn, deviceDeleteBlockedMypageLayout, deviceDeleteBlockedMypageTv, deviceDeleteBlockedTitleMain, deviceDeleteBlockedTitleSub);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
