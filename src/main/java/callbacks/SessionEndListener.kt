package callbacks

import app.tasks.DispatchTask
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.obletro.lumiere.MainActivity

/**
 * The activity's own session listener. When the session ends under a playback being watched
 * (remoteClient set) that was still going, that playback is over: the status listener is detached
 * and Dart hears castEnded. An end the TV already reported (idle) is not told twice; a session
 * ended while a cast is still starting (the forced relaunch) is not news.
 */
class SessionEndListener(id: Int, private val activity: MainActivity) : SessionManagerListener<Session> {
    override fun onSessionEnded(session: Session, error: Int) {
        val client = activity.remoteClient ?: return
        activity.detachSessionListener()
        if (client.playerState != MediaStatus.PLAYER_STATE_IDLE) activity.mainHandler.post(DispatchTask(activity, 15, null))
    }
}
