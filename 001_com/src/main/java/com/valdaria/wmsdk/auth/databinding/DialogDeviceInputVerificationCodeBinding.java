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
 * Holds the views of layout dialog_device_input_verification_code. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceInputVerificationCodeBinding {
    private final LinearLayout rootView;

    public final Button deviceInputVerificationCodeBtn;

    public final Button deviceInputVerificationCodeCancelBtn;

    public final TextView deviceInputVerificationCodeCountryCode;

    public final EditText deviceInputVerificationCodeEdit;

    public final TextView deviceInputVerificationCodeErrorMessageRetry;

    public final LinearLayout deviceInputVerificationCodeLayout;

    public final FrameLayout deviceInputVerificationCodeLoadingBtn;

    public final ImageView deviceInputVerificationCodeLoadingIv;

    public final TextView deviceInputVerificationCodePhoneNum;

    public final Button deviceInputVerificationCodeResendBtn;

    public final TextView deviceInputVerificationCodeTimer;

    public final TextView deviceInputVerificationCodeTitleMain;

    public final TextView deviceInputVerificationCodeTitleSub;

    public static DialogDeviceInputVerificationCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceInputVerificationCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_input_verification_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceInputVerificationCodeBinding(LinearLayout rootView, Button deviceInputVerificationCodeBtn, Button deviceInputVerificationCodeCancelBtn, TextView deviceInputVerificationCodeCountryCode, EditText deviceInputVerificationCodeEdit, TextView deviceInputVerificationCodeErrorMessageRetry, LinearLayout deviceInputVerificationCodeLayout, FrameLayout deviceInputVerificationCodeLoadingBtn, ImageView deviceInputVerificationCodeLoadingIv, TextView deviceInputVerificationCodePhoneNum, Button deviceInputVerificationCodeResendBtn, TextView deviceInputVerificationCodeTimer, TextView deviceInputVerificationCodeTitleMain, TextView deviceInputVerificationCodeTitleSub) {
        this.rootView = rootView;
        this.deviceInputVerificationCodeBtn = deviceInputVerificationCodeBtn;
        this.deviceInputVerificationCodeCancelBtn = deviceInputVerificationCodeCancelBtn;
        this.deviceInputVerificationCodeCountryCode = deviceInputVerificationCodeCountryCode;
        this.deviceInputVerificationCodeEdit = deviceInputVerificationCodeEdit;
        this.deviceInputVerificationCodeErrorMessageRetry = deviceInputVerificationCodeErrorMessageRetry;
        this.deviceInputVerificationCodeLayout = deviceInputVerificationCodeLayout;
        this.deviceInputVerificationCodeLoadingBtn = deviceInputVerificationCodeLoadingBtn;
        this.deviceInputVerificationCodeLoadingIv = deviceInputVerificationCodeLoadingIv;
        this.deviceInputVerificationCodePhoneNum = deviceInputVerificationCodePhoneNum;
        this.deviceInputVerificationCodeResendBtn = deviceInputVerificationCodeResendBtn;
        this.deviceInputVerificationCodeTimer = deviceInputVerificationCodeTimer;
        this.deviceInputVerificationCodeTitleMain = deviceInputVerificationCodeTitleMain;
        this.deviceInputVerificationCodeTitleSub = deviceInputVerificationCodeTitleSub;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceInputVerificationCodeBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_input_verification_code_btn;
            Button deviceInputVerificationCodeBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeBtn == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_cancel_btn;
            Button deviceInputVerificationCodeCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_country_code;
            TextView deviceInputVerificationCodeCountryCode = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeCountryCode == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_edit;
            EditText deviceInputVerificationCodeEdit = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeEdit == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_error_message_retry;
            TextView deviceInputVerificationCodeErrorMessageRetry = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeErrorMessageRetry == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_layout;
            LinearLayout deviceInputVerificationCodeLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeLayout == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_loading_btn;
            FrameLayout deviceInputVerificationCodeLoadingBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeLoadingBtn == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_loading_iv;
            ImageView deviceInputVerificationCodeLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeLoadingIv == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_phone_num;
            TextView deviceInputVerificationCodePhoneNum = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodePhoneNum == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_resend_btn;
            Button deviceInputVerificationCodeResendBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeResendBtn == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_timer;
            TextView deviceInputVerificationCodeTimer = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeTimer == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_title_main;
            TextView deviceInputVerificationCodeTitleMain = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeTitleMain == null) {
                break missingId;
            }

            id = R.id.device_input_verification_code_title_sub;
            TextView deviceInputVerificationCodeTitleSub = ViewBindings.findChildViewById(rootView, id);
            if (deviceInputVerificationCodeTitleSub == null) {
                break missingId;
            }

            return new DialogDeviceInputVerificationCodeBinding((LinearLayout) rootView, deviceInputVerificationCodeBtn, deviceInputVerificationCodeCancelBtn, deviceInputVerificationCodeCountryCode, deviceInputVerificationCodeEdit, deviceInputVerificationCodeErrorMessageRetry, deviceInputVerificationCodeLayout, deviceInputVerificationCodeLoadingBtn, deviceInputVerificationCodeLoadingIv, deviceInputVerificationCodePhoneNum, deviceInputVerificationCodeResendBtn, deviceInputVerificationCodeTimer, deviceInputVerificationCodeTitleMain, deviceInputVerificationCodeTitleSub);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
