/*
 * Fetches paged news from the remote Api and the count shown as a news badge, and links the two
 * through a date stored in UserPrefs. When page 1 loads, the first item's publishDate is recorded.
 * getBadgeNews later sends that stored date with its request, so the badge count depends on
 * whether page 1 has been loaded.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context

import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.NewsModel
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

public class NewsRepository(private val context: Context) {

    private val apiWithAuth: Api = Api.create(context)
    private val apiWithoutAuth: Api = Api.create(context, false)
    private val userPrefs: UserPrefs = UserPrefs(context)


    public fun getList(page: Int): Observable<List<NewsModel>> {
        return apiWithoutAuth.getNews(Tenant.master, page).map { responseNewsList ->
            val newsList : MutableList<NewsModel> = mutableListOf()
            if (responseNewsList.success) {
                // Only page 1 with at least one item updates the stored date. The write sits
                // inside map, so it happens when the response arrives after subscription, not when
                // getList is called.
                if (page == 1 && responseNewsList.`data`.isNotEmpty()) {
                    userPrefs.newsLastPublishDate = responseNewsList.`data`[0].publishDate
                }
                for(responseNews in responseNewsList.`data`) {
                    newsList.add(NewsModel(responseNews.title,
                                           responseNews.htmlContent,
                                           responseNews.urlPicture,
                                           responseNews.publishDate,
                                           responseNews.externalLink))
                }
            }
            newsList
        }
    }

    public fun getBadgeNews(): Observable<Int> {
        // An unsuccessful response counts as 0.
        return apiWithoutAuth.getBadgeNews(Tenant.master, userPrefs.newsLastPublishDate).map { responseNewsBadge ->
            if (responseNewsBadge.success) responseNewsBadge.count else 0
        }
    }

}
