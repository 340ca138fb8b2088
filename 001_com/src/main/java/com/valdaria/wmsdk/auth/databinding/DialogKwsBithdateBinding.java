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
 * Holds the views of layout dialog_kws_bithdate. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogKwsBithdateBinding {
    private final LinearLayout rootView;

    public final Button kwsBirthdateCancelBtn;

    public final TextView kwsBirthdateInfoTv;

    public final Button kwsBirthdateRegisterBtn;

    public final TextView kwsBirthdateSelectDay;

    public final LinearLayout kwsBirthdateSelectLayout;

    public final TextView kwsBirthdateSubInfoTv;

    public static DialogKwsBithdateBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogKwsBithdateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_kws_bithdate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogKwsBithdateBinding(LinearLayout rootView, Button kwsBirthdateCancelBtn, TextView kwsBirthdateInfoTv, Button kwsBirthdateRegisterBtn, TextView kwsBirthdateSelectDay, LinearLayout kwsBirthdateSelectLayout, TextView kwsBirthdateSubInfoTv) {
        this.rootView = rootView;
        this.kwsBirthdateCancelBtn = kwsBirthdateCancelBtn;
        this.kwsBirthdateInfoTv = kwsBirthdateInfoTv;
        this.kwsBirthdateRegisterBtn = kwsBirthdateRegisterBtn;
        this.kwsBirthdateSelectDay = kwsBirthdateSelectDay;
        this.kwsBirthdateSelectLayout = kwsBirthdateSelectLayout;
        this.kwsBirthdateSubInfoTv = kwsBirthdateSubInfoTv;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogKwsBithdateBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.kws_birthdate_cancel_btn;
            Button kwsBirthdateCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (kwsBirthdateCancelBtn == null) {
                break missingId;
            }

            id = R.id.kws_birthdate_info_tv;
            TextView kwsBirthdateInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (kwsBirthdateInfoTv == null) {
                break missingId;
            }

            id = R.id.kws_birthdate_register_btn;
            Button kwsBirthdateRegisterBtn = ViewBindings.findChildViewById(rootView, id);
            if (kwsBirthdateRegisterBtn == null) {
                break missingId;
            }

            id = R.id.kws_birthdate_select_day;
            TextView kwsBirthdateSelectDay = ViewBindings.findChildViewById(rootView, id);
            if (kwsBirthdateSelectDay == null) {
                break missingId;
            }

            id = R.id.kws_birthdate_select_layout;
            LinearLayout kwsBirthdateSelectLayout = ViewBindings.findChildViewById(rootView, id);
            if (kwsBirthdateSelectLayout == null) {
                break missingId;
            }

            id = R.id.kws_birthdate_sub_info_tv;
            TextView kwsBirthdateSubInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (kwsBirthdateSubInfoTv == null) {
                break missingId;
            }

            return new DialogKwsBithdateBinding((LinearLayout) rootView, kwsBirthdateCancelBtn, kwsBirthdateInfoTv, kwsBirthdateRegisterBtn, kwsBirthdateSelectDay, kwsBirthdateSelectLayout, kwsBirthdateSubInfoTv);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
