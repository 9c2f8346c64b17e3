/*
 * Loads the list of units from HeadquarterRepository on the IO scheduler and delivers it on the
 * main thread, switching the inherited loading flag on and off around the request.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.repository.HeadquarterRepository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HeadquarterViewModel(application: Application, private val headquarterRepository: HeadquarterRepository): BaseViewModel(application)  {

    var TAG = HeadquarterViewModel::class.java.name
    var context: Context? = application.applicationContext

    init {
        // Gives loading a defined false value before the first request.
        loading.value = false
    }

    /**
     * Carregar lista de unidades
     */
    fun getUnidades(): LiveData<List<IModel>> {

        var retorno = MutableLiveData<List<IModel>>()
        // Each call returns a new LiveData. Loading is set true before subscribing and back to
        // false on both success and error, so overlapping calls can clear it while another call is
        // still running.
        loading.value = true

        headquarterRepository.getUnidades()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ res ->

                loading.value = false
                if(res.size >0) {
                    retorno.value = res
                }else{
                    retorno.value = emptyList()
                }

                loading.value = false

            }, { err ->
                loading.value = false
                retorno.value = emptyList()
                // Errors are also passed to ApiExceptionRequest, tagged with the method name.
                ApiExceptionRequest(err, "getUnidades")
            })
        return retorno
    }

}
