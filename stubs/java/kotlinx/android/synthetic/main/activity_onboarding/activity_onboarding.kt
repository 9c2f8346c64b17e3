/*
 * Stands in for the Kotlin Android Extensions plugin output: the views of layout activity_onboarding,
 * found by id on the activity that shows it.
 */
package kotlinx.android.synthetic.main.activity_onboarding

import android.app.Activity
import android.widget.Button
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import me.relex.circleindicator.CircleIndicator

import br.com.dorlato.mobypharma.R

val Activity.videoView: VideoView get() = findViewById(R.id.videoView)
val Activity.viewPager: ViewPager get() = findViewById(R.id.viewPager)
val Activity.indicator: CircleIndicator get() = findViewById(R.id.indicator)
val Activity.btnRegister: Button get() = findViewById(R.id.btnRegister)
val Activity.btnLogin: Button get() = findViewById(R.id.btnLogin)
val Activity.btnSkip: Button get() = findViewById(R.id.btnSkip)
