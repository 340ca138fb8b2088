/*
 * Shows a single text field for a device name, prefilled with the device model. It keeps a live
 * character count, and the confirm button is enabled only while the field has text. bind sets up
 * the shared input layout for name entry and wires the buttons to whichever presenter is passed.
 * Confirm swaps in a loading indicator, stores the text with setDeviceName, then calls
 * onConfirmClicked, whose onDone callback stops the spinner. Keyboard-visibility padding is set up
 * once at construction, separate from bind.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.register.name

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

import com.valdaria.wmsdk.auth.R
import com.valdaria.wmsdk.auth.base.observeKeyboardVisibility
import com.valdaria.wmsdk.auth.base.startRotateLoading
import com.valdaria.wmsdk.auth.base.stopRotateLoading
import com.valdaria.wmsdk.auth.databinding.DialogDeviceInputBinding
import com.lanririo.dc

/**
 * Name Input View
 * - device register 단계 중 mid name을 입력할 수 있는 view입니다.
 * DeviceNameInputPresenterFirstDeviceRegister Or DeviceNameInputPresenterAddDeviceRegister와 연동합니다.
 * - DeviceNameInputPresenter의 구현체는 호출하는 테스크에 따라 달라집니다.
 */
internal class DeviceNameInputView(
    context: Context
) : FrameLayout(context) {

    val binding =
        DialogDeviceInputBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Runs once per view, so the keyboard padding behavior exists even before bind is called.
     */
    init {
        observeKeyboardVisibility(
            rootParent = binding.root,
            targetView = binding.deviceInputEdit,
            extraMargin = 20
        )
    }

    /**
     * Each call sets the texts and listeners again and adds another TextWatcher on top of any
     * earlier ones.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun bind(presenter: DeviceNameInputPresenter) {

        binding.deviceInputCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }

        // 전화번호 입력 레이아웃을 숨기고 이름 입력 필드를 표시
        binding.deviceInputPhoneNumLayout.visibility = GONE
        // The layout is shared with phone-number entry, so the name field is shown and the phone
        // layout hidden explicitly.
        binding.deviceInputEdit.visibility = VISIBLE

        // UI 텍스트 설정
        binding.apply {
            deviceInputTitleMain.text =
                context.getString(R.string.device_registration_input_name_title_main)
            deviceInputTitleSub.text =
                context.getString(R.string.device_registration_input_name_title_sub)
            deviceInputFieldCountMax.text =
                context.getString(R.string.device_registration_input_field_count_max)
            deviceInputNoticeContent.text =
                context.getString(R.string.device_registration_input_name_notice_content)
            deviceInputBtn.text =
                context.getString(R.string.device_button_ok)
        }

        // 기본값 설정
        val currentDeviceName = Build.MODEL ?: ""
        // The field is prefilled with the model name and the cursor is placed at its end; an
        // 8-character model gives a count of "8" and cursor position 8.
        binding.deviceInputEdit.setText(currentDeviceName)
        binding.deviceInputEdit.setSelection(currentDeviceName.length)

        // 초기 글자 수 및 버튼 상태 설정
        binding.deviceInputFieldCountLength.text = currentDeviceName.length.toString()
        // The count and button state are set here by hand because the TextWatcher is added after
        // setText and never sees this first text.
        binding.deviceInputBtn.isEnabled = currentDeviceName.isNotEmpty()

        // 클리어 버튼 클릭
        binding.deviceInputFieldClearIv.setOnClickListener {
            // Clearing the name field fires the watcher, which sets the count to 0 and disables
            // the confirm button.
            binding.deviceInputEdit.setText("")
            binding.deviceInputPhoneNumEdit.setText("")
        }

        // EditText 글자 수 업데이트
        binding.deviceInputEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Counts characters after each change; "Pixel" shows 5, and an empty field shows 0 and
            // disables confirm.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.deviceInputFieldCountLength.text = (s?.length ?: 0).toString()
                binding.deviceInputBtn.isEnabled = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // 엔터 키 이벤트 처리
        binding.deviceInputEdit.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                // Consuming Enter on key-down keeps a hardware Enter key from inserting a line
                // break; all other keys pass through.
                true
            } else {
                false
            }
        }

        binding.deviceInputBtn.setOnClickListener {
            // 로딩 상태로 UI 변경
            binding.deviceInputBtn.visibility = GONE
            binding.deviceInputLoadingBtn.visibility = VISIBLE
            binding.deviceInputLoadingIv.visibility = VISIBLE

            val loadingIv = binding.deviceInputLoadingIv
            loadingIv.startRotateLoading()

            // The name must be stored before onConfirmClicked, because both presenters read the
            // stored value inside confirm.
            presenter.setDeviceName(binding.deviceInputEdit.text.toString())
            // onDone only stops the rotation; the visibility swap made above is left in place.
            presenter.onConfirmClicked({
                loadingIv.stopRotateLoading()
            })
        }

        // 배경 클릭 시 포커스 제거
        binding.deviceInputLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // findFocus searches only this view's hierarchy for the focused child.
                val currentFocus = findFocus()
                if (currentFocus is EditText) {
                    val imm =
                        context.getSystemService(dc.Ɏɒƌɍ(1588803796)) as InputMethodManager
                    // Hides the soft keyboard for the focused field's window, then drops its
                    // focus.
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                    currentFocus.clearFocus()
                }
            }
            // Returning false leaves the touch unconsumed, so the layout's normal handling still
            // runs.
            false
        }
    }
}
