/*
 * Builds onboarding pages as title/text pairs from two string-array resources and advances a
 * current page index on a repeating timer. The init block fills the list and starts the timer.
 * Each tick hands the update to a Handler so the LiveData is set on that handler's thread, and
 * onCleared cancels the timer.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.R
import java.util.Timer
import java.util.TimerTask

class OnboardingViewModel(application: Application): BaseViewModel(application) {

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this view model.
     */
    var handler : Handler = Handler()
    var timer = Timer()
    var currentPage : MutableLiveData<Int> = MutableLiveData()
    var onboardingItems : MutableLiveData<ArrayList<Pair<String, String>>> = MutableLiveData()
    var context = application.applicationContext

    init {
        currentPage.value = 0

        val titlesArray : Array<out String> = context.resources.getStringArray(R.array.title_onboarding)
        val titles : ArrayList<String> = ArrayList(titlesArray.asList())
        val textsArray : Array<out String> = context.resources.getStringArray(R.array.text_onboarding)
        val texts : ArrayList<String> = ArrayList(textsArray.asList())

        onboardingItems.value = ArrayList<Pair<String, String>>()
        var i = 0
        // Titles and texts pair by position, and texts sets the count, so the title array needs at
        // least as many entries.
        for (text : String in texts) {
            onboardingItems.value!!.add(Pair(titles[i++], text))
        }
        autoChange()
    }

    fun autoChange() {
        val DELAY_MS = 3000L //delay for first execution
        val PERIOD_MS = 6000L // time between next executions
        // The first tick comes 3 seconds after init, then one every 6 seconds.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // advance to the next page on the handler's thread, wrapping back to the first one
                handler.post {
                    if (onboardingItems.value != null && currentPage.value != null) {
                        val index = currentPage.value!! + 1
                        // With 3 items, page 2 gives index 3, so it wraps to page 0.
                        if (index >= onboardingItems.value!!.size) {
                            currentPage.value = 0
                        } else {
                            currentPage.value = currentPage.value!! + 1
                        }
                    }
                }
            }
        }, DELAY_MS, PERIOD_MS)
    }

    override fun onCleared() {
        // Cancelling stops future ticks, so the timer thread no longer posts page changes.
        timer.cancel()
        super.onCleared()
    }
}
