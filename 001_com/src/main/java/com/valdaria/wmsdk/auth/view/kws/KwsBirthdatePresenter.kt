/*
 * Holds the birthdate screen's starting state and turns its user actions into flow events passed
 * to onNextEvent. The view reads the initial date text and the enabled flag from it, then calls
 * its click handlers. Registering posts the date through the repository and reports Complete, or
 * logs out and then reports CommonError on failure; cancelling also logs out before emitting
 * Cancel.
 */
package com.valdaria.wmsdk.auth.view.kws

import com.valdaria.wmsdk.auth.data.model.PostKwsBirthdateResult
import com.valdaria.wmsdk.auth.data.repository.KwsRepository
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.auth.view.kws.flow.KWSBirthdateFlowEvent

class KwsBirthdatePresenter internal constructor(
    private val selectDate :String,
    private val isSelectedDate :Boolean,
    private val repository: KwsRepository,
    private val onNextEvent: (KWSBirthdateFlowEvent) -> Unit,
){
    fun isSelectedDate(): Boolean {
        return isSelectedDate
    }

    fun setSelectDate(): String {
        return selectDate
    }

    fun onRegisterClicked(date: String) {
        repository.postKWSBirthdate(date) { result ->
            when (result) {
                is PostKwsBirthdateResult.Success -> onNextEvent(KWSBirthdateFlowEvent.Complete)
                is PostKwsBirthdateResult.Failure -> {
                    // Logout runs before the error event, so whatever handles CommonError already
                    // sees a logged-out session.
                    AuthManager.getInstance().logout()
                    onNextEvent(KWSBirthdateFlowEvent.CommonError(result.errorCode, result.message))
                }
            }
        }
    }

    fun onDatePickerClicked(date:String) {
        onNextEvent(KWSBirthdateFlowEvent.ShowDatePicker(date))
    }

    fun onCancelClicked() {
        AuthManager.getInstance().logout()
        onNextEvent(KWSBirthdateFlowEvent.Cancel)
    }
}
