/*
 * Drives the device registration, additional-device and deletion screens inside one container,
 * with each step shown as a view bound to a presenter. Entry is start, which takes a
 * registration-status result, or re-queries the repository when that result failed, and picks the
 * first screen. Every presenter receives handle as its callback. The events it emits pick the next
 * view, and setView swaps that view into the container. Terminal events call onComplete instead,
 * and a shared FlowState carries the cert and my-page URLs between steps.
 */
package com.valdaria.wmsdk.auth.view.device.flow

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.valdaria.wmsdk.auth.base.Define
import com.valdaria.wmsdk.auth.base.WMSDKAuth
import com.valdaria.wmsdk.auth.data.model.device.DeviceRegistrationStatusResult
import com.valdaria.wmsdk.auth.data.remote.dto.device.DeviceRegistrationStatusTypeDto
import com.valdaria.wmsdk.auth.data.repository.DeviceRegistrationRepository
import com.valdaria.wmsdk.auth.view.device.dialog.delete.DeleteCompletedPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.delete.DeleteCompletedView
import com.valdaria.wmsdk.auth.view.device.dialog.delete.DeleteConfirmPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.delete.DeleteConfirmView
import com.valdaria.wmsdk.auth.view.device.dialog.delete.DeviceListPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.delete.DeviceListView
import com.valdaria.wmsdk.auth.view.device.dialog.delete.DeviceRenamePresenter
import com.valdaria.wmsdk.auth.view.device.dialog.delete.DeviceRenameView
import com.valdaria.wmsdk.auth.view.device.dialog.delete.LastDeviceDeleteBlockedPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.delete.LastDeviceDeleteBlockedView
import com.valdaria.wmsdk.auth.view.device.dialog.error.CommonErrorPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.error.CommonErrorView
import com.valdaria.wmsdk.auth.view.device.dialog.error.SecurityServiceExceededPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.error.SecurityServiceExceededView
import com.valdaria.wmsdk.auth.view.device.dialog.intro.ServiceIntroPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.intro.ServiceIntroView
import com.valdaria.wmsdk.auth.view.device.dialog.register.AddDeviceRegisterNoticePresenter
import com.valdaria.wmsdk.auth.view.device.dialog.register.AddDeviceRegisterNoticeView
import com.valdaria.wmsdk.auth.view.device.dialog.register.RegisterLimitExceededPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.register.RegisterLimitExceededView
import com.valdaria.wmsdk.auth.view.device.dialog.register.RegisterSuccessPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.register.RegisterSuccessView
import com.valdaria.wmsdk.auth.view.device.dialog.register.TelecomPassPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.register.TelecomPassView
import com.valdaria.wmsdk.auth.view.device.dialog.register.name.DeviceNameInputPresenterAddDeviceRegister
import com.valdaria.wmsdk.auth.view.device.dialog.register.name.DeviceNameInputPresenterFirstDeviceRegister
import com.valdaria.wmsdk.auth.view.device.dialog.register.name.DeviceNameInputView
import com.valdaria.wmsdk.auth.view.device.dialog.sms.PhoneNumInputPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.sms.PhoneNumInputView
import com.valdaria.wmsdk.auth.view.device.dialog.sms.SmsVerificationCodeInputPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.sms.SmsVerificationCodeInputView
import com.valdaria.wmsdk.auth.view.device.dialog.verification.AccountVerificationPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.verification.AccountVerificationView
import com.valdaria.wmsdk.auth.view.device.dialog.verification.VerificationAttemptExceededPresenter
import com.valdaria.wmsdk.auth.view.device.dialog.verification.VerificationAttemptExceededView
import com.lanririo.dc

/**
 * 기기 등록/삭제 플로우를 총괄하는 컨트롤러.
 *
 * View 를 생성/폐기하는 역할만 담당하며, 각 View 내부 동작은 해당 View 가 관리한다.
 */
class DeviceRegistrationFlowController internal constructor(
    private val activity: Activity,
    private val container: ViewGroup,
    private val repository: DeviceRegistrationRepository,
    private val onComplete: (errorCode: Int, message: String) -> Unit
) {
    /**
     * Mutable holder for URLs that outlive a single screen; one instance is shared by the whole
     * controller, so values written in one step are read by later ones.
     */
    data class FlowState(
        var certUrl: String = "",
        var myPageUrl: String = ""
    ) {
        /**
         * Builds a debug string from both URLs joined by fixed text pieces and closed with ")".
         */
        override fun toString(): String {
            return dc.`ˏ͔͑Ɏ`(107062447) + certUrl + dc.`ʒ_͏ƌ`(-805187795) + myPageUrl + ")"
        }
    }
    /**
     * Created once per controller and never replaced. It is passed by reference to
     * ServiceIntroPresenter, and handle reads certUrl and myPageUrl from it when redirecting.
     */
    private val state = FlowState()


    /**
     * Central dispatcher that every presenter calls back into. Because the subject is typed Any
     * and the when has no else branch, an event of an unlisted type is silently ignored and the
     * current view stays on screen.
     */
    private fun handle(event: Any) {
        when (event) {
            is InitialDeviceRegisterEvent.ShowServiceIntro -> {
                // Each screen case follows the same order: create a fresh view, bind a new
                // presenter whose callback is handle, then replace the container contents. Views
                // are never reused between events.
                val v = ServiceIntroView(activity)
                v.bind(ServiceIntroPresenter(state, repository, ::handle))
                setView(v)
            }

            is InitialDeviceRegisterEvent.ShowAccountVerification -> {
                val v = AccountVerificationView(activity)
                v.bind(AccountVerificationPresenter(::handle))
                setView(v)
            }

            is InitialDeviceRegisterEvent.ShowTelecomPassRequested -> {
                // Resolves the request into a ShowTelecomPassView event carrying whatever certUrl
                // the shared state holds at this moment, then dispatches it through handle again.
                handle(InitialDeviceRegisterEvent.ShowTelecomPassView(state.certUrl))
            }

            is InitialDeviceRegisterEvent.ShowTelecomPassView -> {
                val v = TelecomPassView(activity)
                // This presenter gets both the view and the URL taken from the event, not from
                // state, so a ShowTelecomPassView sent directly can carry a different URL.
                v.bind(TelecomPassPresenter(v, event.certUrl, ::handle))
                setView(v)
            }

            is InitialDeviceRegisterEvent.ShowDeviceNameInput -> {
                val v = DeviceNameInputView(activity)
                // The first-registration presenter is given the repository and the certId from the
                // event, unlike the additional-device variant further down, which gets only the
                // view.
                v.bind(DeviceNameInputPresenterFirstDeviceRegister(repository, event.certId, ::handle))
                setView(v)
            }

            is InitialDeviceRegisterEvent.DeviceRegisterSuccess -> {
                val v = RegisterSuccessView(activity)
                v.bind(RegisterSuccessPresenter(v, event.deviceName, event.regDate, ::handle))
                setView(v)
            }

            is InitialDeviceRegisterEvent.DeviceRegisterLimitExceeded -> {
                // The same limit-exceeded screen is used by the initial and the additional-device
                // flows; only the event type differs.
                val v = RegisterLimitExceededView(activity)
                v.bind(RegisterLimitExceededPresenter(v, event.deviceLimit, ::handle))
                setView(v)
            }

            is InitialDeviceRegisterEvent.RedirectToMyPage -> {
                // Opens the URL stored by handleDeviceRegistrationStatus outside the app; the
                // container keeps the view it already shows.
                showMyPageWebView(state.myPageUrl)
            }

            is InitialDeviceRegisterEvent.ShowSecurityServiceExceeded -> {
                val v = SecurityServiceExceededView(activity)
                v.bind(SecurityServiceExceededPresenter(event.remainTimeSeconds, ::handle))
                setView(v)
            }

            /* -- 완료 이벤트 -- */
            is InitialDeviceRegisterEvent.Complete -> {
                // Reports success to the caller and leaves handle. No new view is set, so the last
                // one stays in the container.
                onComplete(Define.SDK_RESULT_SUCCESS, dc.ǌʑɔǎ(-112632822))
                return
            }

            /************************************** 기기 추가 등록 **************************************/
            is AddDeviceEvent.ShowRegisterNotice -> {
                val v = AddDeviceRegisterNoticeView(activity)
                v.bind(AddDeviceRegisterNoticePresenter(repository, ::handle))
                setView(v)
            }

            is AddDeviceEvent.ShowVerificationAttemptExceeded -> {
                val v = VerificationAttemptExceededView(activity)
                v.bind(VerificationAttemptExceededPresenter(v, event.remainTimeSeconds, event.smsCertLimit, ::handle))
                setView(v)
            }

            is AddDeviceEvent.ShowDeviceNameInput -> {
                val v = DeviceNameInputView(activity)
                // Unlike the first-registration name screen, this presenter receives the view and
                // no repository or certId. Those arrive later through ShowPhoneNumInput and
                // ShowSmsVerificationCodeInput events.
                v.bind(DeviceNameInputPresenterAddDeviceRegister(v, ::handle))
                setView(v)
            }

            is AddDeviceEvent.ShowPhoneNumInput -> {
                val v = PhoneNumInputView(activity)
                // The device name chosen on the previous screen travels forward inside the event
                // rather than through FlowState.
                v.bind(PhoneNumInputPresenter(repository, event.deviceName, ::handle))
                setView(v)
            }

            is AddDeviceEvent.ShowSmsVerificationCodeInput -> {
                val v = SmsVerificationCodeInputView(activity)
                v.bind(
                    SmsVerificationCodeInputPresenter(
                        view = v,
                        repository = repository,
                        phoneNum = event.phoneNum,
                        midName = event.deviceName,
                        certId = event.certId,
                        onNextEvent = ::handle
                    )
                )
                // The countdown is started right after binding, before the view is attached by
                // setView.
                v.startCountDown()
                setView(v)
            }

            is AddDeviceEvent.DeviceRegisterLimitExceeded -> {
                val v = RegisterLimitExceededView(activity)
                v.bind(RegisterLimitExceededPresenter(v, event.deviceLimit, ::handle))
                setView(v)
            }

            is AddDeviceEvent.DeviceRegisterSuccess -> {
                val v = RegisterSuccessView(activity)
                v.bind(RegisterSuccessPresenter(v, event.deviceName, event.regDate, ::handle))
                setView(v)
            }

            is AddDeviceEvent.Complete -> {
                // Same success code as the initial-registration completion, but with its own fixed
                // message.
                onComplete(Define.SDK_RESULT_SUCCESS, dc.ǌʑɔǎ(-112632030))
                return
            }

            /************************************** 기기 삭제 **************************************/
            is DeleteDeviceEvent.ShowDeviceList -> {
                val v = DeviceListView(activity)
                v.bind(DeviceListPresenter(repository, ::handle))
                setView(v)
            }

            is DeleteDeviceEvent.ShowRenameDevice -> {
                val v = DeviceRenameView(activity)
                v.bind(
                    DeviceRenamePresenter(
                        view = v,
                        deviceId = event.deviceId,
                        name = event.deviceName,
                        repository = repository,
                        onNextEvent = ::handle
                    )
                )
                setView(v)
            }

            is DeleteDeviceEvent.RedirectToMyPage -> {
                // Shares the my-page handling with the initial flow, so both use the same stored
                // URL.
                showMyPageWebView(state.myPageUrl)
            }

            is DeleteDeviceEvent.ConfirmDelete -> {
                val v = DeleteConfirmView(activity)
                v.bind(
                    DeleteConfirmPresenter(
                        view = v,
                        id = event.id,
                        mid = event.mid,
                        midName = event.deviceName,
                        repository = repository,
                        onNextEvent = ::handle
                    )
                )
                setView(v)
            }

            is DeleteDeviceEvent.DeleteCompleted -> {
                val v = DeleteCompletedView(activity)
                v.bind(
                    DeleteCompletedPresenter(
                        view = v,
                        deviceName = event.deviceName,
                        isMyMid = event.isMyMid,
                        onNextEvent = ::handle
                    )
                )
                setView(v)
            }

            is DeleteDeviceEvent.LastDeviceDeleteBlocked -> {
                val v = LastDeviceDeleteBlockedView(activity)
                v.bind(LastDeviceDeleteBlockedPresenter(::handle))
                setView(v)
            }

            /* -- 완료 이벤트 -- */
            is DeleteDeviceEvent.Complete -> {
                // Normal end of the deletion flow, reported with the generic success code.
                onComplete(Define.SDK_RESULT_SUCCESS, dc.ɔɍǏʏ(914199416))
                return
            }

            /* -- 자신의 기기를 삭제 -- */
            is DeleteDeviceEvent.CurrentDeviceDeleted -> {
                // Deleting the device in use is reported with DeviceDeletedSuccess instead of
                // SDK_RESULT_SUCCESS, so the caller can tell this case apart from an ordinary
                // deletion.
                onComplete(WMSDKAuth.ErrorCodeAuth.DeviceDeletedSuccess.code, dc.ǌʑɔǎ(-112633526))
                return
            }

            /************************************** 에러 이벤트 **************************************/
            is ErrorEvent.ShowCommonErrorDialog -> {
                val v = CommonErrorView(activity)
                // Error dialogs are pushed through the same setView path, so they replace whatever
                // flow screen was showing.
                v.bind(CommonErrorPresenter(v, event.errorCode, event.message, ::handle))
                setView(v)
            }

            /* -- 완료 이벤트 -- */
            is ErrorEvent.Complete -> {
                // Forwards the error code unchanged and appends " ErrorEvent.Complete" to the
                // message, e.g. "timeout" becomes "timeout ErrorEvent.Complete".
                onComplete(event.errorCode, event.message + " ErrorEvent.Complete")
                return
            }
        }
    }

    /**
     * Picks the first screen from the server status. myPageUrl is stored before branching so that
     * RedirectToMyPage in any of the three flows can read it.
     */
    private fun handleDeviceRegistrationStatus(result: DeviceRegistrationStatusResult.Success) {
        state.myPageUrl = result.myPageUrl
        when (result.type) {
            DeviceRegistrationStatusTypeDto.NEED_REG_SERVICE -> {
                // NEED_REG_SERVICE leads to the initial registration flow, NEED_ADD_DEVICE to the
                // additional-device flow and ALREADY_REG to the device list used for deletion.
                handle(InitialDeviceRegisterEvent.ShowServiceIntro)
            }
            DeviceRegistrationStatusTypeDto.NEED_ADD_DEVICE -> {
                handle(AddDeviceEvent.ShowRegisterNotice)
            }
            DeviceRegistrationStatusTypeDto.ALREADY_REG -> {
                handle(DeleteDeviceEvent.ShowDeviceList)
            }
            else -> {}
        }
    }

    /**
     * Clearing before adding keeps exactly one child in the container, since every screen in this
     * class is added only through here.
     */
    private fun setView(view: View) {
        container.removeAllViews()
        container.addView(view)
    }

    private fun showMyPageWebView(url: String) {
        // FLAG_ACTIVITY_NEW_TASK makes the target activity start in its own task rather than being
        // stacked onto the SDK screen's task.
        val intent = Intent(dc.`ˏ͔͑Ɏ`(107963591), Uri.parse(url)).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                activity,
                "웹 브라우저를 열 수 없습니다.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Must be called after construction to show anything, because no view is set before this.
     */
    internal fun start(result: DeviceRegistrationStatusResult) {
        // A Success result is used as is, with no extra network call.
        if (result is DeviceRegistrationStatusResult.Success) {
            handleDeviceRegistrationStatus(result)
        } else if (result is DeviceRegistrationStatusResult.Failure) {
            // 전달된 결과가 실패면 상태를 다시 조회한다
            repository.getDeviceRegistrationStatus {
                if (it is DeviceRegistrationStatusResult.Success) {
                    handleDeviceRegistrationStatus(it)
                } else if (it is DeviceRegistrationStatusResult.Failure) {
                    handle(ErrorEvent.ShowCommonErrorDialog(errorCode = it.errorCode, message = it.message))
                }
            }
        }
    }
}
