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
 * Holds the views of layout dialog_device_warning_info. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceWarningInfoBinding {
    private final LinearLayout rootView;

    public final Button deviceWarningInfoBtn;

    public final Button deviceWarningInfoCancelBtn;

    public final LinearLayout deviceWarningInfoMypageLayout;

    public final TextView deviceWarningInfoMypageTv;

    public final TextView deviceWarningInfoTitleMain;

    public final TextView deviceWarningInfoTitleSub;

    public final TextView deviceWarningInfoWarningTv;

    public static DialogDeviceWarningInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceWarningInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_warning_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceWarningInfoBinding(LinearLayout rootView, Button deviceWarningInfoBtn, Button deviceWarningInfoCancelBtn, LinearLayout deviceWarningInfoMypageLayout, TextView deviceWarningInfoMypageTv, TextView deviceWarningInfoTitleMain, TextView deviceWarningInfoTitleSub, TextView deviceWarningInfoWarningTv) {
        this.rootView = rootView;
        this.deviceWarningInfoBtn = deviceWarningInfoBtn;
        this.deviceWarningInfoCancelBtn = deviceWarningInfoCancelBtn;
        this.deviceWarningInfoMypageLayout = deviceWarningInfoMypageLayout;
        this.deviceWarningInfoMypageTv = deviceWarningInfoMypageTv;
        this.deviceWarningInfoTitleMain = deviceWarningInfoTitleMain;
        this.deviceWarningInfoTitleSub = deviceWarningInfoTitleSub;
        this.deviceWarningInfoWarningTv = deviceWarningInfoWarningTv;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceWarningInfoBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_warning_info_btn;
            Button deviceWarningInfoBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceWarningInfoBtn == null) {
                break missingId;
            }

            id = R.id.device_warning_info_cancel_btn;
            Button deviceWarningInfoCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceWarningInfoCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_warning_info_mypage_layout;
            LinearLayout deviceWarningInfoMypageLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceWarningInfoMypageLayout == null) {
                break missingId;
            }

            id = R.id.device_warning_info_mypage_tv;
            TextView deviceWarningInfoMypageTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceWarningInfoMypageTv == null) {
                break missingId;
            }

            id = R.id.device_warning_info_title_main;
            TextView deviceWarningInfoTitleMain = ViewBindings.findChildViewById(rootView, id);
            if (deviceWarningInfoTitleMain == null) {
                break missingId;
            }

            id = R.id.device_warning_info_title_sub;
            TextView deviceWarningInfoTitleSub = ViewBindings.findChildViewById(rootView, id);
            if (deviceWarningInfoTitleSub == null) {
                break missingId;
            }

            id = R.id.device_warning_info_warning_tv;
            TextView deviceWarningInfoWarningTv = ViewBindings.findChildViewById(rootView, id);
            if (deviceWarningInfoWarningTv == null) {
                break missingId;
            }

            return new DialogDeviceWarningInfoBinding((LinearLayout) rootView, deviceWarningInfoBtn, deviceWarningInfoCancelBtn, deviceWarningInfoMypageLayout, deviceWarningInfoMypageTv, deviceWarningInfoTitleMain, deviceWarningInfoTitleSub, deviceWarningInfoWarningTv);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
