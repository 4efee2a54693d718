package app.listeners

import io.flutter.plugin.common.MethodChannel

/** castMedia's route not found by the deadline. */
class CastFailureHandler(private val result: MethodChannel.Result) : () -> Unit {
    override fun invoke() = result.error("NOT_FOUND", "Cast device not found", null)
}
