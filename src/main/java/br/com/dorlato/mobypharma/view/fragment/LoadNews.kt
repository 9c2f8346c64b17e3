package br.com.dorlato.mobypharma.view.fragment

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.adapter.NewsAdapter
import br.com.dorlato.mobypharma.view.ui_custom.StandartSwipeRefreshLayout

/**
 * Loads one page of news into the fragment's list, one request at a time. A scroll load shows a
 * loading row at the end of the list; the others show the pull-to-refresh spinner.
 */
internal class LoadNews(private val fragment: NewsFragment, private val newsAdapter: NewsAdapter) {

    fun getFragment(): NewsFragment = fragment

    fun getNewsAdapter(): NewsAdapter = newsAdapter

    operator fun invoke(page: Int, addLoading: Boolean) {
        if (fragment.loadingInProgress) return
        fragment.loadingInProgress = true
        // No scroll loads until this page arrives
        fragment.scrollChangedListener = false
        if (addLoading) newsAdapter.addLoading()
        else fragment.requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        LoadNewsRunnable(this, page).run()
    }
}
