/*
 * Shows a device registration list inside a frame. bind clears the count text and starts a
 * rotating loader, then asks the presenter to fetch registrations. When the presenter's callback
 * runs, the view reads the counts and device data from the presenter, fills the title and count
 * line, attaches a new adapter to the list and hides the loader. Cancel and the my-page row
 * forward clicks to the presenter.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdaria.wmsdk.auth.ResourceIds
import com.valdaria.wmsdk.auth.base.startRotateLoading
import com.valdaria.wmsdk.auth.base.stopRotateLoading
import com.valdaria.wmsdk.auth.databinding.DialogDeviceRegisterListBinding

class DeviceListView(
    context: Context,
) : FrameLayout(context) {

    /**
     * Inflated without attaching, so the init block adds the root itself.
     */
    private val binding: DialogDeviceRegisterListBinding =
        DialogDeviceRegisterListBinding.inflate(LayoutInflater.from(context), this, false)

    private var deviceListRVAdapter: DeviceListRVAdapter? = null

    init {
        addView(binding.root)
    }

    fun bind(presenter: DeviceListPresenter) {
        // Blanked first so a stale count is not shown while loading; it stays blank if the counts
        // come back negative.
        binding.deviceRegisterListTotalDevices.text = ""
        binding.deviceRegisterListLoadingIv.visibility = View.VISIBLE
        binding.deviceRegisterListLoadingIv.startRotateLoading()

        presenter.getDeviceRegistrationList {
            presenter.setData().let { (usedCount, totalCount) ->
                val devices = presenter.getDeviceData()
                binding.deviceRegisterListTitleMain.text =
                    context.getString(ResourceIds.string.device_registration_list_title_main)
                // A negative count from the presenter skips the line; with 2 used of 5, both
                // numbers are formatted into the string.
                if (usedCount >= 0 && totalCount >= 0) {
                    binding.deviceRegisterListTotalDevices.text =
                        context.getString(ResourceIds.string.device_registration_list_total_devices, usedCount, totalCount)
                }

                // A new adapter is created on every callback, so each fetch replaces the list's
                // previous contents.
                deviceListRVAdapter = DeviceListRVAdapter(devices, presenter)
                binding.deviceRegisterListItemRv.adapter = deviceListRVAdapter
                binding.deviceRegisterListItemRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                binding.deviceRegisterListLoadingIv.stopRotateLoading()
                binding.deviceRegisterListLoadingIv.visibility = View.GONE
            }
        }

        binding.deviceRegisterListCancelBtn.setOnClickListener {
            presenter.onCancelClicked()
        }

        binding.deviceRegisterListMypageLayout.setOnClickListener {
            presenter.onConfirmClicked()
        }
    }
}
