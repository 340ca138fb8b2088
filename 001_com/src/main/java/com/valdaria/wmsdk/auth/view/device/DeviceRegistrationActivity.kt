/*
 * Hosts the device registration flow: it inflates the layout, hides the system UI and applies
 * safe-area insets, then builds a DeviceRegistrationFlowController over the container view and a
 * new repository. The controller starts only after the repository reports the current registration
 * status, so the first screen of the flow depends on that asynchronous result. When the controller
 * reports completion, the result code and message go to AuthManager and the activity finishes.
 */
package com.valdaria.wmsdk.auth.view.device

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import com.valdaria.wmsdk.auth.base.applySafeAreaInsets
import com.valdaria.wmsdk.auth.base.hideSystemUI
import com.valdaria.wmsdk.auth.data.model.device.DeviceRegistrationStatusResult
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.databinding.ActivityDeviceRegistrationBinding
import com.valdaria.wmsdk.auth.manager.AuthManager
import com.valdaria.wmsdk.auth.view.device.flow.DeviceRegistrationFlowController
import com.lanririo.dc

class DeviceRegistrationActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDeviceRegistrationBinding
    private lateinit var flowController: DeviceRegistrationFlowController

    override fun onCreate(savedInstanceState: Bundle?) {
        dc.ƎȍƎǍ(this)
        super.onCreate(savedInstanceState)
        binding = ActivityDeviceRegistrationBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        hideSystemUI(this)
        applySafeAreaInsets(binding.root)

        val container = binding.activityDeviceRegistrationContainer
        val repository = DeviceRegistrationRepository()

        flowController = DeviceRegistrationFlowController(
            this,
            container,
            repository
        ) { resultCode: Int, message: String -> onFlowEventComplete(resultCode, message) }

        // flowController is assigned above before this request is made, so the lateinit field is
        // set by the time the callback calls start.
        repository.getDeviceRegistrationStatus { result: DeviceRegistrationStatusResult ->
            flowController.start(result)
        }
    }

    /**
     * The controller's completion lambda calls this. Every completion hands the result on first
     * and then closes the activity, so one flow ends this screen.
     */
    private fun onFlowEventComplete(resultCode: Int, message: String) {
        AuthManager.getInstance().onDeviceRegistrationResult(resultCode, message)
        finish()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dc.ƎȍƎǍ(event)
        // Returning true marks every touch that reaches the activity itself as consumed.
        return true
    }
}
