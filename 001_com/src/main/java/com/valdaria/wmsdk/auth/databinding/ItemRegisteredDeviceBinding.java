/*
 * Binds the views of one registered-device row layout to typed fields so callers avoid repeated
 * view lookups. Both inflate overloads inflate the layout and then call bind. bind looks up five
 * child views by id, in a fixed order. It either returns a binding holding all five or throws
 * naming the first id it could not find.
 */
package com.valdaria.wmsdk.auth.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valdaria.wmsdk.auth.R;
import com.lanririo.dc;

import androidx.viewbinding.ViewBindings;

public final class ItemRegisteredDeviceBinding {
    /**
     * Root of the inflated row, returned by getRoot; bind casts the passed view to this type.
     */
    private final ConstraintLayout rootView;

    public final ImageView itemRegisteredDeviceCheckIv;

    public final TextView itemRegisteredDeviceDate;

    public final ImageView itemRegisteredDeviceDeleteIv;

    public final ConstraintLayout itemRegisteredDeviceLayout;

    public final TextView itemRegisteredDeviceName;

    public static ItemRegisteredDeviceBinding inflate(LayoutInflater inflater) {
        // Passes a null parent, so the inflated root is not attached and gets no layout params
        // from a parent.
        return inflate(inflater, null, false);
    }

    public static ItemRegisteredDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so that bind always receives the row root itself; when
        // attachToParent is true the root is added afterwards, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.item_registered_device, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private ItemRegisteredDeviceBinding(ConstraintLayout rootView, ImageView itemRegisteredDeviceCheckIv, TextView itemRegisteredDeviceDate, ImageView itemRegisteredDeviceDeleteIv, ConstraintLayout itemRegisteredDeviceLayout, TextView itemRegisteredDeviceName) {
        this.rootView = rootView;
        this.itemRegisteredDeviceCheckIv = itemRegisteredDeviceCheckIv;
        this.itemRegisteredDeviceDate = itemRegisteredDeviceDate;
        this.itemRegisteredDeviceDeleteIv = itemRegisteredDeviceDeleteIv;
        this.itemRegisteredDeviceLayout = itemRegisteredDeviceLayout;
        this.itemRegisteredDeviceName = itemRegisteredDeviceName;
    }

    public static ItemRegisteredDeviceBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so when a view is missing it still holds that view's id;
        // for example, if the date view is absent, later lookups are skipped and id is
        // item_registered_device_date.
        missingId: {

            id = R.id.item_registered_device_check_iv;

            ImageView itemRegisteredDeviceCheckIv = ViewBindings.findChildViewById(rootView, id);
            if (itemRegisteredDeviceCheckIv != null) {

                id = R.id.item_registered_device_date;

                TextView itemRegisteredDeviceDate = ViewBindings.findChildViewById(rootView, id);
                if (itemRegisteredDeviceDate != null) {

                    id = R.id.item_registered_device_delete_iv;

                    ImageView itemRegisteredDeviceDeleteIv = ViewBindings.findChildViewById(rootView, id);
                    if (itemRegisteredDeviceDeleteIv != null) {

                        id = R.id.item_registered_device_layout;

                        ConstraintLayout itemRegisteredDeviceLayout = ViewBindings.findChildViewById(rootView, id);
                        if (itemRegisteredDeviceLayout != null) {

                            id = R.id.item_registered_device_name;

                            TextView itemRegisteredDeviceName = ViewBindings.findChildViewById(rootView, id);
                            if (itemRegisteredDeviceName != null) {
                                // All five children were found; rootView must be a
                                // ConstraintLayout or this cast throws ClassCastException.
                                return new ItemRegisteredDeviceBinding((ConstraintLayout) rootView, itemRegisteredDeviceCheckIv, itemRegisteredDeviceDate, itemRegisteredDeviceDeleteIv, itemRegisteredDeviceLayout, itemRegisteredDeviceName);
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null; leaves the block to reach the throw.
            break missingId;
        }
        // The message ends with the full resource name of the missing id, so the absent view can
        // be identified.
        throw new NullPointerException(dc._̍_̓_(-740974071).concat(rootView.getResources().getResourceName(id)));
    }
}
