package app.reminders

import android.content.Context
import app.orientation.SettingsScanTask
import app.tasks.DispatchTask
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.concurrent.thread

/**
 * "com.obletro.lumiere/reminders": schedules match reminders, lists the stored ones, and carries
 * new push tokens to Dart through [PushTokenHolder] while attached.
 */
class RemindersPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var context: Context
    private val tokens = PushTokenHolder()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        tokens.channel = MethodChannel(binding.binaryMessenger, "com.obletro.lumiere/reminders")
            .also { it.setMethodCallHandler(this) }
        PushTokenHolder.instance = tokens
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        tokens.channel?.setMethodCallHandler(null)
        tokens.channel = null
        if (PushTokenHolder.instance === tokens) PushTokenHolder.instance = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            // The store write and the alarm run off the main thread; a failure comes back as REMINDER.
            "scheduleReminder" -> thread(name = "reminder-schedule") {
                try {
                    MatchReminderScheduler(
                        context,
                        call.argument<String>("id")!!,
                        call.argument<Number>("at")!!.toLong(),
                        call.argument<String>("title").orEmpty(),
                        call.argument<String>("body").orEmpty(),
                        call.argument<String>("channelName") ?: "Match reminders",
                    ).invoke()
                    tokens.mainHandler.post { result.success(null) }
                } catch (e: RuntimeException) {
                    tokens.mainHandler.post(DispatchTask(result, 21, e))
                }
            }
            // The ids of the reminders still to come.
            "listReminders" -> result.success(SettingsScanTask(context, 1).invoke())
            else -> result.notImplemented()
        }
    }
}
