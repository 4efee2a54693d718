package session

import androidx.mediarouter.media.MediaRouter
import app.cast.CastRequest
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.obletro.lumiere.MainActivity
import io.flutter.plugin.common.MethodChannel

/** Waits for the session that startCast's route.select() starts; removed by clearCastCallbacks. */
class SessionStartCallback(
    private val activity: MainActivity,
    private val request: CastRequest,
    private val route: MediaRouter.RouteInfo,
    private val result: MethodChannel.Result,
    private val relaunched: Boolean,
) : SessionManagerListener<Session> {
    override fun onSessionStarted(session: Session, sessionId: String) =
        MainActivity.onCastSessionStarted(activity, session as CastSession, request, route, result, relaunched)

    // A session that ends while the cast is still starting fails it.
    override fun onSessionEnded(session: Session, error: Int) =
        activity.failCast("CAST", "The Cast session ended before playback started")
}
