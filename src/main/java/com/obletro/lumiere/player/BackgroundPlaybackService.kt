/*
 * Plays media in the background behind a media session and a media-style foreground notification,
 * driven by static state in the companion. Other code fills lastState, the resumeState flags and
 * actionListener, and onStartCommand draws the notification from lastState, or from a placeholder.
 * It then either passes the intent's action to dispatchAction or stops the service. The
 * notification buttons are PendingIntents back to this service, so a tap comes back as a new start
 * command and ends up as a command string for actionListener. onCreate acquires the locks and
 * receiver that onDestroy releases, and ImageLoader gets updateNotification as its callback.
 */
package com.obletro.lumiere.player

import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackSessionCallback
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.cast.Api26Calls
import app.foreground.ForegroundServices
import app.media.audio.ActionListener
import app.media.audio.ImageLoader
import app.media.audio.NoisyReceiver
import app.media.audio.PendingFlags
import app.media.audio.PlayerState
import app.media.audio.SessionCustomAction
import app.notifications.NotificationChannels
import app.pause.ChannelSupport
import app.tasks.DispatchTask
import com.obletro.lumiere.MainActivity
import com.obletro.lumiere.R

/**
 * Service de lecture en arrière-plan : session média et notification avec contrôles de lecture.
 */
class BackgroundPlaybackService : Service() {
    private var mediaSession: MediaSessionCompat? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null
    /**
     * The first notification moves the service to the foreground, and later ones are only
     * re-posted with notify.
     */
    private var foregroundStarted = false
    /**
     * This flag keeps onDestroy from unregistering a receiver that was never registered, or
     * unregistering it twice.
     */
    private var receiverRegistered = false
    /**
     * The loader's url, bitmap and executor are read and written by updateNotification and cleared
     * in onDestroy.
     */
    private val artLoader = ImageLoader(::updateNotification)
    private val noisyReceiver = NoisyReceiver()

    private val sessionCallback = PlaybackSessionCallback(this)

    override fun onBind(intent: Intent?): IBinder? = null

    // MARK: - Cycle de vie
    override fun onCreate() {
        super.onCreate()
        // The static instance is cleared in onDestroy only while it still points to this object,
        // so a newer instance is not wiped.
        instance = this
        // updateNotification returns early while the session is null, so the session must exist
        // before the first start command draws anything.
        mediaSession = MediaSessionCompat(this, "SublimeTV", null, null).apply {
            setCallback(sessionCallback, null)
            isActive = true
        }
        // Écoute la sortie audio qui devient « bruyante » (casque débranché).
        ContextCompat.registerReceiver(
            this,
            noisyReceiver,
            IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        receiverRegistered = true
        // The locks are taken once for each service lifetime, not on each start command.
        if (wakeLock == null) {
            val power = getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG).apply {
                setReferenceCounted(false)
                acquire(WAKE_LOCK_TIMEOUT_MS)
            }
        }
        if (wifiLock == null) {
            val wifi = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, WIFI_LOCK_TAG).apply {
                setReferenceCounted(false)
                acquire()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no known state, the placeholder is still drawn. It is live and paused with blank
        // labels, so it gets only play/pause session actions, an unknown position and no custom
        // actions.
        val currentState = lastState
        updateNotification(
            currentState ?: PlayerState(
                title = "SublimeTV",
                artworkUrl = null,
                isLive = true,
                isPlaying = false,
                currentTimeMs = 0L,
                durationMs = 0L,
                channelName = "SublimeTV",
                playLabel = "",
                pauseLabel = "",
                rewindLabel = "",
                forwardLabel = "",
                goLiveLabel = "",
            ),
        )
        // stopRequested is read before both flags are cleared, so each request is used by one
        // start command only. With a state present and stopRequested true, the service stops
        // without dispatching the intent's action.
        val requests = resumeState
        val stopRequested = requests.stopRequested
        requests.startRequested = false
        requests.stopRequested = false
        if (currentState != null && !stopRequested) {
            // A null action, or one that dispatchAction does not know, is ignored.
            intent?.action?.let { dispatchAction(it) }
            return START_NOT_STICKY
        }
        // Sans état de lecture, ou sur demande d'arrêt, le service s'arrête.
        stopSelf()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        if (receiverRegistered) {
            try {
                // Exceptions are swallowed so that the locks, the session and the loader are still
                // released.
                unregisterReceiver(noisyReceiver)
            } catch (ignored: Exception) {
            }
            receiverRegistered = false
        }
        try {
            wakeLock?.takeIf { it.isHeld }?.release()
        } catch (ignored: Exception) {
        }
        try {
            wifiLock?.takeIf { it.isHeld }?.release()
        } catch (ignored: Exception) {
        }
        wakeLock = null
        wifiLock = null
        // The session is made inactive before release and the field is then nulled, so later
        // updateNotification calls return early.
        mediaSession?.isActive = false
        mediaSession?.release()
        mediaSession = null
        // Clearing url and shutting down the executor stops any more artwork loads from being
        // started for this instance.
        artLoader.url = null
        artLoader.executor.shutdownNow()
        super.onDestroy()
    }

    // MARK: - Notification / MediaSession
    private fun updateNotification(state: PlayerState) {
        // With no session, before onCreate or after onDestroy, a late artwork callback does
        // nothing.
        val session = mediaSession ?: return
        // Nouvelle pochette : on oublie l'ancienne et on lance le chargement.
        val artworkUrl = state.artworkUrl
        // Loading starts only when the URL changes. The old bitmap is dropped at once so stale art
        // is not shown, and the same URL keeps the current bitmap.
        if (artworkUrl != artLoader.url) {
            artLoader.url = artworkUrl
            artLoader.bitmap = null
            if (artworkUrl != null) {
                artLoader.executor.execute(DispatchTask(artLoader, 18, artworkUrl))
            }
        }
        val metadata = MediaMetadataCompat.Builder().apply {
            putString(MediaMetadataCompat.METADATA_KEY_TITLE, state.title)
            putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "SublimeTV")
            // Duration is published only for non-live media with a positive length.
            if (!state.isLive && state.durationMs > 0) {
                putLong(MediaMetadataCompat.METADATA_KEY_DURATION, state.durationMs)
            }
            artLoader.bitmap?.let { putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, it) }
        }.build()
        session.setMetadata(metadata)

        // Live streams get only play and pause. Other media also get rewind and fast forward, and
        // seeking is added only when the duration is known, so durationMs 0 leaves ACTION_SEEK_TO
        // out.
        val baseActions = if (state.isLive) {
            PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE
        } else {
            PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_PAUSE or
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                PlaybackStateCompat.ACTION_REWIND or
                PlaybackStateCompat.ACTION_FAST_FORWARD or
                if (state.durationMs > 0) PlaybackStateCompat.ACTION_SEEK_TO else 0L
        }
        // These custom actions repeat the notification's extra buttons for session controllers,
        // using the same intent action strings.
        val popular = (if (state.isLive) {
            listOf(
                SessionCustomAction(
                    "com.obletro.lumiere.BACKGROUND_GO_LIVE",
                    R.drawable.ic_dialog_stat_cast,
                    state.goLiveLabel,
                ),
            )
        } else {
            listOf(
                SessionCustomAction(
                    "com.obletro.lumiere.BACKGROUND_REWIND",
                    R.drawable.ic_dialog_stat_rewind,
                    state.rewindLabel,
                ),
                SessionCustomAction(
                    "com.obletro.lumiere.BACKGROUND_FORWARD",
                    R.drawable.ic_dialog_stat_forward,
                    state.forwardLabel,
                ),
            )
        })
        // Live streams report an unknown position. The speed is 1 while playing and 0 otherwise,
        // stamped with elapsedRealtime so controllers can extrapolate the position.
        val stateBuilder = PlaybackStateCompat.Builder()
            .setState(
                if (state.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED,
                if (state.isLive) PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN else state.currentTimeMs,
                if (state.isPlaying) 1f else 0f,
                SystemClock.elapsedRealtime(),
            )
            .setActions(baseActions)
        // Les actions sans libellé sont écartées.
        popular.filter { it.label.isNotBlank() }.forEach { custom ->
            stateBuilder.addCustomAction(
                PlaybackStateCompat.CustomAction.Builder(custom.action, custom.label, custom.icon).build(),
            )
        }
        session.setPlaybackState(stateBuilder.build())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            // The channel is created on the first update with that state's channelName, and later
            // name changes have no effect because creation happens only when the lookup returns
            // null.
            if (manager != null && Api26Calls.findBackgroundPlaybackChannel(manager) == null) {
                ChannelSupport.beforeChannelCreation()
                val channel = Api26Calls.createBackgroundPlaybackChannel(state.channelName)
                NotificationChannels.configureChannel(channel)
                manager.createNotificationChannel(channel)
            }
        }
        val builder = NotificationCompat.Builder(this, "background_playback")
        builder
            .setSmallIcon(R.drawable.ic_dialog_stat_playback)
            .setContentTitle(state.title)
            .setContentText("SublimeTV")
        builder.setLargeIcon(artLoader.bitmap)
        // The tap intent reopens MainActivity; SINGLE_TOP and REORDER_TO_FRONT bring back an
        // existing instance instead of stacking a new one.
        builder.setContentIntent(
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            ),
        )
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Position updates re-post the notification often, so these flags keep them from making
        // sound again.
        builder.setOnlyAlertOnce(true)
        builder.setSilent(true)
        // The notification is ongoing only while playing, so a paused one can be swiped away.
        builder.setOngoing(state.isPlaying)

        fun action(icon: Int, label: String, intentAction: String): NotificationCompat.Action {
            return NotificationCompat.Action(icon, label, actionIntent(intentAction))
        }

        val playPauseIcon =
            if (state.isPlaying) R.drawable.ic_dialog_stat_pause else R.drawable.ic_dialog_stat_playback
        val playPauseLabel = if (state.isPlaying) state.pauseLabel else state.playLabel
        val playPauseAction =
            action(playPauseIcon, playPauseLabel, "com.obletro.lumiere.BACKGROUND_PLAY_PAUSE")
        // Compact indices refer to the order of addAction calls. Live gives play/pause then
        // go-live, which is 0 and 1; other media give rewind, play/pause and forward, which is 0,
        // 1 and 2.
        val compactIndices: IntArray
        if (state.isLive) {
            builder.addAction(playPauseAction)
            builder.addAction(
                action(R.drawable.ic_dialog_stat_cast, state.goLiveLabel, "com.obletro.lumiere.BACKGROUND_GO_LIVE"),
            )
            compactIndices = intArrayOf(0, 1)
        } else {
            builder.addAction(
                action(R.drawable.ic_dialog_stat_rewind, state.rewindLabel, "com.obletro.lumiere.BACKGROUND_REWIND"),
            )
            builder.addAction(playPauseAction)
            builder.addAction(
                action(R.drawable.ic_dialog_stat_forward, state.forwardLabel, "com.obletro.lumiere.BACKGROUND_FORWARD"),
            )
            compactIndices = intArrayOf(0, 1, 2)
        }

        builder.setStyle(
            androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(session.sessionToken)
                .setShowActionsInCompactView(*compactIndices),
        )

        val notification = builder.build()
        // Below API 29, startForeground uses id 4712, the same id that notify later uses to
        // replace the notification.
        if (!foregroundStarted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ForegroundServices.startBackgroundPlayback(this, notification)
            } else {
                startForeground(4712, notification)
            }
            foregroundStarted = true
            return
        }
        try {
            // Failures while re-posting are swallowed so that a playback update cannot crash the
            // service.
            getSystemService(NotificationManager::class.java)?.notify(4712, notification)
        } catch (ignored: Exception) {
        }
    }

    /**
     * The request code comes from the action string. FLAG_UPDATE_CURRENT refreshes a matching
     * PendingIntent instead of making a new one.
     */
    private fun actionIntent(action: String): PendingIntent {
        val intent = Intent(this, BackgroundPlaybackService::class.java).setAction(action)
        return PendingIntent.getService(
            this,
            action.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    companion object {
        private const val WAKE_LOCK_TAG = "sublimetv:background-playback"
        private const val WIFI_LOCK_TAG = "sublimetv:background-playback"
        // Durée maximale du verrou CPU : 6 h.
        private const val WAKE_LOCK_TIMEOUT_MS = 6L * 60 * 60 * 1000

        // Dernier état de lecture connu.
        @JvmField var lastState: PlayerState? = null

        /**
         * Receives the command strings produced by dispatchAction; while it is null, commands are
         * dropped.
         */
        @JvmField var actionListener: ActionListener? = null

        @JvmField var progressListener: ActionListener? = null

        /**
         * Start and stop request flags, read and cleared by onStartCommand.
         */
        @JvmField val resumeState = PendingFlags()

        @JvmField var instance: BackgroundPlaybackService? = null

        /** Traduit l'action d'une intention en commande transmise à [actionListener]. */
        @JvmStatic
        fun dispatchAction(value: String) {
            // For example, the GO_LIVE intent action becomes "goLive", and any unlisted value
            // returns before the listener is called.
            val action = when (value) {
                "com.obletro.lumiere.BACKGROUND_REWIND" -> "rewind"
                "com.obletro.lumiere.BACKGROUND_PLAY_PAUSE" -> "playPause"
                "com.obletro.lumiere.BACKGROUND_PLAY" -> "play"
                "com.obletro.lumiere.BACKGROUND_PAUSE" -> "pause"
                "com.obletro.lumiere.BACKGROUND_FORWARD" -> "forward"
                "com.obletro.lumiere.BACKGROUND_GO_LIVE" -> "goLive"
                else -> return
            }
            actionListener?.invoke(action)
        }
    }
}
