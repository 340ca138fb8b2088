/*
 * Carries the date picker's initial text. Confirm maps to a ShowEnterBirthdate event marked as
 * selected, while cancel only removes the current view and emits no flow event.
 */
package com.valdaria.wmsdk.auth.view.kws

import com.valdaria.wmsdk.auth.view.kws.flow.KWSBirthdateFlowEvent

class KwsDatePickerPresenter(
    private val selectedDate: String,
    private val onNextEvent: (KWSBirthdateFlowEvent) -> Unit,
    private val removeCurrentView: () -> Unit
){
    fun setSelectedDate(): String {
        return selectedDate
    }

    fun onConfirmClicked(selectedDate: String){
        onNextEvent(KWSBirthdateFlowEvent.ShowEnterBirthdate(selectedDate, true))
    }

    fun onCancelClicked(){
        removeCurrentView()
    }
}
