/*
 * Walks the app screen by screen and records each one. It starts the server, launches the
 * manifest's launcher activity in Robolectric and lets it run for SETTLE_MS. It then saves a PNG
 * of the screen, prints its shown texts and opens whatever activity that screen started. The loop
 * stops when nothing starts within WAIT_MS or after MAX_SCREENS screens. runFor and
 * waitForNextActivity both advance the main looper in step with real time, so posted work and
 * background threads make progress together.
 */
package br.com.dorlato.mobypharma.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.dorlato.mobypharma.support.startStandInServers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command's host part (README: `mvn -B test -Pstart`): starts the stand-in servers,
 * launches the app's launcher activity in Robolectric and follows the screens the app itself
 * opens, writing a PNG of each into target/screens/ and printing its visible texts.
 */
@RunWith(org.robolectric.RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        startStandInServers()
        val app = RuntimeEnvironment.getApplication()
        // The folder is emptied on every run, so it holds only this run's screens.
        val dir = File("target/screens").apply { deleteRecursively(); mkdirs() }
        // Each round of the loop replaces this with the intent the previous screen started.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: error("no launcher activity in the manifest")
        var count = 0
        while (intent != null && count < MAX_SCREENS) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            // The pause gives the screen's background calls time to fill it before the screenshot.
            runFor(SETTLE_MS)
            count++
            val name = "%02d-%s".format(count, type.simpleName)
            screenshot(activity, File(dir, "$name.png"))
            println("== screen $name")
            visibleTexts(activity.window.decorView).forEach { println("   $it") }
            // A null here, when nothing started within WAIT_MS, ends the loop.
            intent = waitForNextActivity(WAIT_MS)
        }
        println("== ${count} screen(s) written to ${dir.absolutePath}")
    }

    /** Lets the main looper (its clock moving with real time) and the app's background work run for a while. */
    private fun runFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            // The loop idles 20 ms of looper time, then sleeps 20 ms of real time, so delayed
            // messages fire at about the pace the wall clock runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun waitForNextActivity(ms: Long): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Takes the next queued started-activity intent, if any, and returns at once.
            app.nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // A decor view that has no size yet falls back to 720 by 1280 pixels, so createBitmap
        // always gets a positive size.
        val width = root.width.takeIf { it > 0 } ?: 720
        val height = root.height.takeIf { it > 0 } ?: 1280
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality argument does not change the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun visibleTexts(view: View): List<String> = when {
        // isShown also checks the view's ancestors, so a hidden subtree adds nothing.
        !view.isShown -> emptyList()
        // A text that is empty after trimming is dropped.
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        // Children are visited depth-first in their drawing order.
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        /**
         * Upper bound on screens written, which also stops a loop of screens that keep starting
         * each other.
         */
        const val MAX_SCREENS = 6
        const val SETTLE_MS = 1500L
        const val WAIT_MS = 8000L
    }
}
