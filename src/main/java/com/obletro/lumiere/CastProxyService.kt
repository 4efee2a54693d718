/*
 * Keeps a foreground service running, with the CPU and Wi-Fi held awake, while the phone sends
 * video to a TV. Each start command makes sure the notification channel exists on API 26+, builds
 * an ongoing upload notification and moves the service to the foreground. It then takes a partial
 * wake lock and a high-performance Wi-Fi lock unless they are already held. Both locks live in
 * fields so that onDestroy can release them, and the service cannot be bound.
 */
package com.obletro.lumiere

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import app.cast.Api26Calls
import app.foreground.ForegroundServices
import app.notifications.NotificationChannels
import app.pause.ChannelSupport

class CastProxyService : Service() {
    private var wakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when the lookup returns null, so repeated start commands
            // do not create it again.
            if (NotificationChannels.castProxyChannel(manager) == null) {
                ChannelSupport.beforeChannelCreation()
                manager.createNotificationChannel(Api26Calls.createCastProxyChannel())
            }
        }
        // Below API 26 there are no channels, so the deprecated constructor without a channel is
        // used.
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Api26Calls.newCastNotificationBuilder(this)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        val notification = builder
            .setContentTitle("Diffusion en cours")
            .setContentText("Votre téléphone transmet la vidéo à la TV.")
            .setSmallIcon(android.R.drawable.stat_sys_upload)
            .setOngoing(true)
            .build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ForegroundServices.startCastProxy(this, notification)
        } else {
            // Below API 29 the service goes to the foreground directly, with notification id 4711.
            startForeground(4711, notification)
        }
        // Verrous CPU et Wi-Fi tenus tant que le service tourne.
        if (wakeLock == null) {
            val power = getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKE_LOCK_TAG).apply {
                setReferenceCounted(false)
                // With the timed acquire, the system drops the lock after 21,600,000 ms (6 × 60 ×
                // 60 × 1000) even if onDestroy never runs.
                acquire(WAKE_LOCK_TIMEOUT_MS)
            }
        }
        if (wifiLock == null) {
            val wifi = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
            wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, WIFI_LOCK_TAG).apply {
                setReferenceCounted(false)
                // The Wi-Fi lock has no timeout and is held until onDestroy.
                acquire()
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        try {
            // The isHeld check skips a wake lock that has already timed out, and swallowed
            // exceptions let the other release and super.onDestroy still run.
            wakeLock?.takeIf { it.isHeld }?.release()
        } catch (ignored: Exception) {
        }
        try {
            wifiLock?.takeIf { it.isHeld }?.release()
        } catch (ignored: Exception) {
        }
        wakeLock = null
        wifiLock = null
        super.onDestroy()
    }

    companion object {
        private const val WAKE_LOCK_TAG = "sublimetv:cast-proxy"
        private const val WIFI_LOCK_TAG = "sublimetv:cast-proxy"
        // Durée maximale du verrou CPU : 6 h.
        private const val WAKE_LOCK_TIMEOUT_MS = 6L * 60 * 60 * 1000
    }
}
