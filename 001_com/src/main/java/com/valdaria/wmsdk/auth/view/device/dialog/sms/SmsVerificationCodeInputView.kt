/*
 * Shows an SMS code entry form whose confirm button is enabled only while a countdown runs and the
 * field holds at least six characters. bind sets the texts and listeners and forwards cancel,
 * confirm and resend clicks to the presenter. startCountDown must be called to open or restart an
 * input window, because isTimerRunning starts false and the button stays disabled until then. On
 * confirm, the button is swapped for a spinner until the presenter calls back. When the countdown
 * ends, input and confirm are locked and the resend button appears, and detaching from the window
 * cancels the timer.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.sms

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.observeKeyboardVisibility
import com.valdaria.wmsdk.auth.base.startRotateLoading
import com.valdaria.wmsdk.auth.base.stopRotateLoading
import com.valdaria.wmsdk.auth.databinding.DialogDeviceInputVerificationCodeBinding
import com.lanririo.dc

internal class SmsVerificationCodeInputView(context: Context) : FrameLayout(context) {

    /**
     * Inflated with attach set to true, so the layout becomes this FrameLayout's child; it is
     * public so callers can reach the views directly.
     */
    val binding: DialogDeviceInputVerificationCodeBinding =
        DialogDeviceInputVerificationCodeBinding.inflate(LayoutInflater.from(context), this, true)

    private var countDownTimer: CountDownTimer? = null
    /**
     * Read by updateConfirmButtonState. It is set true by startCountDown and false by onFinish, so
     * typing cannot re-enable confirm after the window expires.
     */
    private var isTimerRunning = false

    init {
        // 키보드 등장 감지
        binding.root.observeKeyboardVisibility(binding.deviceInputVerificationCodeEdit, 20)
    }

    /** 완료 버튼 활성화 함수 */
    private fun updateConfirmButtonState() {
        // A null text counts as length zero. Example: five characters give false, and six or more
        // give true.
        val isInputValid = (binding.deviceInputVerificationCodeEdit.text?.length ?: 0) >= 6
        binding.deviceInputVerificationCodeBtn.isEnabled = isInputValid && isTimerRunning
    }

    @SuppressLint("ClickableViewAccessibility", "ServiceCast")
    /** 바인딩 함수 */
    fun bind(presenter: SmsVerificationCodeInputPresenter) {
        binding.run {
            deviceInputVerificationCodeTitleMain.text = context.getString(R.string.device_input_verification_title_main)
            deviceInputVerificationCodeTitleSub.text = context.getString(R.string.device_input_verification_title_sub)
            deviceInputVerificationCodeCountryCode.text = context.getString(R.string.device_sms_verification_country_code_korea)
            deviceInputVerificationCodeEdit.hint = context.getString(R.string.device_input_verification_fiend_hint)
            deviceInputVerificationCodeBtn.text = context.getString(R.string.device_button_ok)

            // Only onTextChanged does work, so the button state is rechecked on every edit.
            deviceInputVerificationCodeEdit.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    updateConfirmButtonState()
                }
                override fun afterTextChanged(s: Editable?) {}
            })

            // 엔터 키 입력은 소비
            deviceInputVerificationCodeEdit.setOnKeyListener { _, keyCode, event ->
                keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
            }

            deviceInputVerificationCodeCancelBtn.setOnClickListener {
                presenter.onCancelClicked()
            }

            // The restore lambda runs only when the presenter invokes it; until then the confirm
            // button stays hidden and the spinner keeps rotating.
            deviceInputVerificationCodeBtn.setOnClickListener {
                deviceInputVerificationCodeBtn.visibility = GONE
                deviceInputVerificationCodeLoadingBtn.visibility = VISIBLE
                deviceInputVerificationCodeLoadingIv.visibility = VISIBLE
                deviceInputVerificationCodeLoadingIv.startRotateLoading()
                // The code is passed exactly as typed, with no trimming or length check beyond the
                // one that enables the button.
                presenter.onConfirmClicked(binding.deviceInputVerificationCodeEdit.text.toString()) {
                    deviceInputVerificationCodeBtn.visibility = VISIBLE
                    deviceInputVerificationCodeLoadingIv.stopRotateLoading()
                    deviceInputVerificationCodeLoadingBtn.visibility = GONE
                    deviceInputVerificationCodeLoadingIv.visibility = GONE
                }
            }

            deviceInputVerificationCodeResendBtn.setOnClickListener {
                presenter.onResendClicked()
                // Clears any retry or expiry message. Because isTimerRunning is unchanged here,
                // the button stays disabled after expiry until startCountDown runs again.
                deviceInputVerificationCodeErrorMessageRetry.visibility = GONE
                updateConfirmButtonState()
            }

            // 레이아웃 터치 시 키보드 숨기고 포커스 해제
            deviceInputVerificationCodeLayout.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Acts only when the focused view is an EditText. Returning false below leaves
                    // the touch unconsumed, so other handlers still receive it.
                    findFocus()?.let { focusedView ->
                        if (focusedView is EditText) {
                            (context.getSystemService(dc.Ɏɒƌɍ(1588803796)) as InputMethodManager)
                                .hideSoftInputFromWindow(focusedView.windowToken, 0)
                            focusedView.clearFocus()
                        }
                    }
                }
                false
            }
        }
    }

    /** 인증 재시도 안내 메시지 표시 */
    fun setView(retryCount: Int, remainingRetries: Int) {
        // remainingRetries fills the first format argument and retryCount the second. This only
        // shows the message and leaves the timer and button untouched.
        binding.deviceInputVerificationCodeErrorMessageRetry.visibility = VISIBLE
        binding.deviceInputVerificationCodeErrorMessageRetry.text =
            context.getString(R.string.device_input_verification_error_retry, remainingRetries, retryCount)
    }

    /** countdown 카운트 시작 함수 */
    fun startCountDown() {
        // Cancels any earlier timer so a restart does not leave two timers writing the label and
        // firing onFinish.
        countDownTimer?.cancel()

        isTimerRunning = true
        binding.deviceInputVerificationCodeEdit.isEnabled = true
        binding.deviceInputVerificationCodeResendBtn.visibility = View.INVISIBLE
        updateConfirmButtonState()

        // countdown 작업
        countDownTimer = object : CountDownTimer(180000, 1000) {
            @SuppressLint("DefaultLocale")
            override fun onTick(millisUntilFinished: Long) {
                // Example: 125500 ms gives 125 s, which is 2 minutes and 5 seconds, shown as
                // "02:05".
                val totalSeconds = millisUntilFinished / 1000
                val minutes = totalSeconds / 60
                val seconds = totalSeconds % 60

                binding.deviceInputVerificationCodeTimer.text =
                    String.format("%02d:%02d", minutes, seconds)
            }

            override fun onFinish() {
                binding.deviceInputVerificationCodeTimer.text = dc.Ɍ_ǌȓ(-301831968)
                binding.deviceInputVerificationCodeErrorMessageRetry.visibility = VISIBLE
                binding.deviceInputVerificationCodeErrorMessageRetry.text =
                    context.getString(R.string.device_input_verification_error_resend)
                isTimerRunning = false

                // Disables the button directly; this matches what updateConfirmButtonState would
                // give, since isTimerRunning is now false.
                binding.deviceInputVerificationCodeBtn.isEnabled = false
                binding.deviceInputVerificationCodeResendBtn.visibility = View.VISIBLE
                binding.deviceInputVerificationCodeEdit.isEnabled = false
            }
        }

        countDownTimer?.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops callbacks from touching a detached view, and nulling means the next
        // startCountDown builds a fresh timer.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDetachedFromWindow()
    }
}
