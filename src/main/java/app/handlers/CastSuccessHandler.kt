package app.handlers

import androidx.mediarouter.media.MediaRouter
import app.cast.CastRequest
import com.obletro.lumiere.MainActivity
import io.flutter.plugin.common.MethodChannel

/** castMedia's route found: the cast starts on it (the reply is castMedia's). */
class CastSuccessHandler(
    private val activity: MainActivity,
    private val request: CastRequest,
    private val result: MethodChannel.Result,
) : (MediaRouter.RouteInfo) -> Unit {
    override fun invoke(route: MediaRouter.RouteInfo) = activity.startCast(request, route, result, false)
}
