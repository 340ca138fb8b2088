package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout activity_login. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class ActivityLoginBinding {
    private final ConstraintLayout rootView;

    public final Button btnCancelLogin;

    public final RecyclerView recyclerView;

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ActivityLoginBinding(ConstraintLayout rootView, Button btnCancelLogin, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.btnCancelLogin = btnCancelLogin;
        this.recyclerView = recyclerView;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static ActivityLoginBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btnCancelLogin;
            Button btnCancelLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelLogin == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new ActivityLoginBinding((ConstraintLayout) rootView, btnCancelLogin, recyclerView);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
