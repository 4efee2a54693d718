package app.listeners

import com.obletro.lumiere.MainActivity
import io.flutter.plugin.common.MethodChannel

/** castMedia's route not found by the deadline. */
class CastFailureHandler(private val result: MethodChannel.Result, id: Int, activity: MainActivity) : () -> Unit {
    override fun invoke() = result.error("NOT_FOUND", "Cast device not found", null)
}
