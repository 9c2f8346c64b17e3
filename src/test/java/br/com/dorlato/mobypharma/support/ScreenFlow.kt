package br.com.dorlato.mobypharma.support

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.view.activity.BaseActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The next screen the app starts, waiting for it. */
fun nextStartedActivity(): Intent {
    var next: Intent? = null
    waitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
    return next!!
}

/** Opens the screen the intent names, as the system would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** The message of the last dialog the screen opened with showMessage or confirm, or null. */
val BaseActivity.shownMessage: String?
    get() = getAlertDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/**
 * Sets ZoneSettings' fields (read once from R.string.zoneSettings, empty here: zones off) by name;
 * the returned function puts them back.
 */
fun setZoneSettings(vararg values: Pair<String, Any?>): () -> Unit {
    val fields = values.map { ZoneSettings::class.java.getDeclaredField(it.first).apply { isAccessible = true } }
    val before = fields.map { it.get(null) }
    fields.forEachIndexed { i, field -> field.set(null, values[i].second) }
    return { fields.forEachIndexed { i, field -> field.set(null, before[i]) } }
}
