/*
 * One registered device: its id, name, registration date as text, and a current-device flag.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

data class RegisteredDevice(
    val deviceId: Long,
    val deviceName: String,
    val registeredDate: String,
    val currentDevice: Boolean,
)
