/*
 * Runs one page load for the news list: it observes the activity's news view model for the page,
 * replaces the adapter contents for page 1 or appends for later pages, then advances the
 * fragment's page counter and re-enables scroll-triggered loading.
 */
package br.com.dorlato.mobypharma.view.fragment

import androidx.lifecycle.Observer
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.view.ui_custom.StandartSwipeRefreshLayout

internal class LoadNewsRunnable(private val loadNews: LoadNews, private val page: Int): Runnable {

    override fun run() {

        val fragment = loadNews.getFragment()
        val newsAdapter = loadNews.getNewsAdapter()

        fragment.parentAct.newsViewModel.getList(page).observe(fragment, object : Observer<List<IModel>> {
            override fun onChanged(list: List<IModel>?) {

                if (fragment.page == 1) {

                    // A first element of type EmptyModel ends paging, so later scroll events stop
                    // requesting pages.
                    if (list!![0] is EmptyModel) {
                        fragment.loadAllPagesComplete = true

                        newsAdapter.removeLoading()
                    }

                    newsAdapter.swap(list)

                    fragment.parentAct.tabNewsBadge.value = 0
                } else {

                    if (list!![0] is EmptyModel) {
                        newsAdapter.removeLoading()
                        fragment.loadAllPagesComplete = true
                    } else {
                        newsAdapter.add(list)
                    }

                }

                fragment.requireView().findViewById<StandartSwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                // Runs on every emission, so a repeated emission also advances the page.
                fragment.page++

                fragment.scrollChangedListener = true
                fragment.loadingInProgress = false
            }
        })
    }
}
