/*
 * Hosts video playback for a Flutter screen. The constructor builds a layered view (video surface,
 * black cover, subtitles), an HTTP data-source chain that also feeds a chapter extractor, and a
 * player whose buffer is bounded by the app's memory. Dart requests arrive in onMethodCall, which
 * opens URLs, seeks, and changes track selection, equalizer bands and volume leveling by
 * rebuilding the player's track-selection parameters. Outgoing messages go through sendEvent,
 * which posts to the main-looper handler, and reach Dart through the sink that onListen stores and
 * onCancel clears. The audio flags audioPresetActive, volumeLeveling and audioBoostActive are
 * shared between updateAudioProcessing and stopVolumeBoost, and dispose tears everything down
 * once.
 */
package app.media.audio;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.datastore.preferences.protobuf.NumbersAndEbml;
import androidx.media3.ui.SubtitleView;

import app.cache.ReconnectRequest;
import app.tasks.IndexedRunnable;

import common.Timeline;
import common.TrackGroup;
import common.TrackGroupInfo;
import common.TrackOverride;
import common.Tracks;
import common.Window;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import io.sentry.X1_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import player.PlaylistTimeline;

import source.ProgressiveSource;
import source.ProgressiveSourceFactory;

/**
 * A platform view that owns one player, a method channel and an event channel, all named from the
 * view id. Player calls check their thread, and the handler posts to the main looper. The view
 * stays in registry.members from construction until dispose().
 */
public final class MediaPlayerView implements PlatformView, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    /**
     * Error codes that, together with error type 1 and a video renderer format, make
     * findLargeVideoFormat report the failing format as undecodable.
     */
    public static final Set unsupportedErrorCodes = kotlin.collections.SetsKt.setOf(new Integer[]{4004, 4005});

    /**
     * Static, so one selector instance is shared by the renderers factory of every view built in
     * the process.
     */
    public static final functions.DefaultCodecSelector codecSelector = new functions.DefaultCodecSelector(15);

    public final upstream.PlayerViewRegistry registry;
    public final player.PlayerState exoPlayer;
    public final ProgressiveSourceFactory mediaSourceFactory;
    /**
     * Not final and not assigned in the constructor; updateAudioProcessing returns early while it
     * is null.
     */
    public ForwardingAudioSink audioRouter;
    public final PlaybackEventListener playerListener;
    public final ReconnectRequest reconnectRequest;
    public final MatroskaChapterExtractor chapterExtractor;
    public final EqualizerAudioProcessor audioEffects;
    public final bridge.DelegatingStreamHandler eventStreamHandler;
    public final MethodChannel methodChannel;
    public final SubtitleView subtitleView;
    /**
     * hdrRunnable and stallCheck are both PeriodicTask instances that differ only in their second
     * constructor argument; the constructor posts them and dispose removes them.
     */
    public final PeriodicTask hdrRunnable;
    public final PeriodicTask stallCheck;
    /**
     * Posted 1.5 s after updateAudioProcessing disables the audio track type; stopVolumeBoost and
     * dispose remove it from the handler.
     */
    public final IndexedRunnable audioBoostResetRunnable;
    public final View blackoutView;
    public final AspectFrameLayout container;
    public final SurfaceView surfaceView;
    public final Handler handler;
    /**
     * Maps a track id string to a kotlin Pair of TrackGroup and the track entry used in an
     * override; selectTrack reads it and stopForLiveSwitch clears it.
     */
    public final LinkedHashMap audioTracks;
    public final LinkedHashMap subtitleTracks;
    public final TransferCounter transferCounter;
    /**
     * lastPosition -1 means no position recorded yet; open resets the attempt count and
     * lastPosition for each new stream.
     */
    public final ReconnectState reconnectState;
    public final io.sentry.internal.debugmeta.c_2 readStats;

    public EventChannel.EventSink eventSink;
    /**
     * The pending open-timeout task, or null; cancelOpenTimeout removes it from the handler and
     * clears the field.
     */
    public OpenTimeoutTask openTimeout;
    /**
     * Read by findLargeVideoFormat for the size test; open clears it so the previous stream's size
     * isn't checked against the new one.
     */
    public common.Format videoFormat;
    public common.Format audioFormat;
    public boolean videoEnabled;
    public boolean firstFrameRendered;
    /**
     * When true, findLargeVideoFormat skips the size test and reports only formats taken from
     * decoder errors; open resets it to false.
     */
    public boolean ignoreVideoSize;
    /**
     * Set once by dispose, so a second call returns without touching the already released player.
     */
    public boolean released;
    /**
     * -1 means no pending seek; both the constructor and open reset it to -1.
     */
    public long pendingSeekMs = -1;
    public boolean audioPresetActive;
    public boolean volumeLeveling;
    /**
     * True while updateAudioProcessing has the audio track type disabled; it blocks a second
     * disable and tells stopVolumeBoost whether there is anything to undo.
     */
    public boolean audioBoostActive;

    /**
     * Builds the layers, channels, data-source chain and player in that order. The method channel
     * gets its handler only after the player exists, so a call arriving during construction finds
     * no handler. targetBufferBytes is only a request; it is bounded by memory further down.
     */
    public MediaPlayerView(Context context, int viewId, BinaryMessenger messenger, upstream.PlayerViewRegistry registry, int targetBufferBytes) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        Intrinsics.checkNotNullParameter(registry, "registry");
        this.registry = registry;
        SurfaceView surfaceView = new SurfaceView(context);
        this.surfaceView = surfaceView;
        SubtitleView subtitleView = new SubtitleView(context, null);
        // Ignoring the stream's embedded font sizes lets the fractional size, a share of the view
        // height, decide subtitle size; setSubtitleSize changes that fraction later.
        subtitleView.setApplyEmbeddedFontSizes(false);
        subtitleView.setFractionalTextSize(0.055f);
        this.subtitleView = subtitleView;
        View blackout = new View(context);
        blackout.setBackgroundColor(Color.BLACK);
        this.blackoutView = blackout;
        AspectFrameLayout frame = new AspectFrameLayout(context, surfaceView);
        // Children stack in add order: video at the bottom, the blackout cover above it, subtitles
        // on top. Each child fills the frame.
        frame.addView(surfaceView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        frame.addView(blackoutView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        frame.addView(subtitleView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        this.container = frame;
        this.methodChannel = new MethodChannel(messenger, androidx.datastore.preferences.protobuf.StringSteps.withNumber(viewId, "sublime/player/"));
        // Example: view id 3 gives the event channel name "sublime/player/3/events".
        EventChannel eventChannel = new EventChannel(messenger,
                format.StringFormats.concat("sublime/player/", viewId, "/events"));
        // The channel's handler is this delegating wrapper with the view as its delegate; dispose
        // clears the delegate and, unless the wrapper reports itself disposed, the channel's
        // handler.
        bridge.DelegatingStreamHandler streamHandler = new bridge.DelegatingStreamHandler();
        streamHandler.eventChannel = eventChannel;
        streamHandler.delegate = this;
        this.eventStreamHandler = streamHandler;
        // Main-looper handler used for every posted task here: event delivery, the periodic
        // checks, the open timeout and the audio reset.
        this.handler = new Handler(Looper.getMainLooper());
        this.transferCounter = new TransferCounter();
        this.reconnectRequest = new ReconnectRequest();
        this.readStats = new io.sentry.internal.debugmeta.c_2(27);
        this.chapterExtractor = new MatroskaChapterExtractor(new callbacks.ChaptersCallback(this));
        ReconnectState reconnectState = new ReconnectState();
        // The local copy is the same counter passed below as the HTTP transfer listener, so bytes
        // read by the data source are counted in the object whose bytesTransferred open later
        // snapshots.
        TransferCounter transferCounter = this.transferCounter;
        reconnectState.lastPosition = -1L;
        reconnectState.pending = true;
        this.reconnectState = reconnectState;
        this.stallCheck = new PeriodicTask(this, 0);
        this.audioTracks = new LinkedHashMap();
        this.subtitleTracks = new LinkedHashMap();
        this.pendingSeekMs = -1L;
        EqualizerAudioProcessor effects = new EqualizerAudioProcessor();
        effects.input = kotlin.collections.CollectionsKt.emptyList();
        effects.scratch = new double[0];
        this.audioEffects = effects;
        IndexedRunnable runnable = new IndexedRunnable(11, this);
        this.audioBoostResetRunnable = runnable;
        this.hdrRunnable = new PeriodicTask(this, 1);
        this.playerListener = new PlaybackEventListener(this);
        // HTTP settings: a fixed user agent, redirects allowed between http and https, and
        // transferCounter as the listener for every transfer.
        upstream.DefaultHttpDataSourceFactory options = new upstream.DefaultHttpDataSourceFactory();
        SurfaceView surfaceRef = this.surfaceView;
        options.userAgent = "SublimeTV";
        options.allowCrossProtocolRedirects = true;
        options.transferListener = transferCounter;
        PeriodicTask stallCheck = this.stallCheck;
        // The chain is HTTP options, wrapped by DataSourceSupplier together with reconnectRequest
        // and readStats, then ChapterTeeDataSourceFactory holding chapterExtractor, then X1_2 with
        // the context. This one factory backs both the audio-only progressive path and the
        // player's default source factory below, so both paths share byte counting and the chapter
        // extractor.
        X1_2 dataSourceFactory = new X1_2(context, new ChapterTeeDataSourceFactory(new sources.DataSourceSupplier(options, this.reconnectRequest, this.readStats), 25, this.chapterExtractor));
        // Read only by the audio-only branch of open, which builds a ProgressiveSource from this
        // factory's fields directly.
        this.mediaSourceFactory = new ProgressiveSourceFactory(new WrappedDataSourceFactory(dataSourceFactory), new extractor.DefaultExtractors());
        // Decoder fallback allows another decoder to be tried when the first one fails to
        // initialize; the factory also receives this view.
        PlayerRenderersFactory renderersFactory = new PlayerRenderersFactory(context, this);
        renderersFactory.mediaCodecSelector = codecSelector;
        renderersFactory.decoderFallback = true;
        renderersFactory.extensionMode = 1;
        // These checks keep the buffer durations ordered: the playback buffers of 2.5 s and 5 s
        // after rebuffer must not exceed the 15 s minimum, which must not exceed the 240 s
        // maximum. They match the 15000 and 240000 passed to StandardLoadControl below.
        player.StandardLoadControl.assertAtLeast(2500, 0, "bufferForPlaybackMs", "0");
        player.StandardLoadControl.assertAtLeast(5000, 0, "bufferForPlaybackAfterRebufferMs", "0");
        player.StandardLoadControl.assertAtLeast(15000, 2500, "minBufferMs", "bufferForPlaybackMs");
        player.StandardLoadControl.assertAtLeast(15000, 5000, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        player.StandardLoadControl.assertAtLeast(240000, 15000, "maxBufferMs", "minBufferMs");
        // The buffer may use up to a quarter of the app's memory class, but never less than 16 MiB.
        Object activityService = context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager am;
        if (activityService instanceof ActivityManager) {
            am = (ActivityManager) activityService;
        } else {
            am = null;
        }
        // Example: a memory class of 256 gives 268435456 bytes and a quarter of 67108864 (64 MiB).
        // A missing ActivityManager or a class of 0 gives 0 and takes the 16 MiB branch.
        long availableBytes = (am != null ? am.getMemoryClass() : 0) * 1048576L;
        int memoryLimit;
        if (availableBytes <= 0L) {
            memoryLimit = 16777216;
        } else {
            long quarterBytes = availableBytes / 4;
            // Capping at Integer.MAX_VALUE keeps the int cast from wrapping when the quarter
            // exceeds the int range, which needs a memory class above about 8 GiB.
            memoryLimit = (int) (quarterBytes > 2147483647L ? 2147483647L : quarterBytes);
        }
        // The bounds are 16 MiB and the larger of memoryLimit and 16 MiB, so a 12 MiB limit still
        // gives an upper bound of 16 MiB. With a 64 MiB limit, a 100 MiB request becomes 64 MiB
        // and a 4 MiB request 16 MiB.
        int bufferBytes = NumbersAndEbml.clamp(targetBufferBytes, 16777216, Math.max(memoryLimit, 16777216));
        upstream.BufferAllocator allocator = new upstream.BufferAllocator();
        player.StandardLoadControl standardLoadControl = new player.StandardLoadControl(allocator, 15000, 240000, bufferBytes, true);
        player.PlayerBuilder playerBuilder = new player.PlayerBuilder(context, renderersFactory);
        source.DefaultSourceFactory sourceFactory = new source.DefaultSourceFactory(dataSourceFactory, new extractor.DefaultExtractors());
        // Every builder change is guarded by buildCalled, and the flag is set before the player is
        // constructed, so the builder can't be changed or built again afterwards.
        util.DebugIds.checkState(!playerBuilder.buildCalled);
        playerBuilder.sourceFactorySupplier = new player.IndexedSupplier(1, sourceFactory);
        // The standard load control reaches the player wrapped in BufferingLoadControl.
        BufferingLoadControl loadControl = new BufferingLoadControl(standardLoadControl);
        util.DebugIds.checkState(!playerBuilder.buildCalled);
        playerBuilder.loadControlSupplier = new player.IndexedSupplier(0, loadControl);
        util.DebugIds.checkState(!playerBuilder.buildCalled);
        playerBuilder.buildCalled = true;
        int sdkInt = util.Platform.sdkInt;
        player.PlayerState exo = new player.PlayerState(playerBuilder);
        this.exoPlayer = exo;
        // Three listeners are added before the view's own playerListener; PlayerEventBridge also
        // receives this view.
        exo.addListener(new logging.EventLogger());
        exo.addListener(new PlaybackLogger());
        exo.addListener(new PlayerEventBridge(this));
        player.ComponentListener componentListener = exo.componentListener;
        exo.verifyThread();
        SurfaceHolder surfaceHolder = surfaceRef.getHolder();
        exo.verifyThread();
        // The SurfaceView's holder becomes the video output. The player's component listener is
        // registered for surface callbacks, and a surface that is already valid is used with its
        // current frame size; otherwise the output stays null at 0×0 until a callback supplies a
        // surface.
        if (surfaceHolder == null) {
            exo.verifyThread();
            exo.removeSurfaceCallbacks();
            exo.setVideoOutput(null);
            exo.onSurfaceSizeChanged(0, 0);
        } else {
            exo.removeSurfaceCallbacks();
            exo.surfaceHolderIsOutput = true;
            exo.surfaceHolder = surfaceHolder;
            surfaceHolder.addCallback(componentListener);
            Surface surface = surfaceHolder.getSurface();
            if (surface != null && surface.isValid()) {
                exo.setVideoOutput(surface);
                Rect frame2 = surfaceHolder.getSurfaceFrame();
                exo.onSurfaceSizeChanged(frame2.width(), frame2.height());
            } else {
                exo.setVideoOutput(null);
                exo.onSurfaceSizeChanged(0, 0);
            }
        }
        // playerListener goes into the listener set directly, and dispose() removes it from that same
        // set by equality.
        exo.listeners.add(this.playerListener);
        this.methodChannel.setMethodCallHandler(this);
        eventChannel.setStreamHandler(this.eventStreamHandler);
        this.handler.postDelayed(this.hdrRunnable, 500L);
        // stallCheck first runs after 1 s and hdrRunnable after 0.5 s; dispose() removes both. After
        // this the view joins registry.members, which dispose() also undoes.
        this.handler.postDelayed(stallCheck, 1000L);
        registry.members.add(this);
    }

    /**
     * Reports whether the video tracks carry HDR (PQ, HLG, BT.2020 with static metadata, or Dolby Vision).
     * Stops at the first selected HDR track.
     */
    public static final void checkDolbyVision(MediaPlayerView view, Tracks tracks) {
        // Each video group's formats are checked in order.
        immutable.UnmodifiableListIterator it = tracks.groups.listIterator(0);
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        boolean hasDv = false;
        while (it.hasNext()) {
            TrackGroupInfo groupInfo = (TrackGroupInfo) it.next();
            // Only groups whose type is 2 are examined; the other groups are skipped whole.
            if (groupInfo.group.type == 2) {
                int length = groupInfo.length;
                for (int index = 0; index < length; index++) {
                    common.Format format = groupInfo.getTrackFormat(index);
                    Intrinsics.checkNotNullExpressionValue(format, "getTrackFormat(...)");
                    common.ColorInfo colorInfo = format.colorInfo;
                    // Leaving hdrCheck by break marks the track as HDR from its color info.
                    // Falling through runs the Dolby Vision test on mime and codecs, and continue
                    // skips a track that passes neither test.
                    hdrCheck: {
                        if (colorInfo != null) {
                            int transfer = colorInfo.colorTransfer;
                            // Transfer 6 or 7 is enough on its own; color space 6 counts only
                            // together with static HDR metadata.
                            if (transfer == 6 || transfer == 7 || colorInfo.colorSpace == 6 && colorInfo.hdrStaticInfo != null) {
                                break hdrCheck;
                            }
                        }
                        String mimeType = format.sampleMimeType;
                        String codecs = null;
                        String mime;
                        if (mimeType != null) {
                            mime = mimeType.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(mime, "toLowerCase(...)");
                        } else {
                            mime = null;
                        }
                        String rawCodecs = format.codecs;
                        if (rawCodecs != null) {
                            codecs = rawCodecs.toLowerCase(Locale.ROOT);
                            Intrinsics.checkNotNullExpressionValue(codecs, "toLowerCase(...)");
                        }
                        // A missing codecs string becomes empty, so startsWith returns false
                        // instead of failing on null.
                        if (codecs == null) {
                            codecs = "";
                        }
                        // Example: mime video/hevc with codecs dvhe.05.06 passes the prefix test
                        // even without any color info.
                        if (!Intrinsics.areEqual(mime, "video/dolby-vision") && !StringsKt.startsWith(codecs, "dvhe", false)
                                && !StringsKt.startsWith(codecs, "dvh1", false)) {
                            continue;
                        }
                    }
                    // A selected HDR track reports true at once. An unselected one only sets
                    // hasDv, so the method also reports true after the loop when HDR tracks exist
                    // but none is selected.
                    if (groupInfo.selected[index]) {
                        hasDv = true;
                        view.sendHdrInfo(hasDv);
                        return;
                    }
                    hasDv = true;
                }
            }
        }
        view.sendHdrInfo(hasDv);
    }

    /**
     * Returns the video format the device can't decode: the renderer format of a decoder error,
     * or the current video format when it is very large.
     */
    public static final common.Format findLargeVideoFormat(MediaPlayerView view, common.PlaybackException error) {
        common.Format format;
        // First case: an error of type 1 with code 4004 or 4005 whose renderer format is video
        // returns that format whatever its size.
        if ((error instanceof player.PlaybackError) && (((player.PlaybackError) error).type == 1) && unsupportedErrorCodes.contains(((player.PlaybackError) error).errorCode) && (format = ((player.PlaybackError) error).rendererFormat) != null && common.MimeTypes.isVideo(format.sampleMimeType)) {
            return format;
        }
        // Second case uses the last known video format, which counts when its long side is at
        // least 3000 or its short side at least 1800. Examples: 3840×2160 returns (3840 ≥ 3000),
        // 2560×1440 returns null, 1920×1920 returns (1920 ≥ 1800). A dimension of zero or below
        // means an unknown size and gives null.
        if (!view.ignoreVideoSize && (format = view.videoFormat) != null && format.width > 0 && format.height > 0 && (Math.max(format.width, format.height) >= 3000 || Math.min(format.width, format.height) >= 1800)) {
            return format;
        }
        return null;
    }

    @Override
    public final void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public final void dispose() {
        if (released) {
            return;
        }
        released = true;
        upstream.PlayerViewRegistry owner = this.registry;
        owner.getClass();
        // The view leaves the registry first, so the registry no longer lists it while teardown
        // runs.
        owner.members.remove(this);
        // Pending main-thread tasks are removed before the player is released, so none of them
        // runs against a released player.
        cancelOpenTimeout();
        this.handler.removeCallbacks(this.hdrRunnable);
        this.handler.removeCallbacks(this.stallCheck);
        this.handler.removeCallbacks(this.audioBoostResetRunnable);
        player.PlayerState exo = this.exoPlayer;
        PlaybackEventListener listener = this.playerListener;
        exo.verifyThread();
        util.ListenerSet listenerSet = exo.listeners;
        listener.getClass();
        listenerSet.verifyThread();
        // Removes playerListener by equality. Iterating a CopyOnWriteArraySet walks a snapshot, so
        // removing the matching holder inside the loop doesn't disturb iteration. A holder still
        // owed a finished event receives it, with its accumulated flags, before removal.
        CopyOnWriteArraySet<util.ListenerHolder> holders = listenerSet.holders;
        for (util.ListenerHolder holder : holders) {
            if (holder.listener.equals(listener)) {
                util.FinishedEvent finishedEvent = listenerSet.finishedEvent;
                holder.released = true;
                if (holder.needsFinishedEvent) {
                    holder.needsFinishedEvent = false;
                    finishedEvent.invoke(holder.listener, holder.flags.build());
                }
                holders.remove(holder);
            }
        }
        exo.getClass();
        // Logs a release line with the player's identity hash, the device info and the registered
        // library modules, read under the LibraryInfo class lock.
        StringBuilder append = new StringBuilder("Release ").append(Integer.toHexString(System.identityHashCode(exo)))
                .append(" [AndroidXMedia3/1.5.1] [").append(util.Platform.deviceInfo).append("] [");
        HashSet modules = common.LibraryInfo.registeredModules;
        String moduleNames;
        synchronized (common.LibraryInfo.class) {
            moduleNames = common.LibraryInfo.registeredModulesString;
        }
        util.DebugIds.logInfo("ExoPlayerImpl", append.append(moduleNames).append("]").toString());
        exo.verifyThread();
        // Stops the becoming-noisy handling and gives up audio focus; playerControl is cleared
        // first, so the focus manager has no player to call while focus is abandoned and reset.
        exo.becomingNoisyManager.disable();
        exo.wakeLockManager.getClass();
        exo.wifiLockManager.getClass();
        player.AudioFocusManager audioFocusManager = exo.audioFocusManager;
        audioFocusManager.playerControl = null;
        audioFocusManager.abandonFocus();
        audioFocusManager.setFocusState(0);
        // Ask the playback thread to release and wait for it within the release timeout.
        player.InternalPlayer internalPlayer = exo.internalPlayer;
        boolean releasedInternally;
        synchronized (internalPlayer) {
            // An already released player or a dead playback thread leaves nothing to wait for, and
            // the release counts as done.
            if (!internalPlayer.released && internalPlayer.playbackThread.getThread().isAlive()) {
                internalPlayer.handler.sendEmpty(7);
                // Waits at most releaseTimeoutMs for the playback thread to set released; the
                // result is read while the internalPlayer monitor is still held.
                internalPlayer.waitUninterruptibly(new player.IndexedSupplier(3, internalPlayer), internalPlayer.releaseTimeoutMs);
                releasedInternally = internalPlayer.released;
            } else {
                releasedInternally = true;
            }
        }
        // A timed-out release is reported before the listener set is released below, which is why
        // this event has to come first.
        if (!releasedInternally) {
            exo.listeners.sendEvent(10, new util.ReleaseTimeoutEvent());
        }
        exo.listeners.release();
        // Pending update messages are dropped so nothing posts playback changes after release.
        exo.updateHandler.handler.removeCallbacksAndMessages(null);
        upstream.BandwidthMeter bandwidthMeter = exo.bandwidthMeter;
        analytics.AnalyticsCollector collector = exo.analyticsCollector;
        CopyOnWriteArrayList<upstream.HandlerListener> handlerList = ((upstream.BandwidthMeterImpl) bandwidthMeter).dispatcher.handlers;
        // Detaches the analytics collector from bandwidth-meter callbacks; the copy-on-write list
        // permits removal while it is iterated.
        for (upstream.HandlerListener next : handlerList) {
            if (next.listener == collector) {
                next.released = true;
                handlerList.remove(next);
            }
        }
        player.PlaybackInfo currentInfo = exo.playbackInfo;
        // A state sleeping for offload first gets its position estimated, so the state-1 info
        // built below holds a current position.
        if (currentInfo.sleepingForOffload) {
            exo.playbackInfo = currentInfo.copyWithEstimatedPosition();
        }
        // The stored playback info moves to state 1, its loading period is set to the playing
        // period, and the buffered position collapses to the current position with zero buffered
        // duration, so the final info shows a stopped player with nothing buffered.
        player.PlaybackInfo idleInfo = exo.playbackInfo.copyWithState(1);
        exo.playbackInfo = idleInfo;
        player.PlaybackInfo resetInfo = idleInfo.copyWithLoadingPeriodId(idleInfo.periodId);
        exo.playbackInfo = resetInfo;
        resetInfo.bufferedPositionUs = resetInfo.positionUs;
        exo.playbackInfo.totalBufferedDurationUs = 0L;
        analytics.AnalyticsCollector analyticsCollector = exo.analyticsCollector;
        util.HandlerWrapper collectorHandler = analyticsCollector.handler;
        util.DebugIds.checkNotNull(collectorHandler);
        // Analytics release work runs on the collector's own handler, which must exist here or
        // checkNotNull fails.
        collectorHandler.post(new IndexedRunnable(25, analyticsCollector));
        selection.TrackSelector trackSelector = (selection.TrackSelector) exo.trackSelector;
        Object lock = trackSelector.lock;
        // Under the selector's lock, on API S_V2 and above, the spatializer listener is
        // unregistered and its handler cleared, but only when both listener and handler exist; the
        // selector then drops its invalidation listener and bandwidth meter.
        synchronized (lock) {
            if (util.Platform.sdkInt >= Build.VERSION_CODES.S_V2) {
                selection.SpatializerWrapper wrapper = trackSelector.spatializer;
                if (wrapper != null) {
                    selection.SpatializerListener spatializerListener = wrapper.listener;
                    if (spatializerListener != null && wrapper.handler != null) {
                        wrapper.spatializer.removeOnSpatializerStateChangedListener(spatializerListener);
                        wrapper.handler.removeCallbacksAndMessages(null);
                        wrapper.handler = null;
                        wrapper.listener = null;
                    }
                }
            }
        }
        trackSelector.invalidationListener = null;
        trackSelector.bandwidthMeter = null;
        exo.removeSurfaceCallbacks();
        Surface surface = exo.ownedSurface;
        if (surface != null) {
            surface.release();
            exo.ownedSurface = null;
        }
        int emptyCues = cues.CueGroup.emptyId;
        // The channels are detached only after the player is down, and eventSink is cleared so no
        // sink is kept after disposal.
        this.methodChannel.setMethodCallHandler(null);
        bridge.DelegatingStreamHandler streamHandler = this.eventStreamHandler;
        streamHandler.delegate = null;
        if (!streamHandler.disposed) {
            streamHandler.eventChannel.setStreamHandler(null);
        }
        this.eventSink = null;
    }

    /**
     * Looks up id in the given map and, if found, replaces every override of that group's track
     * type with one override that selects the pair's second element in that group. An unknown id
     * changes nothing. Each change copies the current parameters into a builder and sets a new
     * Parameters instance.
     */
    public final void selectTrack(String id, LinkedHashMap tracks) {
        kotlin.Pair entry = (kotlin.Pair) tracks.get(id);
        if (entry == null) {
            return;
        }
        player.PlayerState exo = this.exoPlayer;
        selection.Parameters currentParameters = exo.getTrackSelectionParameters();
        currentParameters.getClass();
        selection.ParametersBuilder builder = new selection.ParametersBuilder(currentParameters);
        TrackOverride override = new TrackOverride((TrackGroup) entry.getFirst(), kotlin.collections.CollectionsKt.listOf(entry.getSecond()));
        TrackGroup mediaTrackGroup = override.group;
        builder.clearOverridesOfType(mediaTrackGroup.type);
        builder.overrides.put(mediaTrackGroup, override);
        exo.setTrackSelectionParameters(new selection.Parameters(builder));
    }

    /**
     * With no pending timeout, only the null assignment happens.
     */
    public final void cancelOpenTimeout() {
        OpenTimeoutTask timeoutTask = this.openTimeout;
        if (timeoutTask != null) {
            this.handler.removeCallbacks(timeoutTask);
        }
        this.openTimeout = null;
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        // Stores the sink used for event delivery; a new subscription replaces it and onCancel
        // clears it.
        this.eventSink = events;
    }

    /**
     * Posting an EventTask to the main-looper handler moves delivery to the main thread, whatever
     * thread raised the event, and tasks posted from one thread run in posting order.
     */
    public final void sendEvent(String name, Map map) {
        events.EventTask task = new events.EventTask(this, map, name);
        this.handler.post(task);
    }

    /**
     * Example: a 3840×2160 format sends message, undecodableVideo true, videoWidth 3840 and
     * videoHeight 2160; a width of 0 sends videoWidth as null. A null format sends only the
     * message.
     */
    public final void sendError(String message, common.Format format) {
        Map param = kotlin.collections.MapsKt.mutableMapOf(new kotlin.Pair("message", message));
        if (format != null) {
            param.put("undecodableVideo", Boolean.TRUE);
            int width = format.width;
            Integer widthValue = width;
            param.put("videoWidth", width <= 0 ? null : widthValue);
            int height = format.height;
            Integer heightValue = height;
            param.put("videoHeight", height > 0 ? heightValue : null);
        }
        sendEvent("error", param);
    }

    @Override
    public final View getView() {
        // Returns the frame rather than the SurfaceView, so the three layers are hosted together
        // and setSurfaceScale's changes to the frame take effect.
        return this.container;
    }

    /**
     * Combines the source flag with display support: displayHdr is true when the display lists any
     * HDR type, and hdr only when both flags are true. Example: an HDR source on an SDR display
     * sends sourceHdr true, displayHdr false, hdr false.
     */
    public final void sendHdrInfo(boolean sourceHdr) {
        Object systemService = this.container.getContext().getSystemService(Context.DISPLAY_SERVICE);
        DisplayManager displayManager;
        if (systemService instanceof DisplayManager) {
            displayManager = (DisplayManager) systemService;
        } else {
            displayManager = null;
        }
        boolean displayHdr;
        if (displayManager != null) {
            // Fall back to the default display while the surface isn't attached.
            Display display = this.surfaceView.getDisplay();
            if (display == null && (display = displayManager.getDisplay(0)) == null) {
                displayHdr = false;
            } else {
                int[] supportedHdrTypes = display.getHdrCapabilities().getSupportedHdrTypes();
                Intrinsics.checkNotNullExpressionValue(supportedHdrTypes, "getSupportedHdrTypes(...)");
                displayHdr = supportedHdrTypes.length != 0;
            }
        } else {
            displayHdr = false;
        }
        kotlin.Pair sourceEntry = new kotlin.Pair("sourceHdr", Boolean.valueOf(sourceHdr));
        kotlin.Pair displayEntry = new kotlin.Pair("displayHdr", Boolean.valueOf(displayHdr));
        boolean hdr = sourceHdr && displayHdr;
        kotlin.Pair[] entries = new kotlin.Pair[3];
        entries[0] = sourceEntry;
        entries[1] = displayEntry;
        entries[2] = new kotlin.Pair("hdr", Boolean.valueOf(hdr));
        sendEvent("hdr", kotlin.collections.MapsKt.mapOf(entries));
    }

    /**
     * Undoes the audio disable started by updateAudioProcessing: it clears the flag, cancels the
     * scheduled reset and re-enables track type 1. Without an active boost nothing changes, so
     * open and stopForLiveSwitch call it unconditionally.
     */
    public final void stopVolumeBoost() {
        if (!this.audioBoostActive) {
            return;
        }
        this.audioBoostActive = false;
        this.handler.removeCallbacks(this.audioBoostResetRunnable);
        player.PlayerState exo = this.exoPlayer;
        selection.Parameters currentParameters = exo.getTrackSelectionParameters();
        currentParameters.getClass();
        selection.ParametersBuilder builder = new selection.ParametersBuilder(currentParameters);
        builder.setTrackTypeDisabled(1, false);
        exo.setTrackSelectionParameters(new selection.Parameters(builder));
    }

    /**
     * Processing is wanted when an equalizer preset or volume leveling is on, and the sink's
     * rawOnly flag follows that value. A change forces a renderer rebuild only when needed:
     * turning processing on needs one if the sink currently takes encoded input, turning it off
     * needs one if the current audio isn't audio/raw. Example: switching leveling off while
     * audio/ac3 plays triggers the rebuild.
     */
    public final void updateAudioProcessing() {
        ForwardingAudioSink forwardingAudioSink = this.audioRouter;
        if (forwardingAudioSink == null) {
            return;
        }
        boolean processing;
        if (this.audioPresetActive || this.volumeLeveling) {
            processing = true;
        } else {
            processing = false;
        }
        // An unchanged mode returns without touching the player, so repeated preset or leveling
        // calls with the same outcome don't interrupt audio.
        if (forwardingAudioSink.rawOnly != processing) {
            forwardingAudioSink.rawOnly = processing;
            common.Format format = this.audioFormat;
            if (format != null) {
                boolean needsReset;
                if (processing) {
                    needsReset = forwardingAudioSink.encodedInput;
                } else {
                    String mime = format.sampleMimeType;
                    needsReset = mime != null && !mime.equals("audio/raw");
                }
                // Briefly disable the audio track so the renderer is rebuilt for the new output mode.
                if (needsReset && !this.audioBoostActive) {
                    // The flag is set before the disable, and the reset runnable fires after 1.5
                    // s; until stopVolumeBoost runs, the flag blocks a second disable.
                    this.audioBoostActive = true;
                    player.PlayerState exo = this.exoPlayer;
                    selection.Parameters currentParameters = exo.getTrackSelectionParameters();
                    currentParameters.getClass();
                    selection.ParametersBuilder builder = new selection.ParametersBuilder(currentParameters);
                    builder.setTrackTypeDisabled(1, true);
                    exo.setTrackSelectionParameters(new selection.Parameters(builder));
                    this.handler.postDelayed(this.audioBoostResetRunnable, 1500L);
                }
            }
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        String method = call.method;
        if (method != null) {
            long timeUnset = -9223372036854775807L;
            long minPosition = 0L;
            switch (method) {
                case "setAudioPreset": {
                    // Bands arrive as a list of maps; a missing or non-list value counts as empty,
                    // which turns the preset off.
                    Object bandsValue = call.argument("bands");
                    List list = bandsValue instanceof List ? (List) bandsValue : null;
                    Iterable items = list == null ? kotlin.collections.CollectionsKt.emptyList() : list;
                    ArrayList bands = new ArrayList();
                    for (Object item : items) {
                        Map map = item instanceof Map ? (Map) item : null;
                        EqualizerBand band = null;
                        if (map != null) {
                            Object frequencyValue = map.get("frequencyHz");
                            Number number = frequencyValue instanceof Number ? (Number) frequencyValue : null;
                            Double frequencyHz = number != null ? Double.valueOf(number.doubleValue()) : null;
                            Object qValue = map.get("q");
                            Number number2 = qValue instanceof Number ? (Number) qValue : null;
                            Double q = number2 != null ? Double.valueOf(number2.doubleValue()) : null;
                            Object gainValue = map.get("gainDb");
                            Number number3 = gainValue instanceof Number ? (Number) gainValue : null;
                            Double gainDb = number3 != null ? Double.valueOf(number3.doubleValue()) : null;
                            // A band is kept only when frequency, q and gain are all numbers and
                            // frequency and q are positive; gain may be zero or negative. Channels
                            // "center" or "lfe" pick those groups, and any other value, including
                            // none, means ALL. Example: {frequencyHz: 1000, q: 0.7, gainDb: -3} is
                            // kept with ALL; q 0 drops it.
                            if (frequencyHz != null && q != null && gainDb != null && !(frequencyHz <= 0.0d) && !(q <= 0.0d)) {
                                Object channelsValue = map.get("channels");
                                BandChannels channels = Intrinsics.areEqual(channelsValue, "center") ? BandChannels.CENTER
                                        : Intrinsics.areEqual(channelsValue, "lfe") ? BandChannels.LFE : BandChannels.ALL;
                                band = new EqualizerBand(frequencyHz, q, gainDb, channels);
                            }
                        }
                        if (band != null) {
                            bands.add(band);
                        }
                    }
                    EqualizerAudioProcessor audioEffects = this.audioEffects;
                    audioEffects.getClass();
                    // The new list replaces the previous bands whole, and updateAudioProcessing
                    // then decides whether the audio path must change.
                    audioEffects.input = bands;
                    boolean presetActive = !bands.isEmpty();
                    this.audioPresetActive = presetActive;
                    updateAudioProcessing();
                    result.success(null);
                    return;
                }
                case "setAudioTrack":
                    selectTrack(call.argument("id"), this.audioTracks);
                    result.success(null);
                    return;
                case "setSurfaceScale": {
                    // A missing x or y means 1.0; surfaceScale turns each request into the stored
                    // value, and layout is requested only when either stored scale changes.
                    Number xValue = call.argument("x");
                    float requestedX = xValue != null ? xValue.floatValue() : 1.0f;
                    Number yValue = call.argument("y");
                    float requestedY = yValue != null ? yValue.floatValue() : 1.0f;
                    AspectFrameLayout container = this.container;
                    container.getClass();
                    float scaleX = NumbersAndEbml.surfaceScale(requestedX);
                    float scaleY = NumbersAndEbml.surfaceScale(requestedY);
                    if (scaleX != container.scaleX || scaleY != container.scaleY) {
                        container.scaleX = scaleX;
                        container.scaleY = scaleY;
                        container.requestLayout();
                    }
                    result.success(null);
                    return;
                }
                case "setSubtitleSize": {
                    Number fraction = call.argument("fraction");
                    Float size = fraction != null ? Float.valueOf(fraction.floatValue()) : null;
                    // Zero, negative or missing fractions are ignored, yet the call still
                    // succeeds.
                    if (size != null && size.floatValue() > 0.0f) {
                        this.subtitleView.setFractionalTextSize(size.floatValue());
                    }
                    result.success(null);
                    return;
                }
                case "setSubtitleTrack": {
                    String id = call.argument("id");
                    // A null id turns subtitles off by clearing text overrides and disabling the
                    // type. Otherwise the type is re-enabled in its own parameter update before
                    // selectTrack adds the override, so an unknown id leaves subtitles on with the
                    // default choice.
                    if (id == null) {
                        player.PlayerState exo = this.exoPlayer;
                        selection.Parameters current = exo.getTrackSelectionParameters();
                        current.getClass();
                        selection.ParametersBuilder builder = new selection.ParametersBuilder(current);
                        builder.clearOverridesOfType(3);
                        builder.setTrackTypeDisabled(3, true);
                        exo.setTrackSelectionParameters(new selection.Parameters(builder));
                    } else {
                        player.PlayerState exo = this.exoPlayer;
                        selection.Parameters current = exo.getTrackSelectionParameters();
                        current.getClass();
                        selection.ParametersBuilder builder = new selection.ParametersBuilder(current);
                        builder.setTrackTypeDisabled(3, false);
                        exo.setTrackSelectionParameters(new selection.Parameters(builder));
                        selectTrack(id, this.subtitleTracks);
                    }
                    result.success(null);
                    return;
                }
                case "setVolumeLeveling": {
                    // Anything other than Boolean true, including a missing argument, turns
                    // leveling off. The flag goes to the equalizer and to volumeLeveling, which
                    // updateAudioProcessing reads.
                    boolean enabled = Intrinsics.areEqual(call.argument("enabled"), Boolean.TRUE);
                    this.audioEffects.enabled = enabled;
                    this.volumeLeveling = enabled;
                    updateAudioProcessing();
                    result.success(null);
                    return;
                }
                case "open": {
                    String url = call.argument("url");
                    // Blank means empty or whitespace only.
                    if (url == null || StringsKt.isBlank(url)) {
                        result.error("ARG", "missing url", null);
                        return;
                    }
                    Number startValue = call.argument("startMs");
                    // A negative startMs is raised to 0 below; streamOnly picks the audio-only
                    // path and leaves video disabled.
                    long startMs = startValue != null ? startValue.longValue() : 0L;
                    Boolean streamOnly = call.argument("streamOnly");
                    boolean audioOnly = streamOnly != null ? streamOnly.booleanValue() : false;
                    // Per-stream state is reset before the new source is set: any audio disable is
                    // undone, the size check is re-armed, and the reconnect request and cursor are
                    // cleared so the previous stream's values don't carry over.
                    stopVolumeBoost();
                    this.ignoreVideoSize = false;
                    this.videoFormat = null;
                    this.firstFrameRendered = false;
                    this.pendingSeekMs = -1L;
                    this.videoEnabled = !audioOnly;
                    this.reconnectRequest.value.set(0L);
                    MatroskaChapterExtractor chapterExtractor = this.chapterExtractor;
                    // The extractor's fields are reset together under its monitor, and its session
                    // (readState) is advanced.
                    synchronized (chapterExtractor) {
                        chapterExtractor.readState++;
                        chapterExtractor.done = false;
                        chapterExtractor.bufferOffset = 0L;
                        chapterExtractor.buffer.reset();
                        chapterExtractor.position = 0L;
                        chapterExtractor.segmentLength = 0L;
                        chapterExtractor.inSegment = false;
                    }
                    ReconnectState cursor = this.reconnectState;
                    cursor.reconnectAttempts = 0;
                    cursor.lastPosition = -1L;
                    // The new stream starts with HDR reported off and the black cover shown.
                    sendHdrInfo(false);
                    this.blackoutView.setVisibility(View.VISIBLE);
                    common.MediaItem media = common.MediaItem.fromUri(url);
                    if (audioOnly) {
                        player.PlayerState exo = this.exoPlayer;
                        ProgressiveSourceFactory factory = this.mediaSourceFactory;
                        factory.getClass();
                        media.localConfiguration.getClass();
                        // The audio-only path bypasses the player's default source factory and
                        // builds a ProgressiveSource from mediaSourceFactory's parts, with its
                        // final flag false.
                        ProgressiveSource progressiveSource = new ProgressiveSource(media, factory.dataSourceFactory, factory.extractorFactory, factory.drmProvider.get(media), factory.loadErrorPolicy, factory.checkIntervalBytes, false);
                        long position = startMs < 0L ? 0L : startMs;
                        exo.verifyThread();
                        List singleSource = Collections.singletonList(progressiveSource);
                        exo.verifyThread();
                        exo.setMediaSources(singleSource, 0, position, false);
                    } else {
                        // createMediaSources may throw IllegalStateException for an item it can't
                        // handle. The player is then stopped, an error event carries the exception
                        // message or a fallback text, and the call still succeeds because the
                        // failure travels as an event.
                        try {
                            player.PlayerState exo = this.exoPlayer;
                            long position = startMs < 0L ? 0L : startMs;
                            exo.getClass();
                            immutable.RegularImmutableList mediaItems = immutable.ImmutableList.of(media);
                            exo.verifyThread();
                            ArrayList sourceList = exo.createMediaSources(mediaItems);
                            exo.verifyThread();
                            exo.setMediaSources(sourceList, 0, position, false);
                        } catch (IllegalStateException error) {
                            cancelOpenTimeout();
                            this.exoPlayer.stop();
                            String errorMessage = error.getMessage();
                            sendError(errorMessage == null ? "Unsupported stream format" : errorMessage, null);
                            result.success(null);
                            return;
                        }
                    }
                    // Play-when-ready is set right after prepare, so playback starts once the
                    // player is ready.
                    this.exoPlayer.prepare();
                    this.exoPlayer.setPlayWhenReady(true);
                    cancelOpenTimeout();
                    // A 20 s timeout is armed; its snapshot records the open time and the bytes
                    // counted so far as a reference point for later counts.
                    long deadline = SystemClock.elapsedRealtime();
                    events.TimeoutSnapshot snapshot = new events.TimeoutSnapshot(deadline, this.transferCounter.bytesTransferred.get());
                    OpenTimeoutTask timeoutTask = this.openTimeout = new OpenTimeoutTask(snapshot, this, deadline);
                    this.handler.postDelayed(timeoutTask, 20000L);
                    result.success(null);
                    return;
                }
                case "play":
                    this.exoPlayer.setPlayWhenReady(true);
                    result.success(null);
                    return;
                case "pause":
                    this.exoPlayer.setPlayWhenReady(false);
                    result.success(null);
                    return;
                case "stopForLiveSwitch": {
                    // Before stopping, the audio disable is undone, the timeout cancelled, video
                    // disabled, the reconnect request cleared and the black cover shown.
                    stopVolumeBoost();
                    cancelOpenTimeout();
                    this.videoEnabled = false;
                    this.reconnectRequest.value.set(0L);
                    this.blackoutView.setVisibility(View.VISIBLE);
                    this.exoPlayer.stop();
                    // Remove every media item while keeping the player's masked state consistent.
                    player.PlayerState exo = this.exoPlayer;
                    exo.getClass();
                    ArrayList mediaSources = exo.mediaSourceHolders;
                    exo.verifyThread();
                    int size = mediaSources.size();
                    // fromIndex is min(Integer.MAX_VALUE, size), which equals size, so the range
                    // removed runs from 0 to size and covers every item.
                    int fromIndex = Math.min(Integer.MAX_VALUE, size);
                    if (size > 0 && fromIndex != 0) {
                        player.PlaybackInfo oldInfo = exo.playbackInfo;
                        int oldWindowIndex = exo.getWindowIndex(oldInfo);
                        long oldPosition = exo.getContentPosition(oldInfo);
                        Timeline oldTimeline = oldInfo.timeline;
                        int oldSize = mediaSources.size();
                        // pendingAcks is raised together with the removal message sent to the
                        // playback thread below.
                        exo.pendingAcks++;
                        exo.removeMediaSources(fromIndex);
                        PlaylistTimeline newTimeline = new PlaylistTimeline(exo.mediaSourceHolders, exo.shuffleOrder);
                        boolean oldEmpty = oldTimeline.isEmpty();
                        int noIndex = -1;
                        Pair newPosition;
                        // When both timelines have items, the old period is looked up in the new
                        // one, falling back to a following period's default position or to no
                        // position. When either is empty, going from items to none gives index -1
                        // with timeUnset, otherwise the old index and position are kept. Removing
                        // everything from a non-empty timeline takes the -1 and timeUnset case.
                        if (!oldEmpty && !newTimeline.isEmpty()) {
                            newPosition = oldTimeline.getPeriodPosition((Window) exo.window, exo.period, oldWindowIndex, util.Platform.msToUs(oldPosition));
                            Object periodUid = newPosition.first;
                            if (newTimeline.indexOfPeriod(periodUid) == -1) {
                                int nextIndex = player.InternalPlayer.resolveSubsequentPeriod((Window) exo.window, exo.period, 0, false, periodUid, oldTimeline, newTimeline);
                                if (nextIndex != -1) {
                                    Window window = (Window) exo.window;
                                    newTimeline.getWindow(nextIndex, window, 0L);
                                    newPosition = exo.maskWindowPosition(newTimeline, nextIndex, util.Platform.usToMs(window.defaultPositionUs));
                                } else {
                                    newPosition = exo.maskWindowPosition(newTimeline, -1, -9223372036854775807L);
                                }
                            }
                        } else {
                            int becameEmpty;
                            if (!oldTimeline.isEmpty() && newTimeline.isEmpty()) {
                                becameEmpty = 1;
                            } else {
                                becameEmpty = 0;
                            }
                            newPosition = exo.maskWindowPosition(newTimeline, becameEmpty == 0 ? oldWindowIndex : noIndex, becameEmpty == 0 ? oldPosition : timeUnset);
                        }
                        player.PlaybackInfo maskedInfo = exo.maskTimelineAndPosition(oldInfo, newTimeline, newPosition);
                        int state = maskedInfo.state;
                        // If every item was removed and the old index is now past the window
                        // count, a state other than 1 or 4 becomes 4.
                        player.PlaybackInfo newInfo = state != 1 && state != 4 && fromIndex > 0 && fromIndex == oldSize && oldWindowIndex >= maskedInfo.timeline.getWindowCount() ? maskedInfo.copyWithState(4)
                                : maskedInfo;
                        player.InternalPlayer internalPlayer = exo.internalPlayer;
                        source.ShuffleOrder shuffleOrder = exo.shuffleOrder;
                        util.HandlerWrapper internalHandler = internalPlayer.handler;
                        internalHandler.getClass();
                        util.PooledMessage pooledMessage = util.HandlerWrapper.obtainPooledMessage();
                        // The removal range and shuffle order go to the playback thread as one
                        // message; updatePlaybackInfo then publishes the masked state, noting
                        // whether the period uid changed.
                        pooledMessage.message = internalHandler.handler.obtainMessage(20, 0, fromIndex, shuffleOrder);
                        pooledMessage.sendToTarget();
                        exo.updatePlaybackInfo(newInfo, 0, !newInfo.periodId.periodUid.equals(exo.playbackInfo.periodId.periodUid), 4, exo.getCurrentPositionUs(newInfo), -1);
                    }
                    // All overrides are removed, text is re-enabled and both id maps are emptied,
                    // so the next stream starts with default track selection.
                    player.PlayerState paramsTarget = this.exoPlayer;
                    selection.Parameters current = paramsTarget.getTrackSelectionParameters();
                    current.getClass();
                    selection.ParametersBuilder builder = new selection.ParametersBuilder(current);
                    builder.overrides.clear();
                    builder.setTrackTypeDisabled(3, false);
                    paramsTarget.setTrackSelectionParameters(new selection.Parameters(builder));
                    this.audioTracks.clear();
                    this.subtitleTracks.clear();
                    result.success(null);
                    return;
                }
                case "seekTo": {
                    Number positionValue = call.argument("positionMs");
                    // A missing positionMs means 0, and a negative value becomes minPosition (0);
                    // the seek stays within the current item.
                    long positionMs = positionValue != null ? positionValue.longValue() : 0L;
                    player.PlayerState exo = this.exoPlayer;
                    long target = positionMs >= 0L ? positionMs : minPosition;
                    exo.getClass();
                    exo.seekTo(exo.getCurrentItemIndex(), target);
                    result.success(null);
                    return;
                }
                case "seekToLive": {
                    player.PlayerState exo = this.exoPlayer;
                    // For a live item the seek targets the timeUnset position in the current item
                    // instead of a fixed time.
                    if (exo.isCurrentItemLive()) {
                        exo.seekTo(exo.getCurrentItemIndex(), -9223372036854775807L);
                    } else {
                        // Reload the current item so playback restarts at its default position.
                        Timeline timeline = exo.getCurrentTimeline();
                        common.MediaItem liveConfig;
                        if (timeline.isEmpty()) {
                            liveConfig = null;
                        } else {
                            liveConfig = timeline.getWindow(exo.getCurrentItemIndex(), (Window) exo.window, 0L).mediaItem;
                        }
                        // An empty timeline has no item to reload; then only play-when-ready is
                        // set.
                        if (liveConfig != null) {
                            immutable.RegularImmutableList mediaItems = immutable.ImmutableList.of(liveConfig);
                            exo.verifyThread();
                            ArrayList sourceList = exo.createMediaSources(mediaItems);
                            exo.verifyThread();
                            // The playlist is replaced by this one item with position reset to
                            // true, and prepare starts loading again.
                            exo.setMediaSources(sourceList, -1, -9223372036854775807L, true);
                            exo.prepare();
                        }
                    }
                    exo.setPlayWhenReady(true);
                    result.success(null);
                    return;
                }
                default:
                    break;
            }
        }
        // Reached for a null method name or any name not handled above.
        result.notImplemented();
    }
}
