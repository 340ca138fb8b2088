/*
 * Builds the phone-number entry screen of the device registration dialog and wires its widgets to
 * a PhoneNumInputPresenter. bind fills the shared dialog layout for the phone-number case and
 * tracks typed length to enable the send button. On send it normalises the number and hands it to
 * the presenter while a spinner shows. A touch on the outer layout hides the keyboard and drops
 * focus. No listener exists until bind is called, so it must run once after construction.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.sms

import android.annotation.SuppressLint
import android.content.Context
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
import com.valdaria.wmsdk.auth.databinding.DialogDeviceInputBinding
import com.lanririo.dc

internal class PhoneNumInputView(context: Context) : FrameLayout(context) {

    /**
     * Inflated with attachToParent set to true, so the layout becomes this FrameLayout's child at
     * once and binding.root is usable in init.
     */
    private val binding = DialogDeviceInputBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // 키보드 올라올 떄 본문 20 만큼 띠워서 올리기
        observeKeyboardVisibility(binding.root, binding.deviceInputPhoneNumEdit, 20)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bind(presenter: PhoneNumInputPresenter) {
        // 뷰 넣기
        binding.run {

            // The layout is shared with other input modes; showing the phone-number row and hiding
            // the generic field is what selects this mode.
            deviceInputPhoneNumLayout.visibility = View.VISIBLE
            deviceInputEdit.visibility = View.GONE


            deviceInputTitleMain.text = context.getString(R.string.device_sms_verification_title_main)
            deviceInputTitleSub.text = context.getString(R.string.device_sms_verification_title_sub)

            deviceInputPhoneNumEdit.hint = context.getString(R.string.device_sms_verification_hint)
            deviceInputPhoneNumCountryCode.text = context.getString(R.string.device_sms_verification_country_code_korea)

            deviceInputFieldCountMax.text = context.getString(R.string.device_registration_phone_num_count_max)
            deviceInputNoticeContent.text = context.getString(R.string.device_sms_verification_notice_content)
            deviceInputBtn.text = context.getString(R.string.devoce_button_send_verification_code)
        }


        binding.run {
            // 인증번호 입력 취소
            deviceInputCancelBtn.setOnClickListener {
                presenter.onCancelClicked()
            }

            // 입력한 번호 지우기
            binding.deviceInputFieldClearIv.setOnClickListener {
                binding.deviceInputPhoneNumEdit.setText("")
            }

            deviceInputPhoneNumEdit.addTextChangedListener(object: TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // 입력 길이 업데이트
                    val count = charSequence?.length ?: 0
                    // Only the length counter is updated here; the typed text itself is never
                    // altered.
                    binding.deviceInputFieldCountLength.text = count.toString()

                    // Send stays disabled below 10 characters: 9 typed keeps it off, while 10 or
                    // 11 turn it on.
                    deviceInputBtn.isEnabled = count >= 10
                }
                override fun afterTextChanged(editable: Editable?) {}
            })

            // 엔터 키 입력 소비
            deviceInputPhoneNumEdit.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                    // Returning true swallows ENTER key-down; returning false lets every other key
                    // reach the EditText normally.
                    true
                } else {
                    false
                }
            }

            // 인증번호 메세지 전송
            deviceInputBtn.setOnClickListener {
                // 버튼 감추고 로딩 표시
                deviceInputBtn.visibility = View.GONE
                // The real button is hidden before the request starts, so it cannot be pressed
                // again while the send is pending.
                deviceInputLoadingBtn.visibility = View.VISIBLE
                deviceInputLoadingIv.visibility = View.VISIBLE
                deviceInputLoadingIv.startRotateLoading()

                // 입력번호 정보 전달함.
                val phoneNum = deviceInputPhoneNumEdit.text.toString().trim()

                // 10자리인 경우 앞에 0 추가
                val purePhoneNum = if (phoneNum.length == 10) {
                    "0$phoneNum"
                } else {
                    phoneNum
                }

                presenter.onConfirmClicked(phoneNum = purePhoneNum) {
                    // Only the spinner's rotation is stopped in this callback; the buttons keep
                    // the visibility set above.
                    binding.deviceInputLoadingIv.stopRotateLoading()
                }
            }

            // 외부 터치 확인
            deviceInputLayout.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // findFocus searches this view's own hierarchy, so only fields inside this
                    // dialog are affected.
                    val focusView = findFocus()
                    // 포커스된 뷰가 EditText 인지 확인
                    if (focusView is EditText) {
                        val imm = context.getSystemService(dc.Ɏɒƌɍ(1588803796)) as InputMethodManager
                        // 키보드 숨기기
                        imm.hideSoftInputFromWindow(focusView.windowToken, 0)
                        // 포커스 해제
                        focusView.clearFocus()
                    }
                }
                // Returning false leaves the touch unconsumed, so child views still receive their
                // clicks.
                false
            }

        }

    }


}
