/*
 * Opens Main with sign-in skipped, selects its second tab and follows one alarm from insert to
 * delete. Along the way it checks the list's empty text, the search item's visibility and the
 * row's next-dose text. It also checks the alarms set on the system AlarmManager, read through
 * Robolectric's shadow, and the doses left in App.db. The alarm is added through the activity's
 * alarmViewModel. It is removed by long press, the action sheet and the confirmation, and every UI
 * change is awaited with waitUntil.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.app.AlarmManager
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil.IntervalId
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.support.await
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.support.withText
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.MainActivity
import com.google.android.material.tabs.TabLayout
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
import java.util.Calendar

/** The alarm tab: its list, next dose and search button follow an added alarm and a deleted one. */
@RunWith(RobolectricTestRunner::class)
class AlarmFragmentTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of the system AlarmManager, which exposes the alarms the app has set.
     */
    private val alarmManager get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun theListFollowsAnAddedAndADeletedAlarm() {
        App.userPrefs.loginSkipped = true
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        val list = main.findViewById<View>(R.id.viewpager)
        // The menu as the app bar shows it
        val appBar = main.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)
        // Waits for both the empty-list text and an inflated menu, because the search item is
        // looked up in the app bar's menu next.
        waitUntil { list.withText(main.getString(R.string.label_alarm_no_data)) != null && appBar.menu.size() > 0 }
        val searchAlarm = appBar.menu.findItem(R.id.action_search_alarm)
        // With no alarms there is nothing to search, so the item starts hidden.
        assertFalse(searchAlarm.isVisible)

        // Saved as the new-alarm screen saves it, while the tab is shown
        val start = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        // The start is tomorrow, once a day for 3 days. The test then expects three alarms set on
        // AlarmManager.
        main.alarmViewModel.insertAlarm(AlarmModel(nome = "Sinvastatina", dataInicio = start.time,
                intervalo = IntervalId._1x.intervalId, duracao = 3)).await()
        waitUntil { list.withText("Sinvastatina") != null }
        // With no dose taken yet, the row shows the first dose as the next one
        val nextDose = main.getString(R.string.label_alarm_next_dose) + ": " +
                DateUtil.formatDate(start.time, main.getString(R.string.format_dose_date_full))
        // No dose has been taken yet, so the row shows the first dose, formatted with
        // format_dose_date_full, as the next one.
        waitUntil { list.withText(nextDose) != null }
        assertTrue(searchAlarm.isVisible)
        assertEquals(3, alarmManager.scheduledAlarms.size)

        // Long press, the sheet's remove, then the confirmation
        var row = list.withText("Sinvastatina")!!
        // Climbs from the title text up to the row's root, R.id.layoutGroup, which is the view
        // that takes the long press.
        while (row.id != R.id.layoutGroup) row = row.parent as View
        row.performLongClick()
        waitUntil { main.alarmActionDialog.view != null }
        main.alarmActionDialog.requireView().findViewById<LinearLayout>(R.id.btnRemove).performClick()
        // getAlertDialog returns the confirmation that the remove action opens, and its positive
        // button confirms the delete.
        main.getAlertDialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil { list.withText("Sinvastatina") == null }
        assertTrue(list.withText(main.getString(R.string.label_alarm_no_data)) != null)
        assertFalse(searchAlarm.isVisible)
        // After the delete, no alarm stays set and the alarm's doses are gone from the database
        // too.
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
        assertTrue(io { App.db.doseDao().getList().blockingFirst() }.isEmpty())
    }
}
