package measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.adservices.measurement.WebSourceRegistrationRequest
import android.adservices.measurement.WebTriggerRegistrationRequest
import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.InputEvent
import androidx.core.os.asOutcomeReceiver
import com.lanririo.dc
import kotlinx.coroutines.suspendCancellableCoroutine

abstract class MeasurementManagerCompat {

    companion object {
        /**
         * Returns null unless a0.b_2.a() is at least 5, so callers must handle the null case.
         */
        fun create(context: Context): MeasurementManagerCompat? {
            Log.d(dc.`ʒ_͏ƌ`(-804638587), dc.`ɒɏ̎ʌ`(1515892803) + a0.b_2.a())
            if(a0.b_2.a() >= 5) return MeasurementManagerImpl(context)

            return null
        }
    }

    private class MeasurementManagerImpl(private val measurementManager: MeasurementManager) :
        MeasurementManagerCompat() {

        /**
         * The platform MeasurementManager is looked up by class from the given context.
         */
        constructor(context: Context) : this(MeasurementManager::class.java.run { context.getSystemService(this) })

        // Always throws
        private fun toDeletionRequest(request: DeletionInput): DeletionRequest {
            throw NullPointerException()
        }

        // Always throws
        private fun toWebSourceRegistrationRequest(request: WebSourceInput): WebSourceRegistrationRequest {
            throw NullPointerException()
        }

        // Always throws
        private fun toWebTriggerRegistrationRequest(request: WebTriggerInput): WebTriggerRegistrationRequest {
            throw NullPointerException()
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
