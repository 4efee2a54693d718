package cast

import androidx.mediarouter.media.MediaRouter
import app.cast.CastRequest
import com.obletro.lumiere.MainActivity
import io.flutter.plugin.common.MethodChannel

/** The cast held while the receiver is relaunched (MainActivity.relaunchReceiver): starts it again as the relaunch. */
class PendingLaunch(
    private val activity: MainActivity,
    private val request: CastRequest,
    private val route: MediaRouter.RouteInfo,
    private val result: MethodChannel.Result,
) : () -> Unit {
    override fun invoke() = activity.startCast(request, route, result, true)
}
