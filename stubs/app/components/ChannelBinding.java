// Stand-in for webview_flutter's pigeon proxy-API registrar: its instance manager, messenger and codec.
package app.components;

import app.webview.InstanceManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

public final class ChannelBinding {
    public final InstanceManager instanceManager;
    public final BinaryMessenger messenger;

    public ChannelBinding(InstanceManager instanceManager, BinaryMessenger messenger) {
        this.instanceManager = instanceManager;
        this.messenger = messenger;
    }

    /**
     * StandardMessageCodec here; pigeon's registrar codec also encodes proxy instances.
     */
    public MessageCodec<Object> getCodec() {
        return StandardMessageCodec.INSTANCE;
    }
}
