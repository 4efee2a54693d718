// Stand-in for webview_flutter's PigeonApiJavaScriptChannel: binding = the registrar.
package app.webview;

import app.components.ChannelBinding;

public final class ChannelManager {
    public final ChannelBinding binding;

    public ChannelManager(ChannelBinding binding) {
        this.binding = binding;
    }
}
