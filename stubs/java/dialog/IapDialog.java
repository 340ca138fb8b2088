// STAND-IN for the Galaxy Store IAP client's dialog (outside SDK): the builder-style members iap.support.IapHelper
// calls, shown as an AlertDialog in a DialogFragment.
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class IapDialog extends DialogFragment {

    public interface OnButtonClickListener {
        void onClick();
    }

    private CharSequence title;
    private CharSequence message;
    private CharSequence summary;
    private String positiveText;
    private OnButtonClickListener positive;
    private String negativeText;
    private OnButtonClickListener negative;

    public IapDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public IapDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public IapDialog setSummary(CharSequence summary) {
        this.summary = summary;
        return this;
    }

    public IapDialog setPositiveButton(String text, OnButtonClickListener listener) {
        this.positiveText = text;
        this.positive = listener;
        return this;
    }

    public IapDialog setNegativeButton(String text, OnButtonClickListener listener) {
        this.negativeText = text;
        this.negative = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence body = summary == null || summary.length() == 0 ? message : message + "\n\n" + summary;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(body);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (d, w) -> {
                if (positive != null) positive.onClick();
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, w) -> {
                if (negative != null) negative.onClick();
            });
        }
        return builder.create();
    }
}
