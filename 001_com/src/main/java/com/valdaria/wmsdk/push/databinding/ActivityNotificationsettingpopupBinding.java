/*
 * Binds the notification-setting popup layout to typed fields. inflate turns the layout resource
 * into views and hands the root to bind, which looks up each child view by id and builds an
 * instance holding them. bind checks the no button, the yes button, the container and the title,
 * in that order, and throws on the first one it cannot find, naming its resource. The root itself
 * fills both rootView and notificationPopupBack.
 */
package com.valdaria.wmsdk.push.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valdaria.wmsdk.push.ResourceIds;
import com.lanririo.dc;

public final class ActivityNotificationsettingpopupBinding {
    public final ConstraintLayout notificationPopupBack;
    public final Button notificationPopupBtnNo;
    public final Button notificationPopupBtnYes;
    public final ConstraintLayout notificationPopupContainer;
    public final TextView notificationPopupTitle;
    private final ConstraintLayout rootView;

    private ActivityNotificationsettingpopupBinding(ConstraintLayout rootView, ConstraintLayout notificationPopupBack, Button notificationPopupBtnNo, Button notificationPopupBtnYes, ConstraintLayout notificationPopupContainer, TextView notificationPopupTitle) {
        this.rootView = rootView;
        this.notificationPopupBack = notificationPopupBack;
        this.notificationPopupBtnNo = notificationPopupBtnNo;
        this.notificationPopupBtnYes = notificationPopupBtnYes;
        this.notificationPopupContainer = notificationPopupContainer;
        this.notificationPopupTitle = notificationPopupTitle;
    }

    public ConstraintLayout getRootLayout() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    public static ActivityNotificationsettingpopupBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout attributes have no container to build
        // layout params from.
        return inflate(inflater, null, false);
    }

    public static ActivityNotificationsettingpopupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the root by hand, so the inflated layout, not
        // the parent, is what gets bound. With attachToParent true, parent must not be null or
        // addView fails.
        View root = inflater.inflate(ResourceIds.layout.activity_notificationsettingpopup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityNotificationsettingpopupBinding bind(View rootView) {
        // Throws ClassCastException before any lookup unless the root is a ConstraintLayout.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        // Holds the id of the view being looked up, so a missing one can be reported.
        int id = ResourceIds.id.notification_popup_btn_no;
        // Each lookup runs only if the one before it succeeded. For example, a layout lacking only
        // the title passes three checks and leaves id at the title's id for the exception.
        Button notificationPopupBtnNo = (Button) findChildViewById(rootView, id);
        if (notificationPopupBtnNo != null) {
            id = ResourceIds.id.notification_popup_btn_yes;
            Button notificationPopupBtnYes = (Button) findChildViewById(rootView, id);
            if (notificationPopupBtnYes != null) {
                id = ResourceIds.id.notification_popup_container;
                ConstraintLayout notificationPopupContainer = (ConstraintLayout) findChildViewById(rootView, id);
                if (notificationPopupContainer != null) {
                    id = ResourceIds.id.notification_popup_title;
                    TextView notificationPopupTitle = (TextView) findChildViewById(rootView, id);
                    if (notificationPopupTitle != null) {
                        return new ActivityNotificationsettingpopupBinding(constraintLayout, constraintLayout, notificationPopupBtnNo, notificationPopupBtnYes, notificationPopupContainer, notificationPopupTitle);
                    }
                }
            }
        }
        // Reached only when a lookup returned null. The message is a fixed prefix joined with the
        // full name that getResourceName gives for the last id tried.
        throw new NullPointerException(dc._Ɣɓɏ(-1254233446).concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * The view with the id below rootView: the first of rootView's children, in order, that is it or holds it (what
     * androidx.viewbinding's ViewBindings.findChildViewById does; that package isn't served at a readable version).
     */
    private static View findChildViewById(View rootView, int id) {
        // A view that is not a ViewGroup has no children, so nothing below it can match.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // The root's own id is never tested, since the search starts at its children and stops
            // at the first hit.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
