package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout activity_captcha. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class ActivityCaptchaBinding {
    private final LinearLayout rootView;

    public final Button btnCancelLogin;

    public final Button checkCaptchaButton;

    public final Button startGameButton;

    public static ActivityCaptchaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCaptchaBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.activity_captcha, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    private ActivityCaptchaBinding(LinearLayout rootView, Button btnCancelLogin, Button checkCaptchaButton, Button startGameButton) {
        this.rootView = rootView;
        this.btnCancelLogin = btnCancelLogin;
        this.checkCaptchaButton = checkCaptchaButton;
        this.startGameButton = startGameButton;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static ActivityCaptchaBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_cancel_login;
            Button btnCancelLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelLogin == null) {
                break missingId;
            }

            id = R.id.check_captcha_button;
            Button checkCaptchaButton = ViewBindings.findChildViewById(rootView, id);
            if (checkCaptchaButton == null) {
                break missingId;
            }

            id = R.id.start_game_button;
            Button startGameButton = ViewBindings.findChildViewById(rootView, id);
            if (startGameButton == null) {
                break missingId;
            }

            return new ActivityCaptchaBinding((LinearLayout) rootView, btnCancelLogin, checkCaptchaButton, startGameButton);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
