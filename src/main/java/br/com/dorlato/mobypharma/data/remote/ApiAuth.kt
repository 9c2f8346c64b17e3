/*
 * Adds a bearer Authorization header to each request sent through this OkHttp interceptor, using
 * the access token in UserPrefs. On a 401, intercept holds a lock and calls refreshToken, which
 * trades the stored tokens for new ones and saves them back to UserPrefs. If that works, the
 * request is sent once more with the new token. If it fails, SignInActivity is opened in a new
 * task and the original 401 response is returned.
 */
package br.com.dorlato.mobypharma.data.remote

import android.content.Context
import android.content.Intent
import android.util.Log

import br.com.dorlato.mobypharma.BuildConfig
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.view.activity.SignInActivity

import com.google.gson.JsonObject

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

class ApiAuth(context: Context) : Interceptor {
    private val TAG_THIS = ApiAuth::class.java.simpleName
    private val userPrefs = UserPrefs(context)
    private var _context: Context = context


    override fun intercept(chain: Interceptor.Chain): Response {

        // The token is read again on each call, so a token saved by an earlier refresh is used by
        // later requests.
        var accessToken = userPrefs.accessToken

        val request = chain.request()
        val newRequest = newRequestWithAccessToken(request, accessToken)
        val response = chain.proceed(newRequest)
        val responseCode = response.code()


        // On 401, try to refresh the tokens and retry once; otherwise send the user to sign in
        if (responseCode == 401) {
            // Serialises 401 handling on this instance, so concurrent failing requests refresh one
            // at a time.
            synchronized(this) {

                if (refreshToken()) {

                    // The new token is put on newRequest; header replaces the existing
                    // Authorization value rather than adding a second one.
                    val newRequestWithNewToken = newRequestWithAccessToken(newRequest, userPrefs.accessToken)
                    // The 401 response is closed before proceeding again, so its connection is
                    // released.
                    response.close()
                    return chain.proceed(newRequestWithNewToken)
                }
                // The refresh failed. The extra tells SignInActivity why it was opened, and
                // NEW_TASK lets a non-activity context start it. Execution then falls through and
                // returns the 401.
                val openSignInScreen = Intent(_context, SignInActivity::class.java)
                openSignInScreen.putExtra("EXTRA_REFRESH_TOKEN_ERROR", true)
                openSignInScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                _context.startActivity(openSignInScreen)
            }

        }

        return response
    }

    private fun newRequestWithAccessToken(request: Request, accessToken: String?): Request {
        return request.newBuilder()
                .header("Authorization", "Bearer " + accessToken)
                .build()
    }

    private fun refreshToken(): Boolean {
        Log.w(TAG_THIS, "Refreshing tokens")

        // This separate client does not contain this interceptor, so a 401 on the refresh call
        // cannot re-enter intercept.
        val client = OkHttpClient.Builder().build()

        val mediaType = MediaType.parse("application/json; charset=utf-8")

        val jsonBody = JsonObject().apply {
            addProperty("AccessTokenOld", userPrefs.accessToken)
            addProperty("AccessTokenRefresh", userPrefs.refreshToken)
        }

        // The body looks like {"AccessTokenOld":"a","AccessTokenRefresh":"r"}, built from the
        // currently stored tokens.
        val body = RequestBody.create(mediaType, jsonBody.toString())

        val request = Request.Builder()
                .url(BuildConfig.urlApi + "api/v2/account/refreshToken")
                .post(body)
                .build()

        var result = false
        try {
            val response = client.newCall(request).execute()
            if (response != null) {
                val statusCode = response.code()
                if (statusCode == 200) {
                    try {
                        val data = JSONObject(response.body()?.string())
                        // getString throws JSONException if either key is missing; that exception
                        // is caught below, and result stays false.
                        val accessToken = data.getString("AccessToken")
                        val accessTokenRefresh = data.getString("RefreshAccessToken")
                        // optString returns an empty string when Succeeded is absent, and
                        // toBoolean turns that into false; only the text true, in any case,
                        // counts.
                        val succeeded = data.optString("Succeeded")?.toBoolean()

                        // Both tokens are saved together and only when all three checks pass;
                        // otherwise the stored tokens stay unchanged.
                        if (accessToken.isNotEmpty() && accessTokenRefresh.isNotEmpty() && succeeded == true) {
                            userPrefs.accessToken = accessToken
                            userPrefs.refreshToken = accessTokenRefresh
                            result = true
                        } else {
                            Log.w(TAG_THIS, "Responses code $statusCode but error " +
                                    "getting response body.")
                        }
                    } catch (e: JSONException) {
                        Log.w(TAG_THIS, "Responses code $statusCode but error " +
                                "getting response body.\n${e.message}")
                    }

                } else {
                    // A non-200 body is parsed only so that a non-JSON body gets logged; result
                    // stays false.
                    try {
                        val errorBody = JSONObject(response.body()?.string())
                    } catch (e: JSONException) {
                        Log.w(TAG_THIS, "Responses code $statusCode but error " +
                                "getting response body.\n${e.message}")
                        e.printStackTrace()
                    }
                }
                response.body()?.close()
            }

        } catch (e: IOException) {
            // A network failure counts as a failed refresh, which leads intercept to open the
            // sign-in screen.
            Log.w(TAG_THIS, "Error while Sending Refresh Token Request\n${e.message}")
            e.printStackTrace()
        }

        return result
    }
}
