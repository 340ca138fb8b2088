package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout dialog_device_input. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceInputBinding {
    private final LinearLayout rootView;

    public final Button deviceInputBtn;

    public final Button deviceInputCancelBtn;

    public final EditText deviceInputEdit;

    public final Button deviceInputFieldClearIv;

    public final TextView deviceInputFieldCountLength;

    public final TextView deviceInputFieldCountMax;

    public final LinearLayout deviceInputLayout;

    public final FrameLayout deviceInputLoadingBtn;

    public final ImageView deviceInputLoadingIv;

    public final TextView deviceInputNoticeContent;

    public final TextView deviceInputPhoneNumCountryCode;

    public final EditText deviceInputPhoneNumEdit;

    public final LinearLayout deviceInputPhoneNumLayout;

    public final TextView deviceInputTitleMain;

    public final TextView deviceInputTitleSub;

    public static DialogDeviceInputBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceInputBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_input, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceInputBinding(LinearLayout rootView, Button deviceInputBtn, Button deviceInputCancelBtn, EditText deviceInputEdit, Button deviceInputFieldClearIv, TextView deviceInputFieldCountLength, TextView deviceInputFieldCountMax, LinearLayout deviceInputLayout, FrameLayout deviceInputLoadingBtn, ImageView deviceInputLoadingIv, TextView deviceInputNoticeContent, TextView deviceInputPhoneNumCountryCode, EditText deviceInputPhoneNumEdit, LinearLayout deviceInputPhoneNumLayout, TextView deviceInputTitleMain, TextView deviceInputTitleSub) {
        this.rootView = rootView;
        this.deviceInputBtn = deviceInputBtn;
        this.deviceInputCancelBtn = deviceInputCancelBtn;
        this.deviceInputEdit = deviceInputEdit;
        this.deviceInputFieldClearIv = deviceInputFieldClearIv;
        this.deviceInputFieldCountLength = deviceInputFieldCountLength;
        this.deviceInputFieldCountMax = deviceInputFieldCountMax;
        this.deviceInputLayout = deviceInputLayout;
        this.deviceInputLoadingBtn = deviceInputLoadingBtn;
        this.deviceInputLoadingIv = deviceInputLoadingIv;
        this.deviceInputNoticeContent = deviceInputNoticeContent;
        this.deviceInputPhoneNumCountryCode = deviceInputPhoneNumCountryCode;
        this.deviceInputPhoneNumEdit = deviceInputPhoneNumEdit;
        this.deviceInputPhoneNumLayout = deviceInputPhoneNumLayout;
        this.deviceInputTitleMain = deviceInputTitleMain;
        this.deviceInputTitleSub = deviceInputTitleSub;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceInputBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_input_btn;
            Button deviceInputBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputBtn == null) {
                break missingId;
            }

            id = R.id.device_input_cancel_btn;
            Button deviceInputCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_input_edit;
            EditText deviceInputEdit = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputEdit == null) {
                break missingId;
            }

            id = R.id.device_input_field_clear_iv;
            Button deviceInputFieldClearIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputFieldClearIv == null) {
                break missingId;
            }

            id = R.id.device_input_field_count_length;
            TextView deviceInputFieldCountLength = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputFieldCountLength == null) {
                break missingId;
            }

            id = R.id.device_input_field_count_max;
            TextView deviceInputFieldCountMax = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputFieldCountMax == null) {
                break missingId;
            }

            id = R.id.device_input_layout;
            LinearLayout deviceInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputLayout == null) {
                break missingId;
            }

            id = R.id.device_input_loading_btn;
            FrameLayout deviceInputLoadingBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputLoadingBtn == null) {
                break missingId;
            }

            id = R.id.device_input_loading_iv;
            ImageView deviceInputLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputLoadingIv == null) {
                break missingId;
            }

            id = R.id.device_input_notice_content;
            TextView deviceInputNoticeContent = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputNoticeContent == null) {
                break missingId;
            }

            id = R.id.device_input_phone_num_country_code;
            TextView deviceInputPhoneNumCountryCode = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputPhoneNumCountryCode == null) {
                break missingId;
            }

            id = R.id.device_input_phone_num_edit;
            EditText deviceInputPhoneNumEdit = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputPhoneNumEdit == null) {
                break missingId;
            }

            id = R.id.device_input_phone_num_layout;
            LinearLayout deviceInputPhoneNumLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputPhoneNumLayout == null) {
                break missingId;
            }

            id = R.id.device_input_title_main;
            TextView deviceInputTitleMain = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputTitleMain == null) {
                break missingId;
            }

            id = R.id.device_input_title_sub;
            TextView deviceInputTitleSub = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputTitleSub == null) {
                break missingId;
            }

            return new DialogDeviceInputBinding((LinearLayout) rootView, deviceInputBtn, deviceInputCancelBtn, deviceInputEdit, deviceInputFieldClearIv, deviceInputFieldCountLength, deviceInputFieldCountMax, deviceInputLayout, deviceInputLoadingBtn, deviceInputLoadingIv, deviceInputNoticeContent, deviceInputPhoneNumCountryCode, deviceInputPhoneNumEdit, deviceInputPhoneNumLayout, deviceInputTitleMain, deviceInputTitleSub);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
