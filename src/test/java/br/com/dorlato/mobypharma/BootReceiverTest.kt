/*
 * Checks that BootReceiver schedules again only the doses of an alarm that are still ahead and not
 * taken. The test saves an alarm through AlarmViewModel, whose insert also stores the doses, and
 * marks one future dose taken through DoseViewModel. It then empties the shadow AlarmManager's
 * schedule to stand for the reboot and sends the boot broadcast. resetAppDb after each test leaves
 * the next one an empty store.
 */
package br.com.dorlato.mobypharma

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import br.com.dorlato.mobypharma.core.factory.AlarmViewModelFactory
import br.com.dorlato.mobypharma.core.factory.DoseViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil.IntervalId
import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.core.viewmodel.DoseViewModel
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.support.await
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** After a reboot the doses still ahead and not taken are scheduled again. */
@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {

    /**
     * These are getters rather than stored values, so each access reads the application
     * Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    /**
     * The Robolectric shadow exposes scheduledAlarms, which the real AlarmManager does not.
     */
    private val alarmManager get() = shadowOf(manager)

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun onlyThePendingDosesAreScheduledAgain() {
        // Every 24 h from 36 h ago: two doses past, two ahead
        val start = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, -36) }
        val store = ViewModelStore()
        val id = ViewModelProvider(store, AlarmViewModelFactory(app)).get(AlarmViewModel::class.java)
                .insertAlarm(AlarmModel(nome = "Omeprazol", dataInicio = start.time, intervalo = IntervalId._24h.intervalId, duracao = 4))
                .await()!!
        // The doses are read straight from the DAO inside io, taking the first list the Flowable
        // emits.
        val doses = io { App.db.doseDao().getList(id).blockingFirst() }
        // duracao 4 at 24 h from 36 h ago gives doses at -36 h, -12 h, +12 h and +36 h, so indices
        // 2 and 3 are the two ahead.
        assertEquals(4, doses.size)
        // The first dose ahead is taken early
        ViewModelProvider(store, DoseViewModelFactory(app)).get(DoseViewModel::class.java).setDoseTomada(doses[2]).await()

        // The reboot loses every scheduled alarm
        alarmManager.scheduledAlarms.forEach { manager.cancel(it.operation) }
        // The schedule is confirmed empty here, so the waitUntil below can only end once the
        // receiver has scheduled something.
        assertEquals(0, alarmManager.scheduledAlarms.size)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))

        // This polls rather than checking at once, so the test does not depend on the receiver
        // scheduling before onReceive returns.
        waitUntil { alarmManager.scheduledAlarms.isNotEmpty() }
        // There is exactly one alarm, at doses[3]'s time: doses[0] and doses[1] are past, and
        // doses[2] was taken, so it is left out.
        assertEquals(listOf(doses[3].data.time), alarmManager.scheduledAlarms.map { it.triggerAtMs })
    }
}
