package br.com.dorlato.mobypharma.core.utils

import android.content.Context

import retrofit2.HttpException

object ExceptionUtil {

    /**
     * The text to log for an error: the body the server answered with for an HTTP error (e.g.
     * the OAuth error_description), otherwise the exception's message; "" when there is none.
     */
    fun getMessage(context: Context, err: Throwable): String =
            (if (err is HttpException) err.response()?.errorBody()?.string() else null) ?: err.message ?: ""
}
