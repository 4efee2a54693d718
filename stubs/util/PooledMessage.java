// Stand-in for Media3's SystemHandlerWrapper.SystemMessage.
package util;

import android.os.Message;

public final class PooledMessage {
    public Message message;

    /**
     * Not returned to pool.
     */
    public void sendToTarget() {
        message.sendToTarget();
        message = null;
    }
}
