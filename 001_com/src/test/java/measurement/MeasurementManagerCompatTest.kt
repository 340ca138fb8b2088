package measurement

import android.adservices.measurement.DeletionRequest
import android.adservices.measurement.MeasurementManager
import android.adservices.measurement.WebTriggerRegistrationRequest
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.OutcomeReceiver
import android.os.ext.SdkExtensions
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerParams
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class MeasurementManagerCompatTest {

    /** The platform's measurement service as a test double: records each request and answers with a result. */
    class RecordingMeasurementManager(context: Context) : MeasurementManager(context) {
        var deletion: DeletionRequest? = null
        var webTrigger: WebTriggerRegistrationRequest? = null

        override fun deleteRegistrations(request: DeletionRequest, executor: Executor, callback: OutcomeReceiver<Any, Exception>) {
            deletion = request
            executor.execute { callback.onResult(Any()) }
        }

        override fun registerWebTrigger(request: WebTriggerRegistrationRequest, executor: Executor?, callback: OutcomeReceiver<Any, Exception>?) {
            webTrigger = request
            executor!!.execute { callback!!.onResult(Any()) }
        }
    }

    @Test
    fun noCompatBelowAdServicesLevelFive() {
        // Robolectric's platform reports ad-services level 0
        assertNull(MeasurementManagerCompat.create(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun requestsAreConvertedAndHandedToThePlatform() {
        val app: Application = RuntimeEnvironment.getApplication()
        val platform = RecordingMeasurementManager(app)
        val shadowContext = Shadow.extract<ShadowContextImpl>(app.baseContext)
        shadowContext.setSystemService(MeasurementManager.MEASUREMENT_SERVICE, platform)
        val level = SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES)
        ReflectionHelpers.setStaticField(SdkExtensions::class.java, "AD_SERVICES_EXTENSION_INT", 5)
        try {
            val compat = MeasurementManagerCompat.create(app)!!
            val origin = Uri.parse("https://origin.example")
            val registration = Uri.parse("https://trigger.example/register")
            val destination = Uri.parse("https://shop.example")
            runBlocking {
                compat.deleteRegistrations2(DeletionInput(deletionMode = 1, originUris = listOf(origin)))
                compat.registerWebTrigger2(WebTriggerInput(listOf(WebTriggerParams(registration, true)), destination))
            }
            assertEquals(1, platform.deletion!!.deletionMode)
            assertEquals(listOf(origin), platform.deletion!!.originUris)
            val trigger = platform.webTrigger!!
            assertEquals(destination, trigger.destination)
            assertEquals(registration, trigger.triggerParams[0].registrationUri)
            assertTrue(trigger.triggerParams[0].isDebugKeyAllowed)
        } finally {
            ReflectionHelpers.setStaticField(SdkExtensions::class.java, "AD_SERVICES_EXTENSION_INT", level)
            shadowContext.removeSystemService(MeasurementManager.MEASUREMENT_SERVICE)
        }
    }
}
