package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout dialog_device_info. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceInfoBinding {
    private final LinearLayout rootView;

    public final Button deviceInfoBtn;

    public final Button deviceInfoCancelBtn;

    public final FrameLayout deviceInfoLoadingBtn;

    public final ImageView deviceInfoLoadingIv;

    public final TextView deviceInfoNoticeContent;

    public final TextView deviceInfoNoticeTitle;

    public final TextView deviceInfoRegisteredName;

    public final TextView deviceInfoTitleMain;

    public final TextView deviceInfoTitleSub;

    public static DialogDeviceInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceInfoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceInfoBinding(LinearLayout rootView, Button deviceInfoBtn, Button deviceInfoCancelBtn, FrameLayout deviceInfoLoadingBtn, ImageView deviceInfoLoadingIv, TextView deviceInfoNoticeContent, TextView deviceInfoNoticeTitle, TextView deviceInfoRegisteredName, TextView deviceInfoTitleMain, TextView deviceInfoTitleSub) {
        this.rootView = rootView;
        this.deviceInfoBtn = deviceInfoBtn;
        this.deviceInfoCancelBtn = deviceInfoCancelBtn;
        this.deviceInfoLoadingBtn = deviceInfoLoadingBtn;
        this.deviceInfoLoadingIv = deviceInfoLoadingIv;
        this.deviceInfoNoticeContent = deviceInfoNoticeContent;
        this.deviceInfoNoticeTitle = deviceInfoNoticeTitle;
        this.deviceInfoRegisteredName = deviceInfoRegisteredName;
        this.deviceInfoTitleMain = deviceInfoTitleMain;
        this.deviceInfoTitleSub = deviceInfoTitleSub;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceInfoBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_info_btn;
            Button deviceInfoBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoBtn == null) {
                break missingId;
            }

            id = R.id.device_info_cancel_btn;
            Button deviceInfoCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_info_loading_btn;
            FrameLayout deviceInfoLoadingBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoLoadingBtn == null) {
                break missingId;
            }

            id = R.id.device_info_loading_iv;
            ImageView deviceInfoLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoLoadingIv == null) {
                break missingId;
            }

            id = R.id.device_info_notice_content;
            TextView deviceInfoNoticeContent = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoNoticeContent == null) {
                break missingId;
            }

            id = R.id.device_info_notice_title;
            TextView deviceInfoNoticeTitle = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoNoticeTitle == null) {
                break missingId;
            }

            id = R.id.device_info_registered_name;
            TextView deviceInfoRegisteredName = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoRegisteredName == null) {
                break missingId;
            }

            id = R.id.device_info_title_main;
            TextView deviceInfoTitleMain = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoTitleMain == null) {
                break missingId;
            }

            id = R.id.device_info_title_sub;
            TextView deviceInfoTitleSub = ViewBindings.findChildViewById(rootView, id);
            if (deviceInfoTitleSub == null) {
                break missingId;
            }

            return new DialogDeviceInfoBinding((LinearLayout) rootView, deviceInfoBtn, deviceInfoCancelBtn, deviceInfoLoadingBtn, deviceInfoLoadingIv, deviceInfoNoticeContent, deviceInfoNoticeTitle, deviceInfoRegisteredName, deviceInfoTitleMain, deviceInfoTitleSub);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
