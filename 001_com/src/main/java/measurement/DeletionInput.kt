package measurement

import android.net.Uri
import java.time.Instant

/**
 * What MeasurementManagerCompat.deleteRegistrations2 deletes: the platform DeletionRequest's
 * deletion mode (0 all data, 1 all but aggregate data), match behaviour (0 delete the matches,
 * 1 keep them and delete the rest), time range, and the domain and origin URIs to match.
 */
class DeletionInput(
    val deletionMode: Int = 0,
    val matchBehavior: Int = 0,
    val start: Instant = Instant.MIN,
    val end: Instant = Instant.MAX,
    val domainUris: List<Uri> = emptyList(),
    val originUris: List<Uri> = emptyList(),
)
