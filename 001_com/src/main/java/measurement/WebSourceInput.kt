package measurement

import android.net.Uri
import android.view.InputEvent
import androidx.privacysandbox.ads.adservices.measurement.WebSourceParams

/**
 * A web source for MeasurementManagerCompat.registerWebSource2: the registration URIs (each with
 * its debug-key flag), the top origin, the input event (null for a view), and the destinations.
 */
class WebSourceInput(
    val webSourceParams: List<WebSourceParams>,
    val topOriginUri: Uri,
    val inputEvent: InputEvent? = null,
    val appDestination: Uri? = null,
    val webDestination: Uri? = null,
    val verifiedDestination: Uri? = null,
)
