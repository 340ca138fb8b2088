package measurement

import android.net.Uri
import androidx.privacysandbox.ads.adservices.measurement.WebTriggerParams

/**
 * A web trigger for MeasurementManagerCompat.registerWebTrigger2: the registration URIs (each with
 * its debug-key flag) and the destination.
 */
class WebTriggerInput(
    val webTriggerParams: List<WebTriggerParams>,
    val destination: Uri,
)
