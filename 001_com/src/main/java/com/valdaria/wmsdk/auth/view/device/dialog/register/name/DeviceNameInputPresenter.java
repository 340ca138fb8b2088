package com.valdaria.wmsdk.auth.view.device.dialog.register.name;

import x3.a_2;

/**
 * Presenter for device name input; confirm takes a callback, cancel takes none.
 */
public interface DeviceNameInputPresenter {
    void setDeviceName(String deviceName);
    void onConfirmClicked(a_2 callback);
    void onCancelClicked();
}
