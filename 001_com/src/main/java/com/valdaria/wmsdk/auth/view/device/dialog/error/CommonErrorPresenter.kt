/*
 * Holds an error code and message for the common error dialog. The init block writes the raw code
 * into the view's time text, and both buttons emit ErrorEvent.Complete with that same code and
 * message.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.error

import com.valdaria.wmsdk.auth.view.device.flow.ErrorEvent

class CommonErrorPresenter(
    commonErrorView: CommonErrorView,
    val errorCode: Int,
    val message: String,
    private val onNextEvent: (Any) -> Unit
) {

    init {
        commonErrorView.binding.deviceErrorTimeTv.text = errorCode.toString()
    }

    private var error: Int = -1

    fun onCancelClicked() {
        onNextEvent(ErrorEvent.Complete(errorCode, message))
    }

    fun onConfirmClicked() {
        onNextEvent(ErrorEvent.Complete(errorCode, message))
    }

    /**
     * Copies errorCode into error and returns it. CommonErrorView.bind uses the result to replace
     * the raw text that init wrote.
     */
    fun setErrorCode(): Int {
        error = errorCode
        return error
    }
}
