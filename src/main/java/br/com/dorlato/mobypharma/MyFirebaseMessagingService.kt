/*
 * Shows a Firebase push message as a high-priority notification that opens SplashActivity with the
 * message's fields as extras. onCreate reads the channel id and name once. onMessageReceived then
 * merges the notification payload and the data payload into one bundle, adds routing fields chosen
 * by the TipoPush value, and builds the notification from that bundle. When the bundle holds an
 * image, Picasso loads it on the main thread and the notification is posted from the load
 * callback: as a big picture on success, or as plain text on failure. Without an image it is
 * posted at once.
 */
package br.com.dorlato.mobypharma

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.core.app.NotificationCompat

import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.view.activity.SplashActivity

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private lateinit var stringUtil: StringUtil
    private lateinit var CHANNEL_ID: String
    private lateinit var CHANNEL_NAME: String

    /**
     * pendingTargets is shared by all instances and holds each Picasso Target until its load ends.
     * Picasso keeps only a weak reference to a Target, so a Target with no other reference could
     * be collected before its callback runs.
     */
    companion object {
        val TIPO_PUSH = "TipoPush"
        private val pendingTargets = mutableSetOf<Target>()
    }

    override fun onCreate() {
        super.onCreate()
        stringUtil = StringUtil(application)
        CHANNEL_ID = stringUtil.getString(R.string.default_notification_channel_id)
        CHANNEL_NAME = stringUtil.getString(R.string.default_notification_channel_name)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val bundle = Bundle()

        // Title and body are taken only when the message carries a notification payload.
        remoteMessage.notification?.let{
            bundle.putString(EnumNotificationUtil.Fields.BODY.string, remoteMessage.notification!!.body)
            bundle.putString(EnumNotificationUtil.Fields.TITLE.string, remoteMessage.notification!!.title)
        }

        val data: Map<String, String> = remoteMessage.data

        if (data.isNotEmpty()) {

            // Data entries are copied after the notification fields, so a data key equal to the
            // TITLE or BODY key overrides that field.
            for ((key, value) in data.entries) {
                bundle.putString(key, value)
            }

            // Type "1" routes to OrderDetail, using PedidoId as the id and message as the body.
            // Type "2" routes to Main. Any other or missing type leaves the bundle as received.
            when(bundle.getString(TIPO_PUSH) ) {
                "1" -> {
                    bundle.putString(EnumNotificationUtil.Fields.VIEW.string, "OrderDetail")
                    bundle.putString("EXTRA_ID", bundle.getString("PedidoId"))
                    bundle.putString(EnumNotificationUtil.Fields.BODY.string, bundle.getString("message"))
                }
                "2" -> {
                    bundle.putString(EnumNotificationUtil.Fields.VIEW.string, "Main")
                    bundle.putString(EnumNotificationUtil.Fields.EXTRA_ID.string, "2")
                }
            }
        }

        val intent = Intent()
        intent.setClassName(applicationContext.packageName, SplashActivity::class.java.name)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtras(bundle)

        // Every push uses request code 0 with FLAG_CANCEL_CURRENT, so each one cancels the
        // previous push's PendingIntent and only the newest extras remain reachable.
        val pendingIntent  = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)

        val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()
            val mChannel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            nm.createNotificationChannel(mChannel)
        }

        val sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val builder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setContentTitle(bundle.getString(EnumNotificationUtil.Fields.TITLE.string))
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.img_logo)
            .setSound(sound)
            .setContentText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
            .setContentIntent(pendingIntent)

        builder.priority = NotificationCompat.PRIORITY_HIGH

        if (bundle.getString(EnumNotificationUtil.Fields.BADGE.string) != null) {
            // A BADGE value that is not a whole number makes toInt throw.
            builder.setNumber(bundle.getString(EnumNotificationUtil.Fields.BADGE.string)!!.toInt())
        }

        if (bundle.getString(EnumNotificationUtil.Fields.IMAGE.string) != null) {

            val target = object : Target {
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    // On failure the push still appears, only without the image.
                    pendingTargets.remove(this)
                    builder.setContentText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
                    notify(nm, builder)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    // Removing the target in both callbacks lets it be collected once its load has
                    // finished.
                    pendingTargets.remove(this)
                    val bigPicStyle = NotificationCompat.BigPictureStyle()
                    bigPicStyle.setSummaryText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
                    bigPicStyle.bigPicture(bitmap)

                    builder.setStyle(bigPicStyle)
                    notify(nm, builder)
                }
            }

            // Picasso must load into the target on the main thread
            Handler(Looper.getMainLooper()).post {
                // The target is added before into is called, so if Picasso delivers a cached
                // bitmap at once, the removal in the callback still comes after this add.
                pendingTargets.add(target)
                Picasso.get().load(bundle.getString(EnumNotificationUtil.Fields.IMAGE.string)).into(target)
            }

        } else {
             builder.setContentText(bundle.getString(EnumNotificationUtil.Fields.BODY.string))
             notify(nm, builder)
        }
    }

    private fun notify(nm: NotificationManager, builder: NotificationCompat.Builder) {
        // The id is always 101, so each new push replaces the push notification currently shown
        // instead of stacking beside it.
        nm.notify(101, builder.build())
    }

}
