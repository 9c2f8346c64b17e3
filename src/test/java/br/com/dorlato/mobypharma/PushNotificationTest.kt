package br.com.dorlato.mobypharma

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import br.com.dorlato.mobypharma.support.nextStartedActivity
import br.com.dorlato.mobypharma.support.open
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.signInSeedCustomer
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.OrderDetailActivity
import br.com.dorlato.mobypharma.view.activity.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A push builds its notification by type; its tap opens the splash, which routes it. */
@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        startStandInServers()
        signInSeedCustomer()
        // The logged flag in the user preferences is set directly as well, so screens that read it
        // treat the session as signed in.
        App.userPrefs.logged = true
    }

    @After
    fun closeDb() = resetAppDb()

    private fun receive(vararg data: Pair<String, String>): Notification {
        // Robolectric builds and creates the service so it has its context, and the message is
        // then handed to it directly.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
                .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } }))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification may be posted after onMessageReceived returns, so this polls until one
        // is there.
        waitUntil { manager.allNotifications.isNotEmpty() }
        // single fails the test if the push raised no notification or more than one.
        return manager.allNotifications.single()
    }

    /** Taps the notification: the splash it opens sends the user on to Main, which opens. */
    private fun tap(notification: Notification): MainActivity {
        // The shadow PendingIntent keeps the Intent it was built with, which is what a tap would
        // send.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        // setup takes the splash through create, start and resume, which is where it routes the
        // push on.
        Robolectric.buildActivity(SplashActivity::class.java, intent).setup()
        // The activity the splash started is passed to open, and the resulting MainActivity is
        // returned for the callers to inspect.
        return open(nextStartedActivity())
    }

    @Test
    fun orderStatusPushOpensThatOrdersDetail() {
        // Here TipoPush 1 is the order-status push: its title comes from notification.title, its
        // text from message, and PedidoId names the order.
        val notification = receive("TipoPush" to "1", "PedidoId" to "1", "message" to "Seu pedido foi orçado.",
                "notification.title" to "Pedido 1001")
        assertEquals("Pedido 1001", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Seu pedido foi orçado.", notification.extras.getString(Notification.EXTRA_TEXT))

        // The chain runs from splash to Main, and Main then starts the order detail, which the
        // next started activity shows.
        tap(notification)
        val detail = nextStartedActivity()
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        // The order id reaches the detail screen as the string extra EXTRA_ID.
        assertEquals("1", detail.getStringExtra("EXTRA_ID"))
    }

    @Test
    fun newsPushOpensTheNewsTab() {
        // The image can't be fetched: the notification comes without it
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // TipoPush 2 is the news push: title and body fill the notification, and badge sets its
        // number.
        val notification = receive("TipoPush" to "2", "title" to "Campanha de vacinação", "body" to "Vacine-se nas nossas lojas.",
                "badge" to "3", "image" to "https://www.farmacia.example/img/gripe.jpg")
        assertEquals("Campanha de vacinação", notification.extras.getString(Notification.EXTRA_TITLE))
        // The badge string "3" becomes the notification's number 3.
        assertEquals(3, notification.number)

        val main = tap(notification)
        // Main opens on page 2 of its ViewPager, the news tab.
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun pushNamingNoScreenOfTheAppOpensMain() {
        // This push has no TipoPush, and its view value names no screen of the app.
        val main = tap(receive("view" to "Promocoes", "title" to "Ofertas da semana", "body" to "Descontos em vitaminas."))
        // Main stays on its first page.
        assertEquals(0, main.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }
}
