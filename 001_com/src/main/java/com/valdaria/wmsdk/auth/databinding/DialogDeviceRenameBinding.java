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
 * Holds the views of layout dialog_device_rename. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogDeviceRenameBinding {
    private final LinearLayout rootView;

    public final Button deviceRenameBackIv;

    public final Button deviceRenameBtn;

    public final Button deviceRenameCancelBtn;

    public final EditText deviceRenameEdit;

    public final Button deviceRenameFieldClearIv;

    public final TextView deviceRenameFieldCountLength;

    public final TextView deviceRenameFieldCountMax;

    public final LinearLayout deviceRenameLayout;

    public final FrameLayout deviceRenameLoadingBtn;

    public final ImageView deviceRenameLoadingIv;

    public final TextView deviceRenameTitleMain;

    public final TextView deviceRenameTitleSub;

    public static DialogDeviceRenameBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogDeviceRenameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_device_rename, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogDeviceRenameBinding(LinearLayout rootView, Button deviceRenameBackIv, Button deviceRenameBtn, Button deviceRenameCancelBtn, EditText deviceRenameEdit, Button deviceRenameFieldClearIv, TextView deviceRenameFieldCountLength, TextView deviceRenameFieldCountMax, LinearLayout deviceRenameLayout, FrameLayout deviceRenameLoadingBtn, ImageView deviceRenameLoadingIv, TextView deviceRenameTitleMain, TextView deviceRenameTitleSub) {
        this.rootView = rootView;
        this.deviceRenameBackIv = deviceRenameBackIv;
        this.deviceRenameBtn = deviceRenameBtn;
        this.deviceRenameCancelBtn = deviceRenameCancelBtn;
        this.deviceRenameEdit = deviceRenameEdit;
        this.deviceRenameFieldClearIv = deviceRenameFieldClearIv;
        this.deviceRenameFieldCountLength = deviceRenameFieldCountLength;
        this.deviceRenameFieldCountMax = deviceRenameFieldCountMax;
        this.deviceRenameLayout = deviceRenameLayout;
        this.deviceRenameLoadingBtn = deviceRenameLoadingBtn;
        this.deviceRenameLoadingIv = deviceRenameLoadingIv;
        this.deviceRenameTitleMain = deviceRenameTitleMain;
        this.deviceRenameTitleSub = deviceRenameTitleSub;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogDeviceRenameBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_rename_back_iv;
            Button deviceRenameBackIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameBackIv == null) {
                break missingId;
            }

            id = R.id.device_rename_btn;
            Button deviceRenameBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameBtn == null) {
                break missingId;
            }

            id = R.id.device_rename_cancel_btn;
            Button deviceRenameCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameCancelBtn == null) {
                break missingId;
            }

            id = R.id.device_rename_edit;
            EditText deviceRenameEdit = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameEdit == null) {
                break missingId;
            }

            id = R.id.device_rename_field_clear_iv;
            Button deviceRenameFieldClearIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameFieldClearIv == null) {
                break missingId;
            }

            id = R.id.device_rename_field_count_length;
            TextView deviceRenameFieldCountLength = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameFieldCountLength == null) {
                break missingId;
            }

            id = R.id.device_rename_field_count_max;
            TextView deviceRenameFieldCountMax = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameFieldCountMax == null) {
                break missingId;
            }

            id = R.id.device_rename_layout;
            LinearLayout deviceRenameLayout = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameLayout == null) {
                break missingId;
            }

            id = R.id.device_rename_loading_btn;
            FrameLayout deviceRenameLoadingBtn = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameLoadingBtn == null) {
                break missingId;
            }

            id = R.id.device_rename_loading_iv;
            ImageView deviceRenameLoadingIv = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameLoadingIv == null) {
                break missingId;
            }

            id = R.id.device_rename_title_main;
            TextView deviceRenameTitleMain = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameTitleMain == null) {
                break missingId;
            }

            id = R.id.device_rename_title_sub;
            TextView deviceRenameTitleSub = ViewBindings.findChildViewById(rootView, id);
            if (deviceRenameTitleSub == null) {
                break missingId;
            }

            return new DialogDeviceRenameBinding((LinearLayout) rootView, deviceRenameBackIv, deviceRenameBtn, deviceRenameCancelBtn, deviceRenameEdit, deviceRenameFieldClearIv, deviceRenameFieldCountLength, deviceRenameFieldCountMax, deviceRenameLayout, deviceRenameLoadingBtn, deviceRenameLoadingIv, deviceRenameTitleMain, deviceRenameTitleSub);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
