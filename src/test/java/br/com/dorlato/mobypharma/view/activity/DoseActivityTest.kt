/*
 * Robolectric tests that store an alarm through AlarmViewModel and open DoseActivity on its id.
 * One marks the first dose taken and checks the scheduled alarms, the stored doses and the row's
 * label; the other edits the alarm from the menu through AlarmUpdateActivity and checks the alarms
 * and stored data again. State is checked through the shadow AlarmManager and the App.db DAOs read
 * inside io. No servers are started here, and the database is reset after each test.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AlarmViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil.IntervalId
import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.support.await
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.shownMessage
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.support.withText
import br.com.dorlato.mobypharma.view.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** An alarm's doses: one marked taken, the alarm edited from the dose screen's menu. */
@RunWith(RobolectricTestRunner::class)
class DoseActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the shadow again.
     */
    private val alarmManager get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @After
    fun closeDb() = resetAppDb()

    /** Once a day at 08:00 for two days from tomorrow, saved as the new-alarm screen saves it. */
    private fun alarmId(): Long {
        // Tomorrow with hour and minute set to 08:00.
        val start = Calendar.getInstance().apply { add(Calendar.DATE, 1); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0) }
        // Once a day for two days gives two doses.
        val alarm = AlarmModel(nome = "Losartana", dataInicio = start.time, intervalo = IntervalId._1x.intervalId, duracao = 2)
        // A fresh ViewModelStore gives a view model tied to no activity; the stored alarm's id is
        // awaited, and !! fails if none comes back.
        return ViewModelProvider(ViewModelStore(), AlarmViewModelFactory(app)).get(AlarmViewModel::class.java)
                .insertAlarm(alarm).await()!!
    }

    private fun doseScreen(id: Long): DoseActivity {
        val screen = Robolectric.buildActivity(DoseActivity::class.java,
                Intent().putExtra(DoseActivity.EXTRA_ID, id).putExtra(DoseActivity.EXTRA_TITLE, "Losartana")).setup().get()
        // Dose 2 is the last of the two rows, so waiting for it means both are shown.
        waitUntil { screen.window.decorView.withText("Dose 2") != null }
        return screen
    }

    /** The tappable row of the dose with this label. */
    private fun doseRow(screen: DoseActivity, label: String): View {
        var row = screen.window.decorView.withText(label)!!
        // Climbs to the layoutGroup view; a label with no such ancestor ends in a
        // ClassCastException at the window's root.
        while (row.id != R.id.layoutGroup) row = row.parent as View
        return row
    }

    @Test
    fun marksADoseTaken() {
        val id = alarmId()
        val screen = doseScreen(id)
        // One scheduled alarm per dose: one a day for two days.
        assertEquals(2, alarmManager.scheduledAlarms.size)

        doseRow(screen, "Dose 1").performClick()
        // Taking the dose is confirmed with the dialog's positive button.
        screen.getAlertDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The taken dose's alarm is removed, leaving the other dose's.
        waitUntil { alarmManager.scheduledAlarms.size == 1 }
        // Index 0 is read as Dose 1 and index 1 as Dose 2.
        val doses = io { App.db.doseDao().getList(id).blockingFirst() }
        assertNotNull(doses[0].dataTomada)
        assertEquals(null, doses[1].dataTomada)
        // The row's date label changes to begin with "Tomada em".
        waitUntil { doseRow(screen, "Dose 1").findViewById<TextView>(R.id.labelDoseDate).text.startsWith("Tomada em") }
        // A taken dose locks the alarm
        assertFalse(shadowOf(screen).optionsMenu.findItem(R.id.action_edit).isVisible)
    }

    @Test
    fun editsTheAlarmFromTheDoseScreen() {
        val id = alarmId()
        val screen = doseScreen(id)
        val menu = shadowOf(screen).optionsMenu
        assertTrue(menu.findItem(R.id.action_edit).isVisible)
        // Runs the edit item as a tap on it would.
        menu.performIdentifierAction(R.id.action_edit, 0)
        // The recorded intent is removed from the shadow, and its intent is reused at the end for
        // receiveResult.
        val toForm = shadowOf(screen).nextStartedActivityForResult
        val form = Robolectric.buildActivity(AlarmUpdateActivity::class.java, toForm.intent).setup().get()
        // The form loads the stored alarm on its own, so the name is waited for before it is
        // overwritten.
        waitUntil { form.findViewById<TextView>(R.id.inputName).text.toString() == "Losartana" }

        form.findViewById<TextView>(R.id.inputName).text = "Losartana 50 mg"
        val intervals = form.findViewById<Spinner>(R.id.spinnerInterval)
        intervals.setSelection((0 until intervals.count).first { intervals.getItemAtPosition(it) == "2x ao dia" })
        form.findViewById<Button>(R.id.btnSave).performClick()
        waitUntil { form.isFinishing }

        // The old doses' notifications gave way to the new doses', 08:00 and 20:00 on both days
        assertEquals(4, alarmManager.scheduledAlarms.size)
        // The alarm is changed in place and keeps its id.
        assertEquals("Losartana 50 mg", io { App.db.alarmDao().get(id).blockingFirst() }.nome)
        // Twice a day for two days makes four doses.
        assertEquals(4, io { App.db.doseDao().getList(id).blockingFirst() }.size)
        // The dose screen closes with the form
        shadowOf(screen).receiveResult(toForm.intent, shadowOf(form).resultCode, null)
        // Receiving the form's result code finishes the dose screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anAlarmThatCannotBeFoundShowsItsError() {
        // No alarm is stored with id 999.
        val form = Robolectric.buildActivity(AlarmUpdateActivity::class.java, Intent().putExtra(AlarmUpdateActivity.EXTRA_ID, 999L)).setup().get()
        waitUntil { form.shownMessage != null }
        assertEquals(form.getString(R.string.error_alarm_load), form.shownMessage)
    }
}
