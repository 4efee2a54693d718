// Stand-in for webview_flutter's JavaScriptChannel: manager = its pigeon API.
package app.webview;

public final class JavaScriptChannelHost {
    public final ChannelManager manager;

    public JavaScriptChannelHost(ChannelManager manager) {
        this.manager = manager;
    }
}
