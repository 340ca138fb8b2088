package com.valdaria.wmsdk.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valdaria.wmsdk.core.R;

/**
 * Typed view references for the log viewer layout (res/layout/activity_log_view.xml).
 */
public final class ActivityLogViewBinding {
    public final Button btnExit;
    public final Button btnReloadLogs;
    public final Button btnShare;
    public final ScrollView scrollView;
    public final TextView tvLogs;
    private final LinearLayout rootView;

    private ActivityLogViewBinding(LinearLayout rootView, Button btnExit, Button btnReloadLogs, Button btnShare, ScrollView scrollView, TextView tvLogs) {
        this.rootView = rootView;
        this.btnExit = btnExit;
        this.btnReloadLogs = btnReloadLogs;
        this.btnShare = btnShare;
        this.scrollView = scrollView;
        this.tvLogs = tvLogs;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLogViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLogViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_log_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLogViewBinding bind(View rootView) {
        int[] ids = {R.id.btnExit, R.id.btnReloadLogs, R.id.btnShare, R.id.scrollView, R.id.tvLogs};
        for (int id : ids) {
            if (rootView.findViewById(id) == null) {
                throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
            }
        }
        return new ActivityLogViewBinding((LinearLayout) rootView, rootView.findViewById(R.id.btnExit),
                rootView.findViewById(R.id.btnReloadLogs), rootView.findViewById(R.id.btnShare),
                rootView.findViewById(R.id.scrollView), rootView.findViewById(R.id.tvLogs));
    }
}
