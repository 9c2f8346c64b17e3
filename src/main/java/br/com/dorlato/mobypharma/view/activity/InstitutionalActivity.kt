/*
 * Shows a serialized SocialModel's HTML text as a styled, image-capable TextView body, with a
 * loading overlay until rendering starts. onCreate reads the model from the intent, wires two
 * LiveData observers to the views, then builds the Spanned on a background thread and posts it
 * back. The html and loading LiveData are the only channel between that thread and the UI, so
 * every write from the worker uses postValue. Remote images are sized to the screen width by an
 * ImageGetter, and the options menu gives Up navigation and an About screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.SocialModel

import java.io.InputStream
import java.net.URL

import org.jetbrains.anko.doAsync

class InstitutionalActivity : BaseActivity() {

    private lateinit var socialModel : SocialModel

    /**
     * Holds the finished Spanned; posted from the doAsync worker and applied to institutionalLabel
     * by the observer in onCreate.
     */
    private var html = MutableLiveData<Spanned>()
    /**
     * Drives both the mask and the progress views of viewLoading together; null counts as hidden.
     */
    private var loading = MutableLiveData<Boolean>()

    companion object {
        const val EXTRA_INSTITUTIONAL = "EXTRA_INSTITUTIONAL"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_institutional)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Throws if the extra is missing or of another type, so callers must put a SocialModel
        // under EXTRA_INSTITUTIONAL.
        socialModel = intent.getSerializableExtra(EXTRA_INSTITUTIONAL) as SocialModel

        this.html.observe(this, Observer {
            val label = this.findViewById<TextView>(R.id.institutionalLabel)
            label.text = it
        })

        this.loading.observe(this, Observer { it ->
            val show = it == true
            this.findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if (show) View.VISIBLE else View.GONE
            this.findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if (show) View.VISIBLE else View.GONE
        })
        // Set directly because this runs on the main thread, so the overlay shows before the
        // worker starts.
        loading.value = true;

        doAsync {

            // The trailing image makes the image getter run at least once, which hides the loading view
            socialModel.valor += "&lt;img src=&quot;./&quot; /&gt;"
            // Escaping every tag character and then decoding once with toString turns
            // entity-escaped markup back into literal tags; for example "<b>" becomes "&lt;b&gt;",
            // which the first fromHtml turns back into "<b>" text, which the second fromHtml then
            // renders as bold.
            socialModel.valor = socialModel.valor?.replace("<","&lt;")
            socialModel.valor = socialModel.valor?.replace(">","&gt;")
            socialModel.valor = socialModel.valor?.replace("\"","&quot;")

            // The two branches differ only in which fromHtml overload they call; the API 24+
            // overload takes the flags argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val html = Html.fromHtml(socialModel.valor,Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV).toString()
                this@InstitutionalActivity.html.postValue(Html.fromHtml(html, Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV, object : Html.ImageGetter {
                    override fun getDrawable(source: String): Drawable {
                        // Called once per img tag, on this worker thread, so postValue is
                        // required; the first call hides the overlay.
                        this@InstitutionalActivity.loading.postValue(false)
                        var drawable: Drawable
                        try {
                            val `is`: InputStream = URL(source).content as InputStream
                            drawable = `is`.use { Drawable.createFromStream(it, "") }

                            val width = Resources.getSystem().displayMetrics.widthPixels
                            val intrinsicWidth = drawable.intrinsicWidth
                            // Leaves 32dp of horizontal margin; for example a 1080px-wide screen
                            // at 420dpi gives 1080 - 84 = 996px.
                            val maxSideSize = width - convertDpToPixel(32f, this@InstitutionalActivity.applicationContext).toInt()

                            // Caps the image width at 1024px even on wider screens.
                            val newWidth = if (maxSideSize > 1024) 1024 else maxSideSize

                            // Keeps the aspect ratio: a 500x250 image at newWidth 996 gets height
                            // 996 / 500 * 250 = 498.
                            drawable!!.setBounds(0, 0, newWidth, (newWidth.toDouble() / intrinsicWidth * drawable.intrinsicHeight).toInt())
                        } catch (e: Exception) {
                            // Any failure to fetch, decode or size the image yields an invisible
                            // zero-size drawable, so rendering continues without it.
                            drawable = ColorDrawable(Color.TRANSPARENT)
                            drawable.setBounds(0, 0, 0, 0)
                        }
                        return drawable
                    }
                }, null))
            }else{
                val html = Html.fromHtml(socialModel.valor).toString()
                this@InstitutionalActivity.html.postValue(Html.fromHtml(html, object : Html.ImageGetter {
                    override fun getDrawable(source: String): Drawable {
                        this@InstitutionalActivity.loading.postValue(false)
                        var drawable: Drawable
                        try {
                            val `is`: InputStream = URL(source).content as InputStream
                            drawable = `is`.use { Drawable.createFromStream(it, "") }

                            val width = Resources.getSystem().displayMetrics.widthPixels
                            val intrinsicWidth = drawable.intrinsicWidth
                            val maxSideSize = width - convertDpToPixel(32f, this@InstitutionalActivity.applicationContext).toInt()

                            val newWidth = if (maxSideSize > 1024) 1024 else maxSideSize

                            drawable!!.setBounds(0, 0, newWidth, (newWidth.toDouble() / intrinsicWidth * drawable.intrinsicHeight).toInt())
                        } catch (e: Exception) {
                            drawable = ColorDrawable(Color.TRANSPARENT)
                            drawable.setBounds(0, 0, 0, 0)
                        }
                        return drawable
                    }
                }, null))
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_about, menu)
        // Opens AboutActivity; returning true marks the click as handled.
        menu.findItem(R.id.action_about).setOnMenuItemClickListener({
            val intent = Intent(applicationContext, AboutActivity::class.java)
            startActivity(intent)
            return@setOnMenuItemClickListener true
        })
        return true
    }

    fun convertDpToPixel(dp: Float, context: Context?): Float {
        val resources = context?.resources ?: Resources.getSystem()
        val metrics = resources.displayMetrics
        // Scales by densityDpi over the 160dpi baseline, e.g. 32dp at 480dpi is 96px; a null
        // context falls back to system resources.
        return dp * (metrics.densityDpi / 160f)
    }

}
