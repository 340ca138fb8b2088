/*
 * Binds each DeviceInfo in the given list to a row showing its name and registration date, with
 * handlers that call back into DeviceListPresenter. The adapter keeps the list it was constructed
 * with, and no method here replaces it. Each row treats a release on the name's end drawable as a
 * rename and sends delete taps with the row's id, mid and name. It shows a check mark when the
 * row's mid matches the current device's uuid.
 */
package com.valdaria.wmsdk.auth.view.device.dialog.delete

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdaria.wmsdk.auth.base.getFormattedTimeZone
import com.valdaria.wmsdk.auth.base.toDateString
import com.valdaria.wmsdk.auth.data.model.device.DeviceInfo
import com.valdaria.wmsdk.auth.databinding.ItemRegisteredDeviceBinding
import com.valdaria.wmsdk.core.base.CoreManager
import com.lanririo.dc

internal class DeviceListRVAdapter(
    private val deviceList: List<DeviceInfo>,
    private val presenter: DeviceListPresenter
) : RecyclerView.Adapter<DeviceListRVAdapter.DeviceListViewHolder>() {

    override fun onBindViewHolder(holder: DeviceListViewHolder, position: Int) {
        holder.bind(deviceList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemLayout = ItemRegisteredDeviceBinding.inflate(inflater, parent, false)

        return DeviceListViewHolder(itemLayout, presenter)
    }

    override fun getItemCount(): Int {
        return deviceList.size
    }

    class DeviceListViewHolder(
        private val binding: ItemRegisteredDeviceBinding,
        private val presenter: DeviceListPresenter
    ) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("ClickableViewAccessibility")
        fun bind(info: DeviceInfo) {
            val regDate = toDateString(info.regDate)
            val timeZone = getFormattedTimeZone()
            // Joins the formatted registration date with the current time zone text, ending with a
            // closing parenthesis.
            val regDateText = "$regDate${dc.`ʍȍ͏͔`(-176598511)}$timeZone)"

            binding.itemRegisteredDeviceName.text = info.midName
            binding.itemRegisteredDeviceDate.text = regDateText

            // Rename is detected by touch position on the name TextView rather than by a separate
            // view. Only an ACTION_UP inside the end drawable's horizontal span counts.
            binding.itemRegisteredDeviceName.setOnTouchListener { v, event ->
                // 터치 이벤트가 발생한 TextView와 끝쪽 drawable을 받아옵니다.
                val tv = v as TextView
                // Index 2 of compoundDrawablesRelative is the end drawable. If there is none, the
                // touch is not consumed and the TextView handles it normally.
                val drawable =
                    tv.compoundDrawablesRelative[2] ?: return@setOnTouchListener false

                // 손을 뗀 위치가 끝쪽 drawable 범위 안이면 이름 변경
                if (event.action == MotionEvent.ACTION_UP) {
                    // Example: width 300, paddingEnd 20 and a 24-wide drawable give the range 256
                    // to 280, so a release at x 270 triggers rename and a release at x 250 does
                    // not.
                    val startX = tv.width - tv.paddingEnd - drawable.intrinsicWidth
                    val endX = tv.width - tv.paddingEnd
                    if (event.x >= startX && event.x <= endX) {
                        presenter.onRenameClicked(info.id, info.midName)
                        return@setOnTouchListener true
                    }
                }
                // For other actions and positions the listener returns false, leaving the touch to
                // the TextView's own handling.
                return@setOnTouchListener false
            }

            binding.itemRegisteredDeviceDeleteIv.setOnClickListener { presenter.onDeleteClicked(info.id, info.mid, info.midName) }

            // 현재 기기이면 체크 표시
            if (CoreManager.getInstance().deviceInfo?.uuid == info.mid) {
                binding.itemRegisteredDeviceCheckIv.visibility = View.VISIBLE
            } else {
                binding.itemRegisteredDeviceCheckIv.visibility = View.GONE
            }
        }
    }

}
