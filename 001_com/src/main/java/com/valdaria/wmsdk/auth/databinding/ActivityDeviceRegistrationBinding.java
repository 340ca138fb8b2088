package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBindings;

import com.lanririo.dc;
import com.valdaria.wmsdk.auth.R;

/**
 * Holds the views of layout activity_device_registration. Every field is non-null once built, because
 * bind throws if any view is missing.
 */
public final class ActivityDeviceRegistrationBinding {
    private final FrameLayout rootView;

    public final FrameLayout activityDeviceRegistrationContainer;

    public static ActivityDeviceRegistrationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDeviceRegistrationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards, so bind always receives the
        // inflated root itself.
        View root = inflater.inflate(R.layout.activity_device_registration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    private ActivityDeviceRegistrationBinding(FrameLayout rootView, FrameLayout activityDeviceRegistrationContainer) {
        this.rootView = rootView;
        this.activityDeviceRegistrationContainer = activityDeviceRegistrationContainer;
    }

    /**
     * id is set before each lookup, so when a lookup returns null the exception names that view's
     * resource. Lookups stop at the first missing view.
     */
    public static ActivityDeviceRegistrationBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.activity_device_registration_container;
            FrameLayout activityDeviceRegistrationContainer = ViewBindings.findChildViewById(rootView, id);
            if (activityDeviceRegistrationContainer == null) {
                break missingId;
            }

            return new ActivityDeviceRegistrationBinding((FrameLayout) rootView, activityDeviceRegistrationContainer);
        }
        // Reached only after a lookup returned null; id still holds that view's resource id.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
