/*
 * Base for view models: holds the application and the loading, toast and alert LiveData that
 * subclasses set and views observe, with helpers that turn a failed request into UI state and
 * build a no-data list.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.ExceptionUtil
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.view.App

import retrofit2.HttpException

open class BaseViewModel(application: Application) : ViewModel() {

    var application:  Application      = application
    var loading:      MutableLiveData<Boolean> = MutableLiveData()
    var toastMessage: MutableLiveData<String>  = MutableLiveData()
    var alertMessage: MutableLiveData<String>  = MutableLiveData()

    /**
     * Clears loading and posts the _errMessageId text as an alert unless the error is an HTTP 401.
     * Logs the ExceptionUtil message under _logTag, or under ApiExceptionRequest when the tag is
     * null or empty.
     */
    fun ApiExceptionRequest(_err: Throwable, _logTag: String? = null, _errMessageId: Int = R.string.error_standard_request) {

        //Prints in the console the trace event
        _err.printStackTrace()

        loading.value = false

        if (!((_err is HttpException) && (_err.code() == 401)))
        {
            alertMessage.value = application.applicationContext.getString(_errMessageId)
        }

        ExceptionUtil.getMessage(application.applicationContext, _err).also {
            // Empty messages are not logged.
            if (it.isNotEmpty())
            {
                Log.e(if ((_logTag == null) || (_logTag.isEmpty())) "ApiExceptionRequest" else _logTag, it)
            }
        }
    }

    /**
     * Returns a one-item list whose EmptyModel text is the given string resource, resolved through
     * App.stringUtil.
     */
    public fun emptyList(message: Int = R.string.label_no_data): ArrayList<IModel>
    {
        val modelList = ArrayList<IModel>()
        val emptyModel = EmptyModel()
        emptyModel.text = App.stringUtil.getString(message)
        modelList.add(emptyModel)

        return modelList
    }
}
