package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout activity_transfer_data. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class ActivityTransferDataBinding {
    private final LinearLayout rootView;

    public final Button loginTransferDataCancelBtn;

    public final Button loginTransferDataConfirmBtn;

    public final EditText loginTransferDataEdit;

    public static ActivityTransferDataBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityTransferDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.activity_transfer_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private ActivityTransferDataBinding(LinearLayout rootView, Button loginTransferDataCancelBtn, Button loginTransferDataConfirmBtn, EditText loginTransferDataEdit) {
        this.rootView = rootView;
        this.loginTransferDataCancelBtn = loginTransferDataCancelBtn;
        this.loginTransferDataConfirmBtn = loginTransferDataConfirmBtn;
        this.loginTransferDataEdit = loginTransferDataEdit;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static ActivityTransferDataBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.login_transfer_data_cancel_btn;
            Button loginTransferDataCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (loginTransferDataCancelBtn == null) {
                break missingId;
            }

            id = R.id.login_transfer_data_confirm_btn;
            Button loginTransferDataConfirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (loginTransferDataConfirmBtn == null) {
                break missingId;
            }

            id = R.id.login_transfer_data_edit;
            EditText loginTransferDataEdit = ViewBindings.findChildViewById(rootView, id);
            if (loginTransferDataEdit == null) {
                break missingId;
            }

            return new ActivityTransferDataBinding((LinearLayout) rootView, loginTransferDataCancelBtn, loginTransferDataConfirmBtn, loginTransferDataEdit);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
