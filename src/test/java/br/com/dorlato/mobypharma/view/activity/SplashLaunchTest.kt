/*
 * Checks two jobs the splash does at launch besides routing. It moves the older app's SQLite
 * reminders and doses into App.db, and it stores the Firebase push token and sends it to the
 * server. The older database file has to exist before the splash is built. The token test signs
 * the seeded customer in first, so the server can list the token under Seed.EMAIL. The servers are
 * started before each test, and the app database is reset after it.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.open
import br.com.dorlato.mobypharma.support.pushTokens
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.shownMessage
import br.com.dorlato.mobypharma.support.signInSeedCustomer
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** What the splash does before sending the user on: the older app's data, the push token. */
@RunWith(RobolectricTestRunner::class)
class SplashLaunchTest {

    /**
     * Read on every access, so it is always the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun firstLaunchMigratesTheOlderAppsAlarmsAndDoses() {
        // The older app's reminder: once a day for 3 days, its first dose taken
        val format = SimpleDateFormat(DateUtil.Format.DATE_FULL.string, Locale.ENGLISH)
        // Formats 8:00 on the given day of January 2030 in DateUtil's full-date format. The
        // English locale keeps the text independent of the machine's locale. For example, day(1)
        // is the start and the first dose, and day(2) is the next dose.
        val day = { d: Int -> format.format(Calendar.getInstance().apply { set(2030, Calendar.JANUARY, d, 8, 0, 0) }.time) }
        // Creates the databases folder if needed and writes the file under OmniChannel.db, the
        // name this test gives the older app's data.
        val file = app.getDatabasePath("OmniChannel.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE lembrete (id INTEGER PRIMARY KEY, nome TEXT, datainicio TEXT, intervalo TEXT, duracao TEXT, tipo INTEGER, " +
                    "proximadose TEXT, dosagemIntervaloIrregular INTEGER, hora1 TEXT, hora2 TEXT, hora3 TEXT)")
            db.execSQL("CREATE TABLE dose (id INTEGER PRIMARY KEY, lembreteid INTEGER, data TEXT, tomada INTEGER, datatomada TEXT)")
            // Reminder 7 is once a day for '3d', with type 1 and its next dose on day 2. The
            // assertions below expect it to arrive as duration 3 and tipo 0.
            db.execSQL("INSERT INTO lembrete VALUES (7, 'Amoxicilina', ?, '1x', '3d', 1, ?, 0, '', NULL, NULL)", arrayOf(day(1), day(2)))
            // Three doses for reminder 7, one per day, and only the first is marked taken with a
            // taken date.
            db.execSQL("INSERT INTO dose VALUES (1, 7, ?, 1, ?), (2, 7, ?, 0, NULL), (3, 7, ?, 0, NULL)", arrayOf(day(1), day(1), day(2), day(3)))
        }

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val onboarding = open<OnboardingActivity>(nextStartedActivity())

        // The migration finishes asynchronously, so the test polls until all three doses are in
        // the new database. Each read is wrapped in io.
        waitUntil { io { App.db.doseDao().getList().blockingFirst() }.size == 3 }
        val alarm = io { App.db.alarmDao().getList().blockingFirst() }.single()
        assertEquals("Amoxicilina", alarm.nome)
        assertEquals(0, alarm.tipo)
        assertEquals(3, alarm.duracao)
        // Sorted by date, the first dose keeps its taken time and the other two stay untaken.
        val doses = io { App.db.doseDao().getList(alarm.id).blockingFirst() }.sortedBy { it.data }
        assertNotNull(doses[0].dataTomada)
        assertNull(doses[1].dataTomada)
        assertNull(doses[2].dataTomada)

        // The migrated user is told once
        val message = app.getString(R.string.success_update_from_4_to_5)
        // The onboarding the splash started shows the migration message. A second onboarding,
        // opened fresh, must not show it again.
        assertEquals(message, onboarding.shownMessage)
        assertNotEquals(message, open<OnboardingActivity>(Intent(app, OnboardingActivity::class.java)).shownMessage)
    }

    @Test
    fun launchStoresThePushTokenAndRegistersItWithTheServer() {
        // Signs the seeded customer in and marks the prefs as logged, so the splash treats the
        // user as signed in.
        signInSeedCustomer()
        App.userPrefs.logged = true

        Robolectric.buildActivity(SplashActivity::class.java).setup()

        // The upload is asynchronous, so the server's token list for the seeded e-mail is polled
        // before the stored pref is checked.
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        waitUntil { token in pushTokens(Seed.EMAIL) }
        assertEquals(token, App.userPrefs.firebaseMessagingToken)
    }
}
