/*
 * Builds the rename dialog view and, in bind, wires its widgets to a DeviceRenamePresenter. Typing
 * updates the length counter and enables the rename button only for non-empty text. The button
 * swaps itself for a loading state and hands the text to the presenter, which calls back when the
 * request finishes. Touches on the layout take focus away from the text field and hide the soft
 * keyboard.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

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
import com.valdaria.wmsdk.auth.ResourceIds
import com.valdaria.wmsdk.auth.base.observeKeyboardVisibility
import com.valdaria.wmsdk.auth.base.startRotateLoading
import com.valdaria.wmsdk.auth.base.stopRotateLoading
import com.valdaria.wmsdk.auth.databinding.DialogDeviceRenameBinding
import com.lanririo.dc

class DeviceRenameView(
    context: Context,
) : FrameLayout(context) {

    /**
     * Public so the presenter can prefill the field, counter and button in its constructor, which
     * runs before bind because bind needs the presenter.
     */
    val binding: DialogDeviceRenameBinding

    init {
        binding = DialogDeviceRenameBinding.inflate(LayoutInflater.from(context), this, true).apply {
            root.observeKeyboardVisibility(
                deviceRenameEdit,
                20
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bind(presenter: DeviceRenamePresenter) {
        binding.deviceRenameTitleMain.text =
            context.getString(ResourceIds.string.device_rename_title_main)
        binding.deviceRenameTitleSub.text =
            context.getString(ResourceIds.string.device_rename_title_sub)
        binding.deviceRenameFieldCountMax.text = context.getString(ResourceIds.string.device_registration_input_field_count_max)
        // Clearing the text fires the watcher below, which resets the counter to 0 and disables
        // the button.
        binding.deviceRenameFieldClearIv.setOnClickListener { binding.deviceRenameEdit.setText("") }
        binding.deviceRenameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.deviceRenameFieldCountLength.text = (s?.length ?: 0).toString()
                // Empty or null text disables the button, the same rule the presenter applies to
                // the initial name.
                binding.deviceRenameBtn.isEnabled = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // Returns true for an Enter key-down, which consumes it so it does not reach the field;
        // other keys pass through.
        binding.deviceRenameEdit.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN
        }
        binding.deviceRenameCancelBtn.setOnClickListener { presenter.onCancelClicked() }
        binding.deviceRenameBackIv.setOnClickListener { presenter.onBackClicked() }
        binding.deviceRenameBtn.setOnClickListener {
            binding.deviceRenameBtn.visibility = View.GONE
            binding.deviceRenameLoadingBtn.visibility = View.VISIBLE
            binding.deviceRenameLoadingIv.visibility = View.VISIBLE
            binding.deviceRenameLoadingIv.startRotateLoading()
            // The field's current text is sent as it stands, without trimming.
            presenter.onConfirmClicked(binding.deviceRenameEdit.text.toString()) {
                binding.deviceRenameLoadingIv.stopRotateLoading()
            }
        }

        binding.deviceRenameLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Only an EditText holding focus is handled; any other focused view, or none,
                // leaves the touch untouched.
                val currentFocusedView = findFocus()
                if (currentFocusedView is EditText) {
                    val inputMethodManager = context.getSystemService(dc.Ɏɒƌɍ(1588803796)) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
                    currentFocusedView.clearFocus()
                }
            }
            // Returning false leaves the touch unconsumed, so it still reaches the layout's other
            // handlers.
            false
        }
    }
}
