package cast

import app.cast.HlsProxy
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManagerListener

/** Registered once per process: the proxy, which may outlive the activity, stops when the Cast session ends. */
class ProxySessionListener : SessionManagerListener<Session> {
    override fun onSessionEnded(session: Session, error: Int) = HlsProxy.stop()
}
