package searchfield;

import factories.SearchFieldViewFactory;

import io.flutter.plugin.platform.p;

import messaging.MethodChannelHolder;

import plugins.FlutterPlugin;
import plugins.FlutterPluginBinding;

import reflect.Intrinsics;

public final class SearchFieldPlugin implements FlutterPlugin {
    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        p viewRegistry = binding.viewRegistry;
        MethodChannelHolder messenger = binding.messenger;
        Intrinsics.checkNotNullExpressionValue(messenger, "getBinaryMessenger(...)");
        // Registers the factory under this view type; the Dart side must request exactly this
        // string to get a search field.
        viewRegistry.g("sublime/search_field", new SearchFieldViewFactory(messenger));
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Nothing is released on detach; only the binding is checked.
        Intrinsics.checkNotNullParameter(binding, "binding");
    }
}
