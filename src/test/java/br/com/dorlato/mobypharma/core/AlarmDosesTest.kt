/*
 * Checks the dose times generated for each interval kind by running an alarm through
 * AlarmViewModel's validation and insert, then reading the doses back through DoseViewModel. The
 * doses helper fixes the start and the duration, so each test varies only the interval id and the
 * hour fields. Both view models come from the one ViewModelStore the instance holds, and the store
 * is reset after each test.
 */
package br.com.dorlato.mobypharma.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import br.com.dorlato.mobypharma.core.factory.AlarmViewModelFactory
import br.com.dorlato.mobypharma.core.factory.DoseViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil.IntervalId
import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.core.viewmodel.DoseViewModel
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.support.await
import br.com.dorlato.mobypharma.support.resetAppDb
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * An alarm validated and saved as the new-alarm screen does, its doses listed back as the dose
 * screen does.
 */
@RunWith(RobolectricTestRunner::class)
class AlarmDosesTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val store = ViewModelStore()
    /**
     * These are getters, but ViewModelProvider returns the instance already kept in store, so
     * every call after the first gives back the same view model.
     */
    private val alarmViewModel get() = ViewModelProvider(store, AlarmViewModelFactory(app)).get(AlarmViewModel::class.java)
    private val doseViewModel get() = ViewModelProvider(store, DoseViewModelFactory(app)).get(DoseViewModel::class.java)

    @After
    fun closeDb() = resetAppDb()

    /** Starts on 1 Jan 2030 at 08:00 for two days; gives the saved doses as "dd HH:mm". */
    private fun doses(intervalo: String, hora1: String? = null, hora2: String? = null, hora3: String? = null): List<String> {
        // The seconds are set to zero, but the milliseconds stay as the clock gave them; the
        // minute-level format below hides them.
        val start = Calendar.getInstance().apply { set(2030, Calendar.JANUARY, 1, 8, 0, 0) }.time
        val alarm = AlarmModel(nome = "Amoxicilina", dataInicio = start, intervalo = intervalo, duracao = 2,
                hora1 = hora1, hora2 = hora2, hora3 = hora3)
        // null from validateAlarm means the alarm passed validation, the check made before saving.
        assertEquals(null, alarmViewModel.validateAlarm(alarm).await())
        val id = alarmViewModel.insertAlarm(alarm).await()!!
        // Only the DoseModel entries of the returned list are kept and checked.
        val doses = doseViewModel.getList(id).await()!!.filterIsInstance<DoseModel>()
        // A freshly saved alarm has every dose remaining, so dosesRestantes must equal the number
        // of doses listed.
        assertEquals(doses.size, (alarmViewModel.get(id).await() as AlarmModel).dosesRestantes)
        val format = SimpleDateFormat("dd HH:mm")
        return doses.map { format.format(it.data) }
    }

    /**
     * _1x gives one dose a day at the start time, 08:00 on days 01 and 02.
     */
    @Test
    fun onceADay() = assertEquals(listOf("01 08:00", "02 08:00"), doses(IntervalId._1x.intervalId))

    @Test
    fun twiceAndThreeTimesADayAtTheirHours() {
        // With _2x and _3x the times come from hora1 to hora3, not from the start hour: the 3x
        // case begins at 07:00 although the alarm starts at 08:00.
        assertEquals(listOf("01 08:00", "01 20:00", "02 08:00", "02 20:00"),
                doses(IntervalId._2x.intervalId, "08:00", "20:00"))
        assertEquals(listOf("01 07:00", "01 13:00", "01 21:00", "02 07:00", "02 13:00", "02 21:00"),
                doses(IntervalId._3x.intervalId, "07:00", "13:00", "21:00"))
    }

    @Test
    fun everyEightHours() = assertEquals(listOf("01 08:00", "01 16:00", "02 00:00", "02 08:00", "02 16:00", "03 00:00"),
            doses(IntervalId._8h.intervalId))
}
