// Stand-in for WorkManager's TimeLimiter: handler = its WorkLauncher, handle = stopWork(token, reason).
package app.dispatch;

import app.processing.EventMessage;

public final class MessageDispatcher {
    public interface Handler {
        void handle(EventMessage token, int reason);
    }

    public final Handler handler;

    public MessageDispatcher(Handler handler) {
        this.handler = handler;
    }
}
