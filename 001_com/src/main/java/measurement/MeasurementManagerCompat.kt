package measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.adservices.measurement.WebSourceParams
import android.adservices.measurement.WebSourceRegistrationRequest
import android.adservices.measurement.WebTriggerParams
import android.adservices.measurement.WebTriggerRegistrationRequest
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import android.util.Log
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import com.lanririo.dc
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementManagerCompat {

    companion object {
        /**
         * Returns null unless the ad-services extension level is at least 5, so callers must handle
         * the null case.
         */
        fun create(context: Context): MeasurementManagerCompat? {
            Log.d(dc.`ʒ_͏ƌ`(-804638587), dc.`ɒɏ̎ʌ`(1515892803) + adServicesVersion())
            if(adServicesVersion() >= 5) return MeasurementManagerImpl(context)

            return null
        }

        /** The ad-services SDK extension level of the platform; 0 before Android 11. */
        private fun adServicesVersion(): Int =
            if (Build.VERSION.SDK_INT >= 30) SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES) else 0
    }

    private class MeasurementManagerImpl(private val measurementManager: MeasurementManager) :
        MeasurementManagerCompat() {

        /**
         * The platform MeasurementManager is looked up by class from the given context.
         */
        constructor(context: Context) : this(MeasurementManager::class.java.run { context.getSystemService(this)!! })

        private fun toDeletionRequest(request: DeletionInput): DeletionRequest {
            return DeletionRequest.Builder()
                .setDeletionMode(request.deletionMode)
                .setMatchBehavior(request.matchBehavior)
                .setStart(request.start)
                .setEnd(request.end)
                .setDomainUris(request.domainUris)
                .setOriginUris(request.originUris)
                .build()
        }

        private fun toWebSourceRegistrationRequest(request: WebSourceInput): WebSourceRegistrationRequest {
            val params = request.webSourceParams.map {
                WebSourceParams.Builder(it.registrationUri).setDebugKeyAllowed(it.debugKeyAllowed).build()
            }
            return WebSourceRegistrationRequest.Builder(params, request.topOriginUri)
                .setInputEvent(request.inputEvent)
                .setAppDestination(request.appDestination)
                .setWebDestination(request.webDestination)
                .setVerifiedDestination(request.verifiedDestination)
                .build()
        }

        private fun toWebTriggerRegistrationRequest(request: WebTriggerInput): WebTriggerRegistrationRequest {
            val params = request.webTriggerParams.map {
                WebTriggerParams.Builder(it.registrationUri).setDebugKeyAllowed(it.debugKeyAllowed).build()
            }
            return WebTriggerRegistrationRequest.Builder(params, request.destination).build()
        }

        override suspend fun deleteRegistrations2(request: DeletionInput) {
            // Suspends until the platform reports an outcome. The Any result is dropped and the
            // function returns Unit. A reported error is rethrown here through the outcome
            // receiver.
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.deleteRegistrations(toDeletionRequest(request), Runnable::run, continuation.asOutcomeReceiver())
            }
        }

        /**
         * Resumes with the status int passed to the platform callback.
         */
        override suspend fun getMeasurementApiStatus2(): Int =
            suspendCancellableCoroutine<Int> { continuation ->
                measurementManager.getMeasurementApiStatus(Runnable::run, continuation.asOutcomeReceiver())
            }

        override suspend fun registerSource2(request: Uri, event: InputEvent) {
            // Runnable::run runs the callback directly on the thread that delivers it, with no
            // executor hop. Cancelling the coroutine does not withdraw a request already handed to
            // the platform.
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerSource(request, event, Runnable::run, continuation.asOutcomeReceiver())
            }
        }

        override suspend fun registerTrigger2(request: Uri) {
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerTrigger(request, Runnable::run, continuation.asOutcomeReceiver())
            }
        }

        override suspend fun registerWebSource2(request: WebSourceInput) {
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerWebSource(toWebSourceRegistrationRequest(request), Runnable::run, continuation.asOutcomeReceiver())
            }
        }

        override suspend fun registerWebTrigger2(request: WebTriggerInput) {
            suspendCancellableCoroutine<Any> { continuation ->
                measurementManager.registerWebTrigger(toWebTriggerRegistrationRequest(request), Runnable::run, continuation.asOutcomeReceiver())
            }
        }
    }

    abstract suspend fun deleteRegistrations2(request: DeletionInput)

    abstract suspend fun getMeasurementApiStatus2(): Int

    abstract suspend fun registerSource2(request: Uri, event: InputEvent)

    abstract suspend fun registerTrigger2(request: Uri)

    abstract suspend fun registerWebSource2(request: WebSourceInput)

    abstract suspend fun registerWebTrigger2(request: WebTriggerInput)
}
