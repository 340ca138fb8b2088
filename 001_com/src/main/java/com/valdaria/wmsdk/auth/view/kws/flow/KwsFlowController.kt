/*
 * Shows the birthdate collection screens inside one container and routes every flow event back
 * through a single dispatcher. Presenters send events through onFlowEvent into handle, which
 * either swaps in the birthdate view or stacks a date picker on top of it. Complete, Cancel and
 * CommonError end the flow by passing a result code and message to onComplete.
 */
package com.valdaria.wmsdk.auth.view.kws.flow

import android.app.Activity
import android.view.ViewGroup
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.repository.KwsRepository
import com.valdaria.wmsdk.auth.view.kws.KwsBirthdatePresenter
import com.valdaria.wmsdk.auth.view.kws.KwsBirthdateView
import com.valdaria.wmsdk.auth.view.kws.KwsDatePickerPresenter
import com.valdaria.wmsdk.auth.view.kws.KwsDatePickerView
import com.lanririo.dc

internal class KwsFlowController(
    private val activity: Activity,
    private val container: ViewGroup,
    private val repository: KwsRepository,
    private val onComplete: (errorCode: Int, message: String) -> Unit,
) {
    fun start() {

        // The placeholder is built from the day, month and year labels in that order, and
        // isSelectedDate is false because no date has been chosen yet.
        val day = activity.getString(R.string.kws_birthdate_day_tv)
        val month = activity.getString(R.string.kws_birthdate_month_tv)
        val year = activity.getString(R.string.kws_birthdate_year_tv)
        val dateSeparator = dc.Ǒˑȍɏ(896131113)

        val selectDate = "$day$dateSeparator$month$dateSeparator$year"

        handle(
            KWSBirthdateFlowEvent.ShowEnterBirthdate(
                selectDate = selectDate,
                isSelectedDate = false
            )
        )
    }

    /**
     * Presenters call back into this method, so a later event can replace or overlay the view that
     * raised it.
     */
    private fun handle(event: KWSFlowEvent) {
        when(event) {
            is KWSBirthdateFlowEvent.ShowEnterBirthdate -> {
                val birthdateView = KwsBirthdateView(activity).apply {
                    val presenter = KwsBirthdatePresenter(
                        selectDate = event.selectDate,
                        isSelectedDate = event.isSelectedDate,
                        repository = repository,
                        onNextEvent = { subEvent -> handle(subEvent) }
                    )
                    bind(presenter)
                }
                // Clearing first leaves the birthdate view as the only child, dropping any earlier
                // screen and any date picker still shown.
                container.removeAllViews()
                container.addView(birthdateView)
            }
            is KWSBirthdateFlowEvent.ShowDatePicker -> {
                // The picker is added above the birthdate view without removing it, and onFinish
                // removes only this picker because this refers to the view inside apply.
                container.addView(
                    KwsDatePickerView(activity).apply {
                        bind(
                            KwsDatePickerPresenter(
                                selectedDate = event.selectedDate,
                                onNextEvent = { subEvent -> handle(subEvent) },
                                removeCurrentView = {
                                    container.removeView(this)
                                }
                            )
                        )
                    }
                )
            }
            KWSBirthdateFlowEvent.Complete -> {
                onComplete(Define.SDK_RESULT_SUCCESS, dc.`_͑ˌȔˑ`(1357116420))
            }
            KWSBirthdateFlowEvent.Cancel -> {
                // Cancelling is reported with the CancelLogin code and that code's string form.
                onComplete(WMSDKAuth.ErrorCodeAuth.CancelLogin.code, WMSDKAuth.ErrorCodeAuth.CancelLogin.toString())
            }
            is KWSBirthdateFlowEvent.CommonError -> {
                onComplete(event.errorCode, event.message)
            }
        }
    }

    internal object DateConstants {
        /**
         * For example, day 5, month 3 and year 1990 format as "05 / 03 / 1990", which matches
         * DATE_PATTERN.
         */
        const val DATE_FORMAT = "%02d / %02d / %04d"
        const val DATE_SEPARATOR = " / "
        val DATE_PATTERN = Regex("\\d{2} / \\d{2} / \\d{4}")
        /**
         * The same date gives "19900305", with year, month and day in that order.
         */
        const val BIRTHDATE_FORMAT = "%04d%02d%02d"
        const val MIN_YEAR = 1900
        const val MONTH_FIRST = 1
        const val MONTH_LAST = 12
        const val DAY_FIRST = 1
        const val INDEX_DAY = 0
        const val INDEX_MONTH = 1
        const val INDEX_YEAR = 2
        const val POST_BIRTHDATE_SUCCESS = "Post Birthdate Success"
    }
}
