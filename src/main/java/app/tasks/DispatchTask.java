/*
 * Wraps one deferred action per object as a Runnable: the int kind chooses a branch of run(), and
 * the two Object operands are cast to whatever types that branch needs. The branches cover many
 * unrelated jobs. These include updating a player's video size and output surface, completing
 * futures and callbacks, forwarding WebView JavaScript messages and method-channel calls,
 * rescheduling stored reminders as alarms, and several Sentry tasks such as sending envelopes,
 * closing executors and starting the ANR watchdog. Most branches only read or change state held by
 * their operands. Nothing runs until run() is called, usually by whatever executor, handler or
 * thread the task is posted to.
 */
package app.tasks;

import app.observe.EventSink;
import app.media.audio.ImageLoader;
import app.sound.SoundPlugin;
import app.cast.CastRequest;

import app.posting.BitmapPostRunnable;

import app.video.SurfaceHolder2;

import app.components.ChannelBinding;
import app.components.PendingCallbacks;
import app.components.ProvidedHolder;

import app.executors.ThreadConfig;

import app.results.MessageResult;

import app.webview.ChannelManager;
import app.webview.InstanceManager;
import app.webview.JavaScriptChannelHost;

import app.inject.ResultCallback;

import java.util.Arrays;
import kotlin.collections.MapsKt;

import kotlin.Pair;

import app.plugin.IntentHandler;
import io.flutter.plugin.common.BasicMessageChannel;
import app.plugin.ResultSupplier;

import app.outcome.CallbackHolder;

import app.processing.EventMessage;
import app.processing.Listener;
import app.processing.ListenerRegistry;

import app.dispatch.MessageDispatcher;

import app.errors.ErrorLogger;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import app.activity.ActivityHost;
import app.activity.ActivityResult;
import app.activity.ResultRunnable;

import app.events.EventPayload;

import app.reminders.PushTokenHolder;
import app.reminders.ReminderEntry;

import app.handlers.FutureHolder;
import app.handlers.Runner;
import app.handlers.ValueConsumer;

import action.ActionHolder;

import app.model.EventValue;

import app.common.ValueHolder;

import player.ComponentListener;
import player.PlayerState;

import analytics.AnalyticsCollector;
import app.analytics.PlayerEventRunnable;

import app.futures.CallableFuture;

import common.VideoSize;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.SoundPool;
import android.os.Build;
import android.os.StrictMode;
import android.view.Surface;
import android.view.ViewGroup;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.internal.auth.MatchReminders;
import com.obletro.lumiere.MainActivity;

import io.sentry.Hub;
import io.sentry.N1_2;
import io.sentry.ISentryExecutorService;
import io.sentry.SentryLevel;
import io.sentry.SentryOptions;
import io.sentry.SpotlightIntegration;
import io.sentry.ISpan;
import io.sentry.k_2;
import io.sentry.l_2;
import io.sentry.android.core.ActivityLifecycleIntegration;
import io.sentry.android.core.AnrIntegration;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.internal.debugmeta.c_2;
import io.sentry.util.Platform;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

/**
 * Runs one of several deferred actions, selected by {@code kind}.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 through 28 each have their own case. Any other value
     * falls to the default, which treats the operands as an AnrIntegration and
     * SentryAndroidOptions.
     */
    public final int kind;
    /**
     * First operand. Its real type depends on kind, and a mismatch surfaces only as a
     * ClassCastException when run() executes.
     */
    public final Object left;
    /**
     * Second operand, cast in the same way as left. For kind 26 this is the object whose method is
     * called (the executor service), while left only supplies options.
     */
    public final Object right;

    /**
     * Fixes kind at 28, so both values go to ActivityLifecycleIntegration.finishExceededTtfdSpan.
     */
    public DispatchTask(ActivityLifecycleIntegration integration, ISpan first, ISpan second) { this.kind = 28; this.left = first; this.right = second; }

    /**
     * General constructor. The argument order is left, kind, right, which differs from the field
     * order. The caller must pair kind with operands of the types that branch casts to.
     */
    public DispatchTask(Object left, int kind, Object right) { this.kind = kind; this.left = left; this.right = right; }

    /**
     * Executes exactly one branch per call. No branch catches ClassCastException, so a wrongly
     * typed operand propagates to the caller.
     */
    @Override public void run() {
        switch (kind) {
            // Passes false as the reschedule flag of JobService.jobFinished, so the finished job
            // is not asked to run again.
            case 0: ((JobInfoSchedulerService) left).jobFinished((JobParameters) right, false); break;
            case 1: {
                c_2 holder = (c_2) left;
                VideoSize videoSize = (VideoSize) right;
                // The size is stored before event 25 is sent, so listeners reading state see the
                // new size.
                PlayerState playerState = ((ComponentListener) holder.p).state;
                playerState.videoSize = videoSize;
                playerState.listeners.sendEvent(25, new util.VideoSizeChangedEvent(videoSize));
                break;
            }
            case 2: {
                c_2 holder = (c_2) left;
                String value = (String) right;
                // Creates the event time first so the same object is both the dispatch key and the
                // data carried by the PlayerEventRunnable along with the string.
                AnalyticsCollector eventsHolder = ((ComponentListener) holder.p).state.analyticsCollector;
                analytics.EventTime event = eventsHolder.createEvent();
                eventsHolder.dispatch(event, 1019, new PlayerEventRunnable(event, value, 0));
                break;
            }
            case 3: {
                SurfaceHolder2 surfaceHolder = (SurfaceHolder2) left;
                SurfaceTexture surfaceTexture = (SurfaceTexture) right;
                // The old texture and surface are kept until every listener has switched to the
                // new Surface, and only then released, so no listener is left pointing at a
                // released output. A null old value (first attach) is skipped.
                SurfaceTexture surfaceTexture2 = surfaceHolder.surfaceTexture;
                Surface surface = surfaceHolder.surface;
                Surface surface2 = new Surface(surfaceTexture);
                surfaceHolder.surfaceTexture = surfaceTexture;
                surfaceHolder.surface = surface2;
                Iterator<ComponentListener> it = surfaceHolder.listeners.iterator();
                while (it.hasNext()) {
                    it.next().state.setVideoOutput(surface2);
                }
                if (surfaceTexture2 != null) {
                    surfaceTexture2.release();
                }
                if (surface != null) {
                    surface.release();
                    break;
                }
                break;
            }
            case 4: {
                ProvidedHolder holder = (ProvidedHolder) left;
                ResultCallback provider = (ResultCallback) right;
                // The provider may be set once only; a second run throws. Taking and clearing
                // pending happens in the same synchronized block that stores the provider, so the
                // pending runner is detached exactly as the provider appears.
                if (holder.provider == ProvidedHolder.EMPTY) {
                    Runner pending;
                    synchronized (holder) {
                        pending = holder.pending;
                        holder.pending = null;
                        holder.provider = provider;
                    }
                    pending.getClass();
                    break;
                } else {
                    throw new IllegalStateException("provide() can be called only once.");
                }
            }
            case 5: {
                PendingCallbacks callbacks = (PendingCallbacks) left;
                ResultCallback resultCallback = (ResultCallback) right;
                // The null check on resolved and the add happen together under the callbacks lock.
                // Before resolution the callback is queued in pending; after it, get() is called
                // at once and its result appended to resolved.
                synchronized (callbacks) {
                    if (callbacks.resolved == null) {
                        callbacks.pending.add(resultCallback);
                    } else {
                        callbacks.resolved.add(resultCallback.get());
                    }
                }
                break;
            }
            case 6: {
                ThreadConfig threadConfig = (ThreadConfig) left;
                Runnable runnable = (Runnable) right;
                // Priority and the optional StrictMode policy are applied to the current thread
                // before the wrapped runnable, so it runs under them. A null policy leaves the
                // thread's existing policy in place.
                android.os.Process.setThreadPriority(threadConfig.threadPriority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                runnable.run();
                break;
            }
            case 7: {
                Callable callable = (Callable) left;
                final CallableFuture future = ((FutureHolder) right).future;
                // Either the callable's value or any Exception it throws completes the future.
                // Errors are not caught and leave the future unset.
                try {
                    future.set(callable.call());
                } catch (Exception e) {
                    future.setException(e);
                }
                break;
            }
            case 8: {
                JavaScriptChannelHost javaScriptChannelHost = (JavaScriptChannelHost) left;
                String message = (String) right;
                ChannelManager channelManager = javaScriptChannelHost.manager;
                MessageResult messageResult = new MessageResult(3);
                ChannelBinding channelBinding = channelManager.binding;
                channelBinding.getClass();
                // The message is forwarded only when the host object is registered with the
                // instance manager; otherwise an error is reported and nothing is sent. The send
                // passes the host and then the message, and its reply goes to a Runner built with
                // 26 and the MessageResult.
                if (!((InstanceManager) channelBinding.instanceManager).containsInstance(javaScriptChannelHost)) {
                    ErrorLogger.report("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", "");
                    break;
                } else {
                    new BasicMessageChannel((BinaryMessenger) channelBinding.messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", channelBinding.getCodec(), null).send(Arrays.asList(new Object[]{javaScriptChannelHost, message}), new Runner(26, messageResult));
                    break;
                }
            }
            case 9: {
                ViewGroup viewGroup = (ViewGroup) left;
                viewGroup.endViewTransition(null);
                throw null;
            }
            case 10: ((IntentHandler) left).handle((Intent) right); break;
            case 11: {
                ResultSupplier resultSupplier = (ResultSupplier) left;
                CallbackHolder callbackHolder = (CallbackHolder) right;
                try {
                    // Mirrors kind 7, but reports the supplier's value or Exception through the
                    // holder's success or failure methods instead of a future.
                    callbackHolder.success(resultSupplier.call());
                } catch (Exception e) {
                    callbackHolder.failure(e);
                }
                break;
            }
            case 12: {
                ListenerRegistry registry = (ListenerRegistry) left;
                EventValue eventValue = (EventValue) right;
                // Each listener receives the value with false as the second argument. The whole
                // loop holds registry.lock, so other code locking on it waits until every listener
                // has been called.
                synchronized (registry.lock) {
                    Iterator<Listener> iterator = registry.listeners.iterator();
                    while (iterator.hasNext()) {
                        iterator.next().onEvent(eventValue, false);
                    }
                    break;
                }
            }
            case 13: ((MessageDispatcher) left).handler.handle((EventMessage) right, 3); break;
            case 14: {
                MainActivity mainActivity = (MainActivity) left;
                CastRequest castRequest = (CastRequest) right;
                // The timeout fails the cast only if the activity's pending media still equals
                // this request. Objects.equals also matches two nulls. If a newer request replaced
                // it, or it already finished, the task does nothing.
                if (Objects.equals(mainActivity.pendingMedia, castRequest)) {
                    mainActivity.failCast("TIMEOUT", "Timed out while starting the Cast session");
                    break;
                } else {
                    return;
                }
            }
            case 15: {
                MainActivity mainActivity2 = (MainActivity) left;
                String error = (String) right;
                MethodChannel channel = mainActivity2.sessionChannel;
                if (channel != null) {
                    // Sends castEnded with a one-entry map whose "error" key holds the string,
                    // which may itself be null. Without a session channel the event is dropped.
                    channel.invokeMethod("castEnded", MapsKt.mapOf(new Pair("error", error)), null);
                    break;
                } else {
                    return;
                }
            }
            case 16: {
                ActivityHost activityHost = (ActivityHost) left;
                ActivityResult activityResult = (ActivityResult) right;
                // Does no work on the calling thread: the result is wrapped with its host and
                // handed to the host's executor.
                activityHost.executor.execute(new ResultRunnable(activityResult, activityHost));
                break;
            }
            case 17: {
                List<EventSink> list = (List) left;
                EventPayload payload = (EventPayload) right;
                // Each sink receives the same payload.value in list order; an exception from one
                // sink stops the rest.
                for (EventSink sink : list) {
                    sink.accept(payload.value);
                }
                break;
            }
            case 18: {
                ImageLoader imageLoader = (ImageLoader) left;
                String url = (String) right;
                Bitmap bitmap = null;
                // Loads only if the loader still wants this url, so stale requests do nothing. A
                // missing byte array, a failed decode or an OutOfMemoryError all leave bitmap
                // null, and then nothing is posted to the main handler.
                if (Objects.equals(imageLoader.url, url)) {
                    try {
                        byte[] bytes = ImageLoader.loadBytes(url);
                        if (bytes != null) {
                            bitmap = ImageLoader.decode(bytes);
                        }
                    } catch (Exception | OutOfMemoryError ignored) {
                        // a failed load or decode leaves the bitmap unset
                    }
                    if (bitmap != null) {
                        imageLoader.mainHandler.post(new BitmapPostRunnable(imageLoader, url, bitmap));
                    }
                }
                break;
            }
            case 19: {
                ActionHolder actionHolder = (ActionHolder) left;
                String action = (String) right;
                MethodChannel channel = actionHolder.lockChannel;
                if (channel != null) {
                    // Sends the action string over the lock channel; with no channel set the
                    // action is dropped.
                    channel.invokeMethod("action", action, null);
                    break;
                } else {
                    return;
                }
            }
            case 20: {
                Context context = (Context) left;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) right;
                try {
                    // The time is read once, so every stored reminder is compared against the same
                    // instant. The finally block finishes the broadcast even if reading or
                    // scheduling throws.
                    long currentTimeMillis = System.currentTimeMillis();
                    Iterator<ReminderEntry> iterator = MatchReminders.storedReminders(context).iterator();
                    while (iterator.hasNext()) {
                        ReminderEntry entry = iterator.next();
                        long triggerAt = entry.triggerAt;
                        String reminderId = entry.id;
                        // Reminders already due go to MatchReminders.notifyAndRemove instead of getting an alarm.
                        if (triggerAt <= currentTimeMillis) {
                            MatchReminders.notifyAndRemove(context, reminderId);
                        } else {
                            AlarmManager alarmManager = MatchReminders.alarmManager(context);
                            PendingIntent pendingIntent = MatchReminders.alarmIntent(context, reminderId);
                            // Alarm type 0 is RTC_WAKEUP, so triggerAt is wall-clock milliseconds.
                            // On API 31 and later without exact-alarm permission, the inexact
                            // setAndAllowWhileIdle is used instead of the exact call.
                            if (Build.VERSION.SDK_INT >= 31 && !MatchReminders.alarmManager(context).canScheduleExactAlarms()) {
                                alarmManager.setAndAllowWhileIdle(0, entry.triggerAt, pendingIntent);
                            } else {
                                alarmManager.setExactAndAllowWhileIdle(0, entry.triggerAt, pendingIntent);
                            }
                        }
                    }
                } finally {
                    pendingResult.finish();
                }
                break;
            }
            case 21: {
                MethodChannel.Result reporter = (MethodChannel.Result) left;
                RuntimeException exception = (RuntimeException) right;
                // Exceptions without a message fall back to their simple class name, so the error
                // sent with code "REMINDER" always has a non-null message.
                String message = exception.getMessage();
                if (message == null) {
                    message = exception.getClass().getSimpleName();
                }
                reporter.error("REMINDER", message, null);
                break;
            }
            case 22: {
                PushTokenHolder holder = (PushTokenHolder) left;
                String token = (String) right;
                MethodChannel channel = holder.channel;
                if (channel != null) {
                    // Forwards the token as the pushToken call's argument, or drops it when no
                    // channel is attached.
                    channel.invokeMethod("pushToken", token, null);
                    break;
                } else {
                    return;
                }
            }
            case 23: {
                SoundPlugin soundPlugin = (SoundPlugin) left;
                SoundPool soundPool = (SoundPool) right;
                // Releases only if this pool is still the plugin's current one, so a late task for
                // a replaced pool does not free the newer pool.
                if (soundPlugin.soundPool == soundPool) {
                    soundPlugin.releaseSound();
                    break;
                } else {
                    break;
                }
            }
            // The value is read from the holder when the task runs, not when it was created, and
            // is then given to the consumer.
            case 24: {
                ValueHolder valueHolder = (ValueHolder) left;
                ((ValueConsumer) right).accept(valueHolder.getValue());
                break;
            }
            case 25: ((k_2) left).g((N1_2) right); break;
            // The shutdown timeout comes from the hub's options, which bounds how long close waits
            // for queued work.
            case 26: ((ISentryExecutorService) right).close(((Hub) left).options.getShutdownTimeoutMillis()); break;
            case 27: {
                SpotlightIntegration spotlight = (SpotlightIntegration) left;
                l_2 envelope = (l_2) right;
                try {
                    SentryOptions options = spotlight.options;
                    // A null options value throws here and is caught by the outer handler, which
                    // logs it as a connection error.
                    if (options == null) {
                        throw new IllegalArgumentException("SentryOptions are required to send envelopes.");
                    }
                    // A configured connection url takes precedence; otherwise Platform.isAndroid picks one of
                    // two fixed urls.
                    HttpURLConnection httpURLConnection = SpotlightIntegration.createConnection(options.getSpotlightConnectionUrl() != null
                            ? spotlight.options.getSpotlightConnectionUrl()
                            : Platform.isAndroid ? "http://10.0.2.2:8969/stream" : "http://localhost:8969/stream");
                    // The envelope is serialized through a gzip stream over the connection's body.
                    // The finally block reads the response code and disconnects whether or not
                    // writing failed. An exception from getResponseCode there also reaches the
                    // outer catch.
                    try (OutputStream outputStream = httpURLConnection.getOutputStream();
                         OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
                        spotlight.options.getSerializer().serialize(envelope, gZIPOutputStream);
                    } catch (Throwable th) {
                        spotlight.logger.log(SentryLevel.ERROR, "An exception occurred while submitting the envelope to the Sentry server.", th);
                    } finally {
                        spotlight.logger.log(SentryLevel.DEBUG, "Envelope sent to spotlight: %d", new Object[]{Integer.valueOf(httpURLConnection.getResponseCode())});
                        SpotlightIntegration.closeAndDisconnect(httpURLConnection);
                    }
                } catch (Exception e) {
                    spotlight.logger.log(SentryLevel.ERROR, "An exception occurred while creating the connection to spotlight.", e);
                    return;
                }
                break;
            }
            // Same action as the three-argument ISpan constructor, reached when kind 28 is given
            // directly.
            case 28: ActivityLifecycleIntegration.finishExceededTtfdSpan((ISpan) left, (ISpan) right); break;
            default: {
                AnrIntegration anrIntegration = (AnrIntegration) left;
                SentryAndroidOptions options = (SentryAndroidOptions) right;
                // The check of isClosed and the call to startAnrWatchdog happen under the same lock, so two runs
                // cannot both pass the check at once.
                synchronized (anrIntegration.startLock) {
                    // When the integration is already closed, the watchdog is not started and the
                    // task ends quietly.
                    if (!anrIntegration.isClosed) {
                        anrIntegration.startAnrWatchdog(options);
                        break;
                    }
                }
                break;
            }
        }
    }
}
