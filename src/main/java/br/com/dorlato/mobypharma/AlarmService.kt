/*
 * Turns a fired alarm broadcast into a high-priority notification that opens the app at the dose
 * screen. onReceive copies the alarm's title, description and dose id into a bundle, names
 * DoseActivity as the view to show, and wraps the bundle in an intent for SplashActivity that
 * becomes the notification's content intent. The broadcast's notification id is used both as the
 * PendingIntent request code and as the id given to notify, so each alarm owns one notification
 * slot.
 */
package br.com.dorlato.mobypharma

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.view.activity.DoseActivity
import br.com.dorlato.mobypharma.view.activity.SplashActivity

class AlarmService : BroadcastReceiver() {

    /**
     * Set from string resources at the start of every onReceive, before the channel and the
     * builder read it.
     */
    private lateinit var CHANNEL_ID: String
    private lateinit var CHANNEL_NAME: String

    /**
     * Extra keys under which the sender of the alarm broadcast puts the title and the description.
     */
    enum class Fields(val string: String) {
        EXTRA_TITLE("EXTRA_TITLE"),
        EXTRA_DESCRIPTION("EXTRA_DESCRIPTION")
    }

    override fun onReceive(context: Context, intent: Intent) {

        CHANNEL_ID = context.getString(R.string.alarm_notification_channel_id)
        CHANNEL_NAME = context.getString(R.string.alarm_notification_channel_name)

        val bundle = Bundle()
        bundle.putString(EnumNotificationUtil.Fields.TITLE.string, intent.getStringExtra(AlarmService.Fields.EXTRA_TITLE.string))
        bundle.putString(EnumNotificationUtil.Fields.BODY.string, intent.getStringExtra(AlarmService.Fields.EXTRA_DESCRIPTION.string))
        bundle.putString(EnumNotificationUtil.Fields.VIEW.string, DoseActivity::class.java.simpleName)
        // The dose id arrives as a Long and is stored as text, so 42 becomes "42", and a missing
        // extra becomes "0".
        bundle.putString(EnumNotificationUtil.Fields.EXTRA_ID.string, intent.getLongExtra(EnumNotificationUtil.Fields.EXTRA_ID.string, 0).toString())

        // Falls back to 100 when the broadcast carries no notification id, so all such alarms
        // share one slot and replace each other.
        val notificationID = intent.getIntExtra(EnumNotificationUtil.Fields.NOTIFICATION_ID.string, 100)

        // This local shadows the incoming intent, which is why every extra is read above this
        // line.
        val intent = Intent()
        val className = SplashActivity::class.java.name
        intent.setClassName(context.packageName, className)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtras(bundle)

        // Each notification uses its id as request code, so FLAG_CANCEL_CURRENT only replaces the
        // PendingIntent of a notification with the same id.
        val pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH))
        }

        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(bundle.getString(EnumNotificationUtil.Fields.TITLE.string))
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.img_logo)
            .setSound(sound)
            .setContentText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
            .setContentIntent(pendingIntent)

        builder.priority = NotificationCompat.PRIORITY_HIGH

        if (bundle.getString(EnumNotificationUtil.Fields.BADGE.string) != null) {
            builder.setNumber(bundle.getString(EnumNotificationUtil.Fields.BADGE.string)!!.toInt())
        }

        nm.notify(notificationID, builder.build())

    }
}
