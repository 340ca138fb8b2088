/*
 * Declares three operations: store a device name, confirm with a completion callback, or cancel.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.register.name;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface DeviceNameInputPresenter {
    void setDeviceName(String deviceName);
    void onConfirmClicked(Function0<Unit> callback);
    void onCancelClicked();
}
