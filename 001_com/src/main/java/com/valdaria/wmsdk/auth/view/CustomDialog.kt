/*
 * Shows a yes/no dialog whose message, button labels and button actions are set before it is shown
 * and then applied once when the dialog is created. Clicking either button runs its optional
 * action and then dismisses the dialog.
 */
package com.valdaria.wmsdk.auth.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.valdaria.wmsdk.auth.R

class CustomDialog(context: Context) : Dialog(context) {

    /**
     * Starts empty and is read only in initView, so setMessage has to be called before the first
     * show() to have any effect.
     */
    private var message = ""
    private var positiveButtonAction: (() -> Unit)? = null
    /**
     * Labels default to the localized yes/no strings from the dialog's context, so callers may
     * pass only an action.
     */
    private var positiveButtonString: String = context.getString(R.string.button_label_yes)
    private var negativeButtonAction: (() -> Unit)? = null
    private var negativeButtonString: String = context.getString(R.string.button_label_no)

    private lateinit var messageLabel: TextView
    private lateinit var positiveButton: Button
    private lateinit var negativeButton: Button

    /**
     * Like the other setters, this only stores the value; views already built by an earlier
     * onCreate are not updated.
     */
    fun setMessage(message: String) {
        this.message = message
    }

    fun setNegativeButton(negativeButtonString: String, negativeButtonAction: (() -> Unit)? = null) {
        this.negativeButtonString = negativeButtonString
        this.negativeButtonAction = negativeButtonAction
    }

    fun setPositiveButton(positiveButtonString: String, positiveButtonAction: (() -> Unit)? = null) {
        this.positiveButtonString = positiveButtonString
        this.positiveButtonAction = positiveButtonAction
    }

    /**
     * A null action is skipped with ?. and the dialog still dismisses, so a button without an
     * action simply closes the dialog.
     */
    private fun initListener() {
        positiveButton.setOnClickListener {
            positiveButtonAction?.invoke()
            dismiss()
        }

        negativeButton.setOnClickListener {
            negativeButtonAction?.invoke()
            dismiss()
        }
    }

    private fun initView() {
        // Touching outside the dialog does not close it. Cancelling through back is not changed
        // here, and cancelling that way runs neither action.
        setCanceledOnTouchOutside(false)
        messageLabel = findViewById(R.id.dialog_message)
        positiveButton = findViewById(R.id.dialog_positive_button)
        negativeButton = findViewById(R.id.dialog_negative_button)

        // The message is parsed as HTML in compact mode, so markup in the string is rendered
        // rather than shown as text.
        messageLabel.text = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT)
        positiveButton.text = positiveButtonString
        negativeButton.text = negativeButtonString
    }

    /**
     * setContentView must come before initView because findViewById needs the inflated layout.
     * initView must come before initListener because the lateinit buttons are assigned there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.custom_dialog_layout)
        initView()
        initListener()
    }
}
