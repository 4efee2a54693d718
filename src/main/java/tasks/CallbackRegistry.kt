package tasks

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.sync.Mutex

/** The downloader's callback channel to Dart and the engine it runs on (made by X_2 kind 17). */
object CallbackRegistry {
    const val CHANNEL = "com.bbflight.background_downloader.callbacks"

    @JvmField
    val mutex = Mutex()

    @JvmField
    @Volatile
    var channel: MethodChannel? = null

    /** The engine that runs the Dart callbacks; made on first use unless one was set. */
    @JvmField
    @Volatile
    var engine: FlutterEngine? = null
}
