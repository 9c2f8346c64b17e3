package br.com.dorlato.mobypharma.data.model

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import br.com.dorlato.mobypharma.AlarmService
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumNotificationUtil

import java.util.Calendar
import java.util.Date

class DoseModel(var id: Long = 0,
                var alarmID: Long = 0,
                var data: Date = DateUtil.dateNow(),
                var dataTomada: Date? = null,
                var notificationID: Int? = null,
                var numeroDose: Int = 0) : IModel {

    /**
     * Rebuilds the same component, category and request code used by addNotification, so the
     * PendingIntent matches the scheduled one; extras play no part in matching. Throws if
     * notificationID is null.
     */
    fun deleteNotification(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmService::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        //Cancela o alarme agendado com o mesmo notificationID
        val pendingIntent = PendingIntent.getBroadcast(context, notificationID!!, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // Cancelling the PendingIntent and the alarm both stops any pending delivery of this dose.
        pendingIntent.cancel()
        alarmManager.cancel(pendingIntent)
    }


    /**
     * *Método para adicionar uma notification ao alarme
     *  Usa RTC_WAKEUP - Acorda o aparelho e executa a notificação.
     *
     * @param context necessário para notificações
     */
    fun addNotification(context: Context, alarmModel: AlarmModel, addOld : Boolean = false) {
        // Seconds are zeroed so a dose later in the current minute is not treated as past. For
        // example, at 10:15:42 a dose at 10:15:30 is still scheduled.
        val rightNow = Calendar.getInstance()
        rightNow.set(Calendar.SECOND, 0)
        // Past doses are skipped unless addOld asks to keep them.
        if (!addOld && this.data < rightNow.time) {// se a data do notification for menor que a data atual
            return
        }

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmService::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        val notificationTitle = context.getString(R.string.label_dose_title_default_notification)
        val notificationDescription = alarmModel.nome + " - " + DateUtil.formatDate(this.data, context.getString(R.string.format_dose_date_full))

        //colocando extra no intent para tratar o click na notificação
        intent.putExtra(AlarmService.Fields.EXTRA_TITLE.string, notificationTitle)
        intent.putExtra(AlarmService.Fields.EXTRA_DESCRIPTION.string, notificationDescription)

        intent.putExtra(EnumNotificationUtil.Fields.EXTRA_ID.string, alarmModel.id)
        // Throws if notificationID is null, before anything is scheduled.
        intent.putExtra(EnumNotificationUtil.Fields.NOTIFICATION_ID.string, notificationID!!)

        try {
            // The same request code with FLAG_UPDATE_CURRENT replaces the extras of an existing
            // alarm for this dose instead of adding a second one.
            val pendingIntent = PendingIntent.getBroadcast(context, notificationID!!, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, this.data.time, pendingIntent)
        } catch (ex: Exception) {
            // Falls back to an inexact alarm so the dose is still notified; a failure there propagates.
            println("Error Add Notification: ${ex.message}")
            alarmManager.set(AlarmManager.RTC_WAKEUP, this.data.time,
                    PendingIntent.getBroadcast(context, notificationID!!, intent, PendingIntent.FLAG_UPDATE_CURRENT))
        }

    }
}
