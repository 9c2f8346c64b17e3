/*
 * Exposes the news list and the news badge count as LiveData. Both requests drive the shared
 * loading flag from BaseViewModel: it is set true before each request and false when that request
 * ends. Failures go to ApiExceptionRequest with a tag naming the call, and a fallback value is
 * still published.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.repository.NewsRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewsViewModel(application: Application, private val newsRepository: NewsRepository) : BaseViewModel(application) {

    fun getList(page: Int): LiveData<List<IModel>> {
        // setValue requires the main thread, so callers must invoke this from there.
        loading.setValue(true)
        val modelsLiveData = MutableLiveData<List<IModel>>()
        newsRepository.getList(page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ res ->
                    loading.value = false
                    if (res.isEmpty()) {
                        // An empty page is replaced by the placeholder list from emptyList,
                        // carrying the no-news label, instead of being published as-is.
                        modelsLiveData.value = this.emptyList(R.string.label_no_news)
                    } else {
                        modelsLiveData.value = res
                    }
                }, { err ->
                    loading.value = false
                    // On error, emptyList is called without a label, unlike the empty-result case
                    // above.
                    modelsLiveData.value = this.emptyList()
                    ApiExceptionRequest(err, "loadNews")
                })

        return modelsLiveData
    }

    fun getBadge(): LiveData<Int> {
        loading.setValue(true)
        val liveData = MutableLiveData<Int>()

        newsRepository.getBadgeNews()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({res ->
                    loading.value = false
                    liveData.value = res
                }, {err ->
                    loading.value = false
                    // A failed badge request shows as a count of zero, not null.
                    liveData.value = 0
                    ApiExceptionRequest(err, "getBadgeNews")
                })

        return liveData
    }
}
