// Stand-in for Media3's ExoPlayerImpl: a plain player that decodes nothing.
package player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.ConfigurationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Media3's ExoPlayerImpl: a plain player that decodes nothing. prepare reads the
 * current source's header (see InternalPlayer), selects tracks, enables its "renderers" (the
 * audio sink is configured for the selected audio; a video beyond the device's 3840x2160 fails
 * with error 4004) and turns ready; the position runs on the clock while playing and the item
 * ends at its duration, or when it is fully read if the duration is unknown. Listeners
 * (common.PlayerListener in listeners, analytics.AnalyticsListener through addListener) hear of each change on the application thread.
 */
public class PlayerState {
    public static final long TIME_UNSET = -9223372036854775807L;
    private static final int MAX_VIDEO_WIDTH = 3840;
    private static final int MAX_VIDEO_HEIGHT = 2160;

    /** Stand-in for AudioBecomingNoisyManager: the player does not handle becoming noisy. */
    public static final class NoisyManager {
        public void disable() {
        }
    }

    public final ComponentListener componentListener = new ComponentListener(this);
    /**
     * The iteration-finished callback does nothing here, so listeners never get onEvents;
     * ExoPlayerImpl passes each batch of event flags to onEvents.
     */
    public final util.ListenerSet listeners = new util.ListenerSet((listener, flags) -> { });
    public final analytics.AnalyticsCollector analyticsCollector = new analytics.AnalyticsCollector();
    /** The video size (Media3 videoSize). */
    public common.VideoSize videoSize = common.VideoSize.UNKNOWN;
    public Object videoOutput;
    public SurfaceHolder surfaceHolder;
    public boolean surfaceHolderIsOutput;
    public Surface ownedSurface;
    public final NoisyManager becomingNoisyManager = new NoisyManager();
    /** No wake mode is set, so these hold no locks. */
    public final Object wakeLockManager = new Object();
    public final Object wifiLockManager = new Object();
    public final AudioFocusManager audioFocusManager = new AudioFocusManager();
    public final util.HandlerWrapper updateHandler;
    public final InternalPlayer internalPlayer;
    public final upstream.BandwidthMeter bandwidthMeter = new upstream.BandwidthMeterImpl();
    public final Object trackSelector = new selection.TrackSelector();
    public PlaybackInfo playbackInfo = new PlaybackInfo();
    public final ArrayList<source.ProgressiveSource> mediaSourceHolders = new ArrayList<>();
    public int pendingAcks;
    public source.ShuffleOrder shuffleOrder = new source.ShuffleOrder(0);
    public final Object window = new common.Window();
    public final common.Period period = new common.Period();
    public final AudioSink audioSink;
    public final LoadControl loadControl;
    public final analytics.PlayerId playerId = new analytics.PlayerId();
    private final source.DefaultSourceFactory sourceFactory;
    private final MediaCodecSelector codecSelector;
    private selection.Parameters parameters = new selection.Parameters(new selection.ParametersBuilder(null));
    private boolean playWhenReady;
    private boolean isPlaying;
    private long positionUpdatedAtMs;
    private int currentIndex;
    private int loadToken;
    private boolean fullyLoaded;
    private common.TrackGroup[] groups;
    private int[][] support;
    private common.Format audioFormat;
    private common.Format videoFormat;
    private final Runnable endTask = this::end;

    public PlayerState(PlayerBuilder builder) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        updateHandler = new util.HandlerWrapper(new Handler(looper));
        analyticsCollector.handler = updateHandler;
        ((upstream.BandwidthMeterImpl) bandwidthMeter).dispatcher.handlers.add(new upstream.HandlerListener(analyticsCollector));
        ((selection.TrackSelector) trackSelector).bandwidthMeter = bandwidthMeter;
        sourceFactory = (source.DefaultSourceFactory) builder.sourceFactorySupplier.get();
        loadControl = (LoadControl) builder.loadControlSupplier.get();
        codecSelector = builder.renderersFactory.mediaCodecSelector;
        audioSink = builder.renderersFactory.buildAudioSink(builder.context, false, false);
        audioSink.setPlayerId(playerId);
        internalPlayer = new InternalPlayer(this);
        playbackInfo.timeline = new PlaylistTimeline(mediaSourceHolders, shuffleOrder);
        playbackInfo.periodId = new source.MediaPeriodId(new Object());
    }

    public void verifyThread() {
        listeners.verifyThread();
    }

    /** addAnalyticsListener. */
    public void addListener(analytics.AnalyticsListener listener) {
        analyticsCollector.addListener(listener);
    }

    /**
     * Only the surface holder callback is removed here; ExoPlayerImpl also detaches its texture
     * view and spherical surface view listeners.
     */
    public void removeSurfaceCallbacks() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(componentListener);
            surfaceHolder = null;
        }
    }

    public void setVideoOutput(Object output) {
        boolean changed = output != videoOutput;
        videoOutput = output;
        if (changed) maybeRenderFirstFrame();
    }

    /**
     * Empty in this stub; ExoPlayerImpl keeps the last surface size and calls onSurfaceSizeChanged
     * on listeners when it changes.
     */
    public void onSurfaceSizeChanged(int width, int height) {
    }

    public selection.Parameters getTrackSelectionParameters() {
        return parameters;
    }

    public void setTrackSelectionParameters(selection.Parameters parameters) {
        verifyThread();
        // Equal parameters are not skipped and no onTrackSelectionParametersChanged event is sent;
        // ExoPlayerImpl returns early on equal parameters and sends that event otherwise.
        this.parameters = parameters;
        // As in Media3, the new selection reaches the listeners later, not within this call.
        updateHandler.handler.post(() -> {
            if (groups != null && playbackInfo.state != 1) selectTracks();
        });
    }

    public ArrayList<source.ProgressiveSource> createMediaSources(List<common.MediaItem> items) {
        ArrayList<source.ProgressiveSource> sources = new ArrayList<>();
        for (common.MediaItem item : items) sources.add(sourceFactory.createMediaSource(item));
        return sources;
    }

    public void setMediaSources(List<source.ProgressiveSource> sources, int startIndex, long startPositionMs, boolean resetPosition) {
        verifyThread();
        mediaSourceHolders.clear();
        mediaSourceHolders.addAll(sources);
        shuffleOrder = new source.ShuffleOrder(sources.size());
        currentIndex = startIndex == -1 || resetPosition ? 0 : startIndex;
        PlaybackInfo info = playbackInfo.copy();
        info.timeline = new PlaylistTimeline(mediaSourceHolders, shuffleOrder);
        info.periodId = new source.MediaPeriodId(sources.isEmpty() ? new Object() : sources.get(currentIndex).uid);
        info.positionUs = resetPosition || startPositionMs == TIME_UNSET ? 0 : util.Platform.msToUs(startPositionMs);
        info.trackSelectorResult = new selection.TrackSelectorResult(common.Tracks.EMPTY);
        if (info.state != 1) info.state = sources.isEmpty() ? 4 : 2;
        unloadCurrent();
        updatePlaybackInfo(info, 0, false, 0, 0, -1);
        if (info.state == 2) startLoad();
    }

    public void prepare() {
        verifyThread();
        if (playbackInfo.state != 1) return;
        PlaybackInfo info = playbackInfo.copy();
        info.error = null;
        info.state = info.timeline.isEmpty() ? 4 : 2;
        loadControl.onPrepared(playerId);
        updatePlaybackInfo(info, 0, false, 0, 0, -1);
        if (info.state == 2) startLoad();
    }

    public void stop() {
        verifyThread();
        unloadCurrent();
        PlaybackInfo info = playbackInfo.copy();
        info.positionUs = currentPositionUs();
        info.state = 1;
        info.error = null;
        info.trackSelectorResult = new selection.TrackSelectorResult(common.Tracks.EMPTY);
        loadControl.onStopped(playerId);
        updatePlaybackInfo(info, 0, false, 0, 0, -1);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        verifyThread();
        // No onPlayWhenReadyChanged event is sent here, unlike ExoPlayerImpl, which reports the
        // new value and its reason when it changes.
        this.playWhenReady = playWhenReady;
        updatePlaybackInfo(playbackInfo, 0, false, 0, 0, -1);
    }

    public int getCurrentItemIndex() {
        return currentIndex;
    }

    public common.Timeline getCurrentTimeline() {
        return playbackInfo.timeline;
    }

    public boolean isCurrentItemLive() {
        common.Timeline timeline = playbackInfo.timeline;
        return !timeline.isEmpty() && timeline.getWindow(currentIndex, new common.Window(), 0).isLive;
    }

    /** The current item's duration in ms, or TIME_UNSET. */
    public long getDuration() {
        common.Timeline timeline = playbackInfo.timeline;
        return timeline.isEmpty() ? TIME_UNSET : util.Platform.usToMs(timeline.getWindow(currentIndex, new common.Window(), 0).durationUs);
    }

    public void seekTo(int windowIndex, long positionMs) {
        verifyThread();
        common.Timeline timeline = playbackInfo.timeline;
        // Any negative index returns quietly here; ExoPlayerImpl ignores only C.INDEX_UNSET and
        // throws IllegalArgumentException for other negative indexes.
        if (windowIndex < 0 || (!timeline.isEmpty() && windowIndex >= timeline.getWindowCount())) return;
        PlaybackInfo info = playbackInfo.copy();
        info.positionUs = positionMs == TIME_UNSET ? 0 : util.Platform.msToUs(positionMs);
        boolean otherItem = windowIndex != currentIndex;
        currentIndex = windowIndex;
        if (info.state == 3 || info.state == 4) info.state = 2;
        updatePlaybackInfo(info, 0, true, 1, info.positionUs, -1);
        if (otherItem && info.state == 2) {
            unloadCurrent();
            startLoad();
        } else if (info.state == 2 && groups != null) {
            int token = loadToken;
            updateHandler.handler.post(() -> {
                if (token == loadToken && playbackInfo.state == 2) ready();
            });
        }
    }

    public int getWindowIndex(PlaybackInfo info) {
        // The info argument is ignored; ExoPlayerImpl derives the index from the given info's
        // timeline and period.
        return currentIndex;
    }

    public long getContentPosition(PlaybackInfo info) {
        return util.Platform.usToMs(getCurrentPositionUs(info));
    }

    public long getCurrentPositionUs(PlaybackInfo info) {
        return info == playbackInfo ? currentPositionUs() : info.positionUs;
    }

    /** Removes the sources before toIndex. */
    public void removeMediaSources(int toIndex) {
        // Only the list and the shuffle order change here; ExoPlayerImpl also masks a new timeline
        // into the playback info and informs listeners.
        mediaSourceHolders.subList(0, toIndex).clear();
        shuffleOrder = new source.ShuffleOrder(mediaSourceHolders.size());
    }

    /** The period position for a window position; null for an empty timeline. */
    public Pair<Object, Long> maskWindowPosition(common.Timeline timeline, int windowIndex, long positionMs) {
        if (timeline.isEmpty()) {
            currentIndex = Math.max(windowIndex, 0);
            return null;
        }
        if (windowIndex == -1 || windowIndex >= timeline.getWindowCount()) {
            windowIndex = 0;
            positionMs = TIME_UNSET;
        }
        currentIndex = windowIndex;
        return timeline.getPeriodPosition((common.Window) window, period, windowIndex, util.Platform.msToUs(positionMs));
    }

    public PlaybackInfo maskTimelineAndPosition(PlaybackInfo info, common.Timeline timeline, Pair<Object, Long> position) {
        PlaybackInfo masked = info.copy();
        masked.timeline = timeline;
        Object uid = position == null ? new Object() : position.first;
        if (!uid.equals(info.periodId.periodUid)) masked.trackSelectorResult = new selection.TrackSelectorResult(common.Tracks.EMPTY);
        masked.periodId = new source.MediaPeriodId(uid);
        masked.positionUs = position == null ? 0 : position.second;
        return masked;
    }

    /** Takes newInfo as the player's state and tells the listeners what changed. */
    public void updatePlaybackInfo(PlaybackInfo newInfo, int timelineChangeReason, boolean positionDiscontinuity,
                                   int discontinuityReason, long discontinuityPositionUs, int unused) {
        // Only discontinuity, error, tracks, state and is-playing changes are reported; the
        // timeline reason and discontinuity position go unused, so this method sends no
        // onTimelineChanged, and ExoPlayerImpl would also send onPlayerErrorChanged, including
        // when an error clears.
        PlaybackInfo old = playbackInfo;
        playbackInfo = newInfo;
        positionUpdatedAtMs = SystemClock.elapsedRealtime();
        // Both position infos are empty objects; ExoPlayerImpl fills them with the old and new
        // positions.
        if (positionDiscontinuity) listeners.sendEvent(11, l -> ((common.PlayerListener) l).onPositionDiscontinuity(discontinuityReason, new common.PositionInfo(), new common.PositionInfo()));
        if (newInfo.error != null && newInfo.error != old.error) listeners.sendEvent(10, l -> ((common.PlayerListener) l).onPlayerError(newInfo.error));
        if (newInfo.trackSelectorResult.tracks != old.trackSelectorResult.tracks) {
            common.Tracks tracks = newInfo.trackSelectorResult.tracks;
            listeners.sendEvent(2, l -> ((common.PlayerListener) l).onTracksChanged(tracks));
            analyticsCollector.send(2, (l, t) -> l.onTracksChanged(t, tracks));
        }
        if (newInfo.state != old.state) {
            listeners.sendEvent(4, l -> ((common.PlayerListener) l).onPlaybackStateChanged(newInfo.state));
            analyticsCollector.send(4, (l, t) -> l.onPlaybackStateChanged(t, newInfo.state));
        }
        // Playback suppression is not considered; ExoPlayerImpl also requires no suppression
        // reason for isPlaying to be true.
        boolean playing = newInfo.state == 3 && playWhenReady;
        if (playing != isPlaying) {
            isPlaying = playing;
            listeners.sendEvent(7, l -> ((common.PlayerListener) l).onIsPlayingChanged(playing));
        }
        scheduleEnd();
    }

    private long currentPositionUs() {
        long position = playbackInfo.positionUs;
        if (isPlaying) position += (SystemClock.elapsedRealtime() - positionUpdatedAtMs) * 1000;
        long durationMs = getDuration();
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs * 1000);
    }

    private void startLoad() {
        if (mediaSourceHolders.isEmpty()) return;
        fullyLoaded = false;
        loadToken = internalPlayer.load(mediaSourceHolders.get(currentIndex));
    }

    private void unloadCurrent() {
        internalPlayer.cancelLoad();
        loadToken = -1;
        groups = null;
        enableRenderers(null, null);
        videoSize = common.VideoSize.UNKNOWN;
    }

    void onHeader(int token, source.ProgressiveSource source, extractor.DefaultExtractors.Header header, long length) {
        if (!isCurrent(token)) return;
        source.durationUs = header.durationUs;
        source.isLive = length == -1 && header.durationUs == TIME_UNSET;
        int count = header.formats.size();
        groups = new common.TrackGroup[count];
        support = new int[count][];
        for (int i = 0; i < count; i++) {
            common.Format format = header.formats.get(i);
            groups[i] = new common.TrackGroup(String.valueOf(i), header.types.get(i), format);
            support[i] = new int[] {formatSupport(header.types.get(i), format)};
        }
        PlaybackInfo info = playbackInfo.copy();
        info.timeline = new PlaylistTimeline(mediaSourceHolders, shuffleOrder);
        updatePlaybackInfo(info, 1, false, 0, 0, -1);
        if (selectTracks()) ready();
    }

    void onLoadEnd(int token, source.LoadEventInfo info, boolean canceled) {
        source.MediaLoadData data = new source.MediaLoadData(1);
        analyticsCollector.send(canceled ? 1002 : 1001, (l, t) -> {
            if (canceled) l.onLoadCanceled(t, info, data); else l.onLoadCompleted(t, info, data);
        });
        if (!isCurrent(token)) return;
        fullyLoaded = true;
        scheduleEnd();
    }

    void onLoadError(int token, source.LoadEventInfo info, IOException error) {
        analyticsCollector.send(1003, (l, t) -> l.onLoadError(t, info, new source.MediaLoadData(1), error, false));
        if (!isCurrent(token)) return;
        boolean unrecognized = error instanceof extractor.DefaultExtractors.UnrecognizedFormat;
        fail(new PlaybackError(0, "Source error", error, unrecognized ? 3003 : 2001, null));
    }

    /** Whether a load's report is for the current load (not ended by a newer load, a stop or a release). */
    private boolean isCurrent(int token) {
        return token == loadToken && internalPlayer.loadToken.get() == token;
    }

    private int formatSupport(int type, common.Format format) {
        if (type == 3) {
            String mime = format.sampleMimeType;
            // Only SubRip, SSA and WebVTT count as supported text here; Media3's default text
            // renderer also handles formats such as TTML.
            return "application/x-subrip".equals(mime) || "text/x-ssa".equals(mime) || "text/vtt".equals(mime) ? 4 : 1;
        }
        if (codecSelector.getDecoderInfos(format.sampleMimeType).isEmpty()) return 1;
        // The size limit is fixed; Media3's video renderer checks the size against each decoder's
        // reported capabilities.
        return type == 2 && (format.width > MAX_VIDEO_WIDTH || format.height > MAX_VIDEO_HEIGHT) ? 3 : 4;
    }

    /** Selects the tracks and enables the renderers for them; false when a renderer failed. */
    private boolean selectTracks() {
        common.Tracks tracks = ((selection.TrackSelector) trackSelector).select(groups, support, parameters);
        PlaybackInfo info = playbackInfo.copy();
        info.trackSelectorResult = new selection.TrackSelectorResult(tracks);
        updatePlaybackInfo(info, 0, false, 0, 0, -1);
        common.Format audio = null;
        common.Format video = null;
        for (common.TrackGroupInfo group : tracks.groups) {
            for (int i = 0; i < group.length; i++) {
                if (!group.selected[i]) continue;
                if (group.group.type == 1 && audio == null) audio = group.getTrackFormat(i);
                if (group.group.type == 2 && video == null) video = group.getTrackFormat(i);
            }
        }
        if (video != null && video != videoFormat && formatSupport(2, video) == 3) {
            fail(new PlaybackError(1, "MediaCodecVideoRenderer error, index=0, format=" + video.sampleMimeType + ", " + video.width + "x"
                    + video.height + ", format_supported=NO_EXCEEDS_CAPABILITIES", null, 4004, video));
            return false;
        }
        return enableRenderers(audio, video);
    }

    private boolean enableRenderers(common.Format audio, common.Format video) {
        if (audio != audioFormat) {
            if (audioFormat != null) audioSink.reset();
            audioFormat = audio;
            if (audio != null) {
                analyticsCollector.send(1004, (l, t) -> l.onAudioInputFormatChanged(t, audio));
                common.Format input = audio;
                if (audioSink.getFormatSupport(audio) == 0) {
                    input = new common.Format();
                    input.sampleMimeType = "audio/raw";
                    input.channelCount = audio.channelCount;
                    input.sampleRate = audio.sampleRate;
                }
                try {
                    audioSink.configure(input, 0, null);
                } catch (ConfigurationException e) {
                    fail(new PlaybackError(1, "MediaCodecAudioRenderer error", e, 5001, audio));
                    return false;
                }
                String decoder = input == audio ? "passthrough" : codecSelector.getDecoderInfos(audio.sampleMimeType).get(0);
                analyticsCollector.send(1008, (l, t) -> l.onAudioDecoderInitialized(t, decoder, 0));
            }
        }
        if (video != videoFormat) {
            videoFormat = video;
            if (video != null) {
                String decoder = codecSelector.getDecoderInfos(video.sampleMimeType).get(0);
                analyticsCollector.send(1017, (l, t) -> l.onVideoDecoderInitialized(t, decoder, 0));
                if (video.width > 0 && video.height > 0) {
                    videoSize = new common.VideoSize(video.width, video.height);
                    listeners.sendEvent(25, new util.VideoSizeChangedEvent(videoSize));
                }
            }
        }
        return true;
    }

    private void ready() {
        PlaybackInfo info = playbackInfo.copy();
        info.state = 3;
        updatePlaybackInfo(info, 0, false, 0, 0, -1);
        maybeRenderFirstFrame();
    }

    private void maybeRenderFirstFrame() {
        // Reported once the state is ready with an output and a video format, and again on each
        // later ready state or output change; Media3 reports it when the renderer draws its first
        // frame.
        if (videoOutput != null && videoFormat != null && playbackInfo.state == 3) listeners.sendEvent(26, l -> ((common.PlayerListener) l).onRenderedFirstFrame());
    }

    private void fail(PlaybackError error) {
        unloadCurrent();
        PlaybackInfo info = playbackInfo.copy();
        info.positionUs = currentPositionUs();
        info.error = error;
        info.state = 1;
        updatePlaybackInfo(info, 0, false, 0, 0, -1);
    }

    private void scheduleEnd() {
        updateHandler.handler.removeCallbacks(endTask);
        if (!isPlaying) return;
        long durationMs = getDuration();
        if (durationMs != TIME_UNSET) {
            updateHandler.handler.postDelayed(endTask, Math.max(0, durationMs - util.Platform.usToMs(currentPositionUs())));
        } else if (fullyLoaded) {
            updateHandler.handler.post(endTask);
        }
    }

    private void end() {
        PlaybackInfo info = playbackInfo.copy();
        info.positionUs = currentPositionUs();
        info.state = 4;
        updatePlaybackInfo(info, 0, false, 0, 0, -1);
    }
}
