/*
 * Flutter plugin entry that, on attach to an engine, registers a factory for native search fields
 * under the view type "sublime/search_field". The factory is given the engine's messenger.
 * Detaching does nothing beyond the null check.
 */
package searchfield;

import factories.SearchFieldViewFactory;

import io.flutter.plugin.platform.PlatformViewRegistry;

import io.flutter.plugin.common.BinaryMessenger;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import kotlin.jvm.internal.Intrinsics;

public final class SearchFieldPlugin implements FlutterPlugin {
    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        PlatformViewRegistry viewRegistry = binding.getPlatformViewRegistry();
        BinaryMessenger messenger = binding.getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(messenger, "getBinaryMessenger(...)");
        // This view type string must match the one the Dart side uses to create the view.
        viewRegistry.registerViewFactory("sublime/search_field", new SearchFieldViewFactory(messenger));
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
    }
}
