/*
 * Shows the birthdate entry screen and forwards its clicks to a KwsBirthdatePresenter; bind must
 * be called with a presenter before any button does anything.
 */
package com.valdaria.wmsdk.auth.view.kws

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.databinding.DialogKwsBithdateBinding
import java.util.Locale

class KwsBirthdateView(context: Context) : FrameLayout(context) {
    private val binding: DialogKwsBithdateBinding =
        DialogKwsBithdateBinding.inflate(LayoutInflater.from(context),this,true)


    fun bind(presenter : KwsBirthdatePresenter){
        binding.kwsBirthdateInfoTv.text = context.getString(R.string.kws_enter_birthdate_info)
        binding.kwsBirthdateSubInfoTv.text = context.getString(R.string.kws_birthdate_tv)
        binding.kwsBirthdateRegisterBtn.text = context.getString(R.string.kws_birthdate_register_tv)
        binding.kwsBirthdateSelectDay.text = presenter.setSelectDate()

        // Register is enabled only when the presenter's flag is true, and the parsing in the
        // register listener relies on the label then holding a date in "DD / MM / YYYY" form.
        val isDateValid = presenter.isSelectedDate()
        binding.kwsBirthdateRegisterBtn.isEnabled = isDateValid

        binding.kwsBirthdateSelectLayout.setOnClickListener {
            presenter.onDatePickerClicked(binding.kwsBirthdateSelectDay.text.toString())
        }

        binding.kwsBirthdateCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }

        binding.kwsBirthdateRegisterBtn.setOnClickListener {
            // Displayed text is "DD / MM / YYYY"
            val (day, month, year) = binding.kwsBirthdateSelectDay.text.toString()
                .split(" / ")
                .let { Triple(it[0].toInt(), it[1].toInt(), it[2].toInt()) }

            // Reorders day, month and year into year-month-day with zero padding, so "05 / 03 /
            // 2010" becomes "20100305". Locale.US keeps the digits ASCII whatever the device
            // locale is.
            val formattedDate =
                String.format(Locale.US, "%04d%02d%02d", year, month, day)
            presenter.onRegisterClicked(formattedDate)
        }
    }
}
