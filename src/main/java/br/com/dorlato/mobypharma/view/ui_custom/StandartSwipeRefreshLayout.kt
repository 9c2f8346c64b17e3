package br.com.dorlato.mobypharma.view.ui_custom

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import br.com.dorlato.mobypharma.R

/**
 * The app's pull-to-refresh: a SwipeRefreshLayout with the spinner in the app's colours.
 */
class StandartSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    init {
        setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent)
    }
}
