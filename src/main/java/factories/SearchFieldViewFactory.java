/*
 * A platform view factory that builds one SearchFieldView per Dart request and gives every view
 * the messenger passed at construction.
 */
package factories;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

import searchfield.SearchFieldView;

/** Makes the "sublime/search_field" platform views; the creation params arrive as a map. */
public final class SearchFieldViewFactory extends PlatformViewFactory {
    public final BinaryMessenger messenger;

    public SearchFieldViewFactory(BinaryMessenger messenger) {
        // The codec decodes the creation params Dart sends; create casts them to Map, so params of
        // another type throw ClassCastException, while absent params pass on as null.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        return new SearchFieldView(context, viewId, messenger, (Map) args);
    }
}
