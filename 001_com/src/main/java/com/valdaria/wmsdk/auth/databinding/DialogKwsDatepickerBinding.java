package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout dialog_kws_datepicker. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class DialogKwsDatepickerBinding {
    private final LinearLayout rootView;

    public final Button kwsDatePickerCancelBtn;

    public final NumberPicker kwsDatePickerDay;

    public final NumberPicker kwsDatePickerMonth;

    public final Button kwsDatePickerOkBtn;

    public final NumberPicker kwsDatePickerYear;

    public static DialogKwsDatepickerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogKwsDatepickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.dialog_kws_datepicker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private DialogKwsDatepickerBinding(LinearLayout rootView, Button kwsDatePickerCancelBtn, NumberPicker kwsDatePickerDay, NumberPicker kwsDatePickerMonth, Button kwsDatePickerOkBtn, NumberPicker kwsDatePickerYear) {
        this.rootView = rootView;
        this.kwsDatePickerCancelBtn = kwsDatePickerCancelBtn;
        this.kwsDatePickerDay = kwsDatePickerDay;
        this.kwsDatePickerMonth = kwsDatePickerMonth;
        this.kwsDatePickerOkBtn = kwsDatePickerOkBtn;
        this.kwsDatePickerYear = kwsDatePickerYear;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static DialogKwsDatepickerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.kws_date_picker_cancel_btn;
            Button kwsDatePickerCancelBtn = ViewBindings.findChildViewById(rootView, id);
            if (kwsDatePickerCancelBtn == null) {
                break missingId;
            }

            id = R.id.kws_date_picker_day;
            NumberPicker kwsDatePickerDay = ViewBindings.findChildViewById(rootView, id);
            if (kwsDatePickerDay == null) {
                break missingId;
            }

            id = R.id.kws_date_picker_month;
            NumberPicker kwsDatePickerMonth = ViewBindings.findChildViewById(rootView, id);
            if (kwsDatePickerMonth == null) {
                break missingId;
            }

            id = R.id.kws_date_picker_ok_btn;
            Button kwsDatePickerOkBtn = ViewBindings.findChildViewById(rootView, id);
            if (kwsDatePickerOkBtn == null) {
                break missingId;
            }

            id = R.id.kws_date_picker_year;
            NumberPicker kwsDatePickerYear = ViewBindings.findChildViewById(rootView, id);
            if (kwsDatePickerYear == null) {
                break missingId;
            }

            return new DialogKwsDatepickerBinding((LinearLayout) rootView, kwsDatePickerCancelBtn, kwsDatePickerDay, kwsDatePickerMonth, kwsDatePickerOkBtn, kwsDatePickerYear);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
