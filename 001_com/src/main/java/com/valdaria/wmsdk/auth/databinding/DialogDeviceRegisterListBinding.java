package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout dialog_device_register_list. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceRegisterListBinding {
    private final LinearLayout rootView;

    public final Button deviceRegisterListCancelBtn;

    public final RecyclerView deviceRegisterListItemRv;

    public final ImageView deviceRegisterListLoadingIv;

    public final Button deviceRegisterListMypageLayout;

    public final TextView deviceRegisterListTitleMain;

    public final TextView deviceRegisterListTotalDevices;

    public static DialogDeviceRegisterListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceRegisterListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_register_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceRegisterListBinding(LinearLayout rootView, Button deviceRegisterListCancelBtn, RecyclerView deviceRegisterListItemRv, ImageView deviceRegisterListLoadingIv, Button deviceRegisterListMypageLayout, TextView deviceRegisterListTitleMain, TextView deviceRegisterListTotalDevices) {
        this.rootView = rootView;
        this.deviceRegisterListCancelBtn = deviceRegisterListCancelBtn;
        this.deviceRegisterListItemRv = deviceRegisterListItemRv;
        this.deviceRegisterListLoadingIv = deviceRegisterListLoadingIv;
        this.deviceRegisterListMypageLayout = deviceRegisterListMypageLayout;
        this.deviceRegisterListTitleMain = deviceRegisterListTitleMain;
        this.deviceRegisterListTotalDevices = deviceRegisterListTotalDevices;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceRegisterListBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_register_list_cancel_btn;
            Button deviceRegisterListCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceRegisterListCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_register_list_item_rv;
            RecyclerView deviceRegisterListItemRv = ViewBindings.findChildViewById(rootView, id);
            if (deviceRegisterListItemRv == null) {
                break missingId;
            }

            id = R.id.device_register_list_loading_iv;
            ImageView deviceRegisterListLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceRegisterListLoadingIv == null) {
                break missingId;
            }

            id = R.id.device_register_list_mypage_layout;
            Button deviceRegisterListMypageLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceRegisterListMypageLayout == null) {
                break missingId;
            }

            id = R.id.device_register_list_title_main;
            TextView deviceRegisterListTitleMain = ViewBindings.findChildViewById(rootView, id);
            if (deviceRegisterListTitleMain == null) {
                break missingId;
            }

            id = R.id.device_register_list_total_devices;
            TextView deviceRegisterListTotalDevices = ViewBindings.findChildViewById(rootView, id);
            if (deviceRegisterListTotalDevices == null) {
                break missingId;
            }

            return new DialogDeviceRegisterListBinding((LinearLayout) rootView, deviceRegisterListCancelBtn, deviceRegisterListItemRv, deviceRegisterListLoadingIv, deviceRegisterListMypageLayout, deviceRegisterListTitleMain, deviceRegisterListTotalDevices);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
