package br.com.dorlato.mobypharma.view.fragment

import androidx.lifecycle.Observer

/**
 * Loads the first page of news when the news tab is entered.
 */
internal class TabNewsEnterObserver(private val loadNews: LoadNews) : Observer<Boolean> {
    override fun onChanged(entered: Boolean?) {
        if (entered == true) {
            loadNews.getFragment().page = 1
            loadNews(1, false)
        }
    }
}
