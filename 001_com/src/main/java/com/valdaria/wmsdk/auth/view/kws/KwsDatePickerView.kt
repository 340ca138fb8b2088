/*
 * Builds a day, month and year picker that never offers a date later than today, and reports the
 * chosen date back as "DD / MM / YYYY" text. bind parses the presenter's date, falling back to
 * today, then sizes and fills the three pickers. It also installs listeners that re-clamp month
 * and day whenever the year or month changes, and wires the buttons. The limits come from
 * getMaxMonth and getMaxDay, which shrink to today's month or day only when the selected year, or
 * year and month, match today's.
 */
package com.valdaria.wmsdk.auth.view.kws

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.NumberPicker
import com.valdaria.wmsdk.auth.databinding.DialogKwsDatepickerBinding
import com.valdaria.wmsdk.auth.view.kws.flow.KwsFlowController
import java.text.NumberFormat
import java.util.Calendar
import java.util.Locale

class KwsDatePickerView(context: Context) : FrameLayout(context){
    private val binding: DialogKwsDatepickerBinding =
        DialogKwsDatepickerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Uses a fresh calendar pinned to day 1, so setting the year and month cannot roll into the
     * next month; for example, 2020 February gives 29.
     */
    private fun getMaxDayInMonth(calendar: Calendar): Int {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            set(Calendar.MONTH, calendar.get(Calendar.MONTH))
            set(Calendar.DAY_OF_MONTH, 1)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /**
     * Caps the day at today's day only within the current year and month; any other month keeps
     * defaultMaxDay.
     */
    private fun getMaxDay(
        date: Calendar,
        today: Calendar,
        defaultMaxDay: Int
    ): Int {
        return if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
            date.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
            today.get(Calendar.DAY_OF_MONTH)
        } else {
            defaultMaxDay
        }
    }

    /**
     * A year equal to today's caps the months at the current month, where +1 converts the
     * zero-based Calendar.MONTH; in July this gives 7.
     */
    private fun getMaxMonth(year: Int, today: Calendar): Int {
        return if (year == today.get(Calendar.YEAR)) {
            today.get(Calendar.MONTH) + 1
        } else {
            12
        }
    }

    private fun getMaxMonth(calendar: Calendar, today: Calendar): Int {
        return getMaxMonth(calendar.get(Calendar.YEAR), today)
    }

    /**
     * Text that does not match DATE_PATTERN returns defaultDate unchanged. Otherwise the parts are
     * read as day, month and year, in that order.
     */
    private fun parseSelectedDate(selectedDate: String, defaultDate: Calendar): Calendar {
        if (!KwsFlowController.DateConstants.DATE_PATTERN.matches(selectedDate)) return defaultDate

        val parts = selectedDate.split(" / ")
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, parts[2].toInt())
            set(Calendar.MONTH, parts[1].toInt() - 1)
            set(Calendar.DAY_OF_MONTH, parts[0].toInt())
        }
    }

    private fun setupPickers(selectedCalendar: Calendar,today: Calendar) {
        val maxDayInMonth = getMaxDayInMonth(selectedCalendar)
        val formatter = NumberFormat.getInstance(Locale.getDefault()).apply{ isGroupingUsed = false}

        // Year
        binding.kwsDatePickerYear.apply {
            // displayedValues is cleared before the range changes, because NumberPicker rejects an
            // array shorter than the new range. It is then rebuilt with grouping off, so 2010
            // shows as 2010 and not 2,010.
            displayedValues = null
            minValue = 1900
            maxValue = today.get(Calendar.YEAR)
            displayedValues = (minValue..maxValue).map { formatter.format(it.toLong()) }.toTypedArray()
            value = selectedCalendar.get(Calendar.YEAR)
        }

        // Month
        binding.kwsDatePickerMonth.apply {
            displayedValues = null
            minValue = 1
            val newMax = getMaxMonth(selectedCalendar, today)
            maxValue = newMax
            displayedValues = (minValue..newMax).map { formatter.format(it.toLong()) }.toTypedArray()
            value = selectedCalendar.get(Calendar.MONTH) + 1
        }

        // Day
        binding.kwsDatePickerDay.apply {
            displayedValues = null
            minValue = 1
            val newMax = getMaxDay(selectedCalendar, today, maxDayInMonth)
            maxValue = newMax
            displayedValues = (minValue..newMax).map { formatter.format(it.toLong()) }.toTypedArray()
            value = selectedCalendar.get(Calendar.DAY_OF_MONTH)
        }
    }

    private fun setupListeners(today: Calendar) {
        // Only the year and month pickers trigger this listener, since changing the day never
        // changes any limit.
        val updateDayAndMonth = NumberPicker.OnValueChangeListener { _, _, _ ->
            val year = binding.kwsDatePickerYear.value
            // The month as the clamp below leaves it, so the day range is taken from the month shown.
            val month = minOf(binding.kwsDatePickerMonth.value, getMaxMonth(year, today))

            // Day 1 stops the calendar rolling over before getActualMaximum is taken. For example,
            // 2021 and month 2 give 28, or today's day when that is the current month.
            val currentDate = Calendar.getInstance().apply {
                set(Calendar.YEAR, year)
                set(Calendar.MONTH, month - 1)
                set(Calendar.DAY_OF_MONTH, 1)
            }

            val maxDay = getMaxDay(currentDate, today, currentDate.getActualMaximum(Calendar.DAY_OF_MONTH))
            val maxMonth = getMaxMonth(year, today)
            val formatter = NumberFormat.getInstance(Locale.getDefault()).apply { isGroupingUsed = false }

            // Month Update
            binding.kwsDatePickerMonth.apply {
                displayedValues = null
                minValue = 1
                maxValue = maxMonth
                displayedValues = (1..maxMonth).map { formatter.format(it.toLong()) }.toTypedArray()
                // A value above the new maximum is pulled down; choosing the current year in May
                // while the month shows 12 drops it to 5.
                if (value > maxMonth) value = maxMonth
            }

            // Day Update
            binding.kwsDatePickerDay.apply {
                displayedValues = null
                minValue = 1
                maxValue = maxDay
                displayedValues = (minValue..maxDay).map { formatter.format(it.toLong()) }.toTypedArray()
                // In the same way, a day of 31 becomes 30 when the month switches to April, or
                // becomes today's day in the current month.
                if (value > maxDay) value = maxDay
            }
        }
        binding.kwsDatePickerYear.setOnValueChangedListener(updateDayAndMonth)
        binding.kwsDatePickerMonth.setOnValueChangedListener(updateDayAndMonth)

    }

    private fun setupButtons(presenter: KwsDatePickerPresenter) {
        binding.kwsDatePickerOkBtn.setOnClickListener {
            // Locale.US keeps the digits ASCII so the birthdate screen's " / " split and toInt can
            // read them; day 5, month 3 and year 2010 give "05 / 03 / 2010".
            val originDate = String.format(Locale.US, "%02d / %02d / %04d",
                binding.kwsDatePickerDay.value,
                binding.kwsDatePickerMonth.value,
                binding.kwsDatePickerYear.value
            )
            presenter.onConfirmClicked(originDate)
        }


        binding.kwsDatePickerCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }
    }

    fun bind(presenter : KwsDatePickerPresenter){

        val selectedDate = presenter.setSelectedDate()
        val today = Calendar.getInstance()

        // today serves both as the fallback date and as the upper bound for every picker and
        // listener.
        val originCalendar = parseSelectedDate(selectedDate, today)
        setupPickers(originCalendar, today)
        setupListeners(today)
        setupButtons(presenter)
    }
}
