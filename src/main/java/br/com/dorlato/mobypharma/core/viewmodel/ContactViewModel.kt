/*
 * Loads store contacts, social links and one store's phone numbers from ContactRepository for
 * display. Each loader raises loading and starts the request on the io scheduler. It returns a
 * LiveData that is filled later on the main thread. On error a loader posts an empty list, lowers
 * loading and passes the error to ApiExceptionRequest with a tag naming the call.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.data.repository.ContactRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ContactViewModel(application: Application, val contactRepository: ContactRepository) : BaseViewModel(application) {
    var context: Context? = application.applicationContext

    fun getList(): LiveData<List<IModel>> {

        loading.value = true
        val models = MutableLiveData<List<IModel>>()

        // The subscription is held in a CompositeDisposable, which the success branch clears once
        // results arrive.
        val compositeDisposable = CompositeDisposable()
        compositeDisposable.add(
                contactRepository.getList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ res ->
                            compositeDisposable.clear()
                            loading.value = false
                            // An empty store list is replaced by the emptyList variant that takes
                            // the label_no_store string resource. An error posts the plain empty
                            // list instead, so the two cases can be told apart.
                            if (res.isEmpty()) {
                                models.value = emptyList(R.string.label_no_store)
                            } else {
                                models.value = res
                            }
                        }, { err ->
                            loading.value = false
                            models.value = emptyList()

                            ApiExceptionRequest(err, "loadContactStores")
                        })
        )
        return models
    }

    fun getSocialList(): LiveData<List<IModel>> {

        loading.value = true
        val models = MutableLiveData<List<IModel>>()

        contactRepository.getSocialList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ res ->
                    loading.value = false
                    if (res.isEmpty()) {
                        // Social links reuse the same label_no_store resource when none come back.
                        models.value = emptyList(R.string.label_no_store)
                    } else {
                        models.value = res
                    }
                }, { err ->
                    loading.value = false
                    models.value = emptyList()

                    ApiExceptionRequest(err, "loadSocial")
                })
        return models
    }

    fun getStoreContactPhoneList(store: StoreContactModel): LiveData<List<StoreContactPhoneModel>> {
        loading.value = true
        val models = MutableLiveData<List<StoreContactPhoneModel>>()

        contactRepository.getStoreContactPhones(store)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ res ->
                    loading.value = false
                    // Unlike the other two loaders, this one posts an empty phone list as is, with
                    // no placeholder entry.
                    models.value = res
                }, { err ->
                    loading.value = false
                    // On failure an empty ArrayList is posted, so observers still get a non-null
                    // list.
                    models.value = arrayListOf()

                    ApiExceptionRequest(err, "loadContactStores")
                })
        return models
    }

}
