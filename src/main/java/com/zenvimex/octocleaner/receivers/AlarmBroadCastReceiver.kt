/*
 * Posts a notification whenever any broadcast arrives; tapping it opens SplashActivity through a
 * task-stack PendingIntent and dismisses it. On Android O and later, the builder uses CHANNEL_ID,
 * and the channel is created with the default notification sound before notify is called.
 */
package com.zenvimex.octocleaner.receivers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import com.zenvimex.octocleaner.R
import com.zenvimex.octocleaner.ui.splash.SplashActivity

class AlarmBroadCastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // This shadows the intent parameter, so the received intent's contents are never read.
        val intent = Intent(context, SplashActivity::class.java)

        val builder = TaskStackBuilder.create(context)
        builder.addNextIntent(intent)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent on every call.
        val pendingIntent = builder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        val build = Notification.Builder(context)
        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        // setChannelId exists only from API 26, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            build.setChannelId(CHANNEL_ID)
        }
        val notification = build
                .setContentTitle(context.getString(R.string.title_notefication))
                .setContentText(context.getString(R.string.detail_notification))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher_foreground)
                .setContentIntent(pendingIntent).build()

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel ID does not change its sound or importance; the
            // settings here apply only the first time.
            val mChannel = NotificationChannel(CHANNEL_ID, context.resources.getString(
                    R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            mChannel.setSound(soundUri,
                    AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build())
            nm.createNotificationChannel(mChannel)
        }
        // The fixed id 0 means each new notification replaces the previous one.
        nm.notify(0,  notification)



    }

    companion object{
        /**
         * Builder and channel must share this ID, or the notification is not shown on O and later.
         */
        private var CHANNEL_ID = "com.booster.channel"
    }
}
