/*
 * Robolectric tests that fill and save AlarmInsertActivity through saveAlarm and check what the
 * shadow AlarmManager holds. One test counts and times the scheduled doses, one checks that an
 * empty name is refused with nothing scheduled, and one fires the earliest alarm and follows its
 * notification from SplashActivity to MainActivity to DoseActivity. tomorrow is taken when the
 * test instance is created, so every date is relative to the moment the test runs. Servers are
 * started before each test and the database is reset after it.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.open
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.shownMessage
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar

/** The new-alarm screen: its doses scheduled with AlarmManager, and the notification one of them shows. */
@RunWith(RobolectricTestRunner::class)
class AlarmInsertActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the shadow of the application's AlarmManager again.
     */
    private val alarmManager get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    /**
     * Only the date of this Calendar is used; the time of day comes from the hour fields.
     */
    private val tomorrow = Calendar.getInstance().apply { add(Calendar.DATE, 1) }

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    /** Fills the form for 3 times a day (07:00, 13:00, 21:00) for two days from tomorrow, and saves. */
    private fun saveAlarm(name: String): AlarmInsertActivity {
        val form = Robolectric.buildActivity(AlarmInsertActivity::class.java).setup().get()
        form.findViewById<TextView>(R.id.inputName).text = name
        // The start date is typed in dd/MM/yyyy form.
        form.findViewById<TextView>(R.id.inputInitDate).text = SimpleDateFormat("dd/MM/yyyy").format(tomorrow.time)
        form.findViewById<TextView>(R.id.inputInitHour).text = "07:00"
        val intervals = form.findViewById<Spinner>(R.id.spinnerInterval)
        // first throws NoSuchElementException when no item has this label, so a renamed option
        // fails here.
        intervals.setSelection((0 until intervals.count).first { intervals.getItemAtPosition(it) == "3x ao dia" })
        form.findViewById<TextView>(R.id.inputFirstHour).text = "07:00"
        form.findViewById<TextView>(R.id.inputSecondHour).text = "13:00"
        form.findViewById<TextView>(R.id.inputThirdHour).text = "21:00"
        val durations = form.findViewById<Spinner>(R.id.spinnerDuration)
        durations.setSelection((0 until durations.count).first { durations.getItemAtPosition(it) == "2 dias" })
        // The click is not waited on; callers wait for what the save leads to.
        form.findViewById<Button>(R.id.btnSave).performClick()
        return form
    }

    @Test
    fun anAlarmThreeTimesADayForTwoDaysSchedulesSixDoses() {
        val form = saveAlarm("Amoxicilina")
        // Three doses a day over two days makes six alarms.
        waitUntil { alarmManager.scheduledAlarms.size == 6 }
        assertTrue(form.isFinishing)

        val format = SimpleDateFormat("dd HH:mm")
        // The first two characters of "dd HH:mm" are the day of the month.
        val day1 = format.format(tomorrow.time).take(2)
        val day2 = format.format(Calendar.getInstance().apply { add(Calendar.DATE, 2) }.time).take(2)
        // Sorted by trigger time, day 1's three hours come first, then day 2's.
        assertEquals(listOf("$day1 07:00", "$day1 13:00", "$day1 21:00", "$day2 07:00", "$day2 13:00", "$day2 21:00"),
                alarmManager.scheduledAlarms.sortedBy { it.triggerAtMs }.map { format.format(it.triggerAtMs) })
        // RTC_WAKEUP means each time is wall-clock time and wakes the device.
        assertTrue(alarmManager.scheduledAlarms.all { it.type == AlarmManager.RTC_WAKEUP })
    }

    @Test
    fun anAlarmWithoutANameIsRefused() {
        val form = saveAlarm("")
        waitUntil { form.shownMessage != null }
        assertEquals(form.getString(R.string.error_require_field, form.getString(R.string.hint_alarm_name)), form.shownMessage)
        assertFalse(form.isFinishing)
        // A refused form schedules nothing.
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
    }

    @Test
    fun theDoseNotificationOpensTheDoseScreen() {
        saveAlarm("Dipirona")
        waitUntil { alarmManager.scheduledAlarms.size == 6 }
        // Fires the earliest dose, day 1 at 07:00; after the wait for six alarms the list is not
        // empty, so the !! holds.
        alarmManager.fireAlarm(alarmManager.scheduledAlarms.minByOrNull { it.triggerAtMs }!!)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        waitUntil { notifications.allNotifications.isNotEmpty() }
        // single fails unless exactly one notification was posted.
        val notification = notifications.allNotifications.single()
        assertEquals("Hora do seu medicamento", shadowOf(notification).contentTitle)
        // The text begins with the alarm's name followed by " - ".
        assertTrue(shadowOf(notification).contentText.startsWith("Dipirona - "))
        assertEquals(app.getString(R.string.alarm_notification_channel_id), notification.channelId)

        // The tap: Splash, then Main, then the alarm's doses
        App.userPrefs.loginSkipped = true
        // savedIntent is the intent inside the notification's PendingIntent, so the splash screen
        // starts as the tap would start it.
        Robolectric.buildActivity(SplashActivity::class.java, shadowOf(notification.contentIntent).savedIntent).setup()
        val main = open<MainActivity>(nextStartedActivity())
        // MainActivity in turn starts the dose screen for that alarm.
        val toDoses: Intent = shadowOf(main).nextStartedActivity
        assertEquals(DoseActivity::class.java.name, toDoses.component!!.className)
        val doses = Robolectric.buildActivity(DoseActivity::class.java, toDoses).setup().get()
        // The dose screen's title becomes the alarm's name.
        waitUntil { doses.supportActionBar!!.title == "Dipirona" }
    }
}
