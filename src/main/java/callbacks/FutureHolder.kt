package callbacks

import app.tasks.DispatchTask
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener
import com.obletro.lumiere.MainActivity

/**
 * The activity's own session listener. When the session ends under a playback being watched
 * (remoteClient set), that playback is over: the status listener is detached and Dart hears
 * castEnded. A session ended while a cast is still starting (the forced relaunch) is not news.
 */
class FutureHolder(id: Int, private val activity: MainActivity) : SessionManagerListener<Session> {
    override fun onSessionEnded(session: Session, error: Int) {
        if (activity.remoteClient == null) return
        activity.detachSessionListener()
        activity.mainHandler.post(DispatchTask(activity, 15, null))
    }
}
