/*
 * Starts a Facebook login from the sign-in screen and routes its outcome through the activity's
 * view model. run() ends any current Facebook session, requests the public_profile and email
 * permissions, and registers a callback on the activity's callbackManager. On success, the token
 * goes to facebookLogin. If the backend accepts it or answers with a sign-up error code, a profile
 * request follows, which either opens SignUpActivity prefilled with the name, email and token or
 * loads the user's details. Errors and cancels clear the loading flag.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.util.Log

import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R

import com.facebook.AccessToken
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

internal class FacebookLoginRunnable(private val activity: SignInActivity): Runnable {
    override fun run() {
        // Any current Facebook session is ended so that the login below starts from a logged-out
        // state.
        if(AccessToken.getCurrentAccessToken() != null) LoginManager.getInstance().logOut()
        LoginManager.getInstance().logIn(activity, mutableListOf("public_profile", "email"))
        // Registering after logIn still works, because the callback fires only once
        // SignInActivity.onActivityResult hands the result to this same callbackManager.
        LoginManager.getInstance().registerCallback(
            activity.callbackManager,
            object : FacebookCallback<LoginResult> {
                //Login success
                override fun onSuccess(result: LoginResult?) {
                    // A null result, a null token or an empty token string is treated as a
                    // failure: the generic error toast is shown and loading is turned off.
                    if (result?.accessToken?.token.isNullOrEmpty()) {
                        activity.viewModel.toastMessage.value = activity.applicationContext.getString(R.string.error_login_facebook)
                        activity.viewModel.loading.value = false
                    } else {
                        Log.d("FacebookUserId", result!!.accessToken!!.userId)
                        // The token is kept here so the sign-up intent further down can pass the
                        // same value to SignUpActivity.
                        val facebookToken = result.accessToken!!.token
                        activity.viewModel.facebookLogin(result.accessToken!!.token, null, false, false, activity)
                            .observe(activity, Observer { login ->
                                if(login != null && (login.success || activity.codesLoginFBToOpenSignUp.contains(login.errorCode))) {
                                    // errorCode is captured because the inner observer branches on
                                    // it and not on success: for example, code 158 or 171 with a
                                    // profile JSON opens sign-up.
                                    val errorCode = login.errorCode
                                    // The profile request runs both for accepted logins and for
                                    // sign-up codes; its JSON supplies the name and email.
                                    activity.viewModel.facebookMeRequest(result.accessToken!!, activity, activity)
                                        .observe(activity, Observer { json ->
                                            if(json != null && activity.codesLoginFBToOpenSignUp.contains(errorCode)){
                                                //Open sign up activity
                                                activity.startActivityForResult(Intent(activity, SignUpActivity::class.java).apply {
                                                    putExtra("EXTRA_NAME", json.optString("name"))
                                                    putExtra("EXTRA_EMAIL", json.optString("email"))
                                                    putExtra("EXTRA_FACEBOOK_SIGN_UP", true)
                                                    putExtra("EXTRA_KEEP_PICTURE_PROFILE", true)
                                                    putExtra("EXTRA_FACEBOOK_TOKEN", facebookToken)
                                                }, 0)
                                            } else {
                                                // This branch is reached when errorCode is not a
                                                // sign-up code or the profile request gave null, and
                                                // it passes true for subscribeInFirebase.
                                                activity.getUserDetails(true)
                                            }
                                        })
                                } else {
                                    // A null login response, or a failed one with any other error
                                    // code, shows only the generic error text.
                                    activity.viewModel.toastMessage.value = activity.applicationContext.getString(R.string.error_login_facebook)
                                }
                            })
                    }
                }

                //Login fail
                override fun onError(error: FacebookException?) {
                    // The SDK's error message is appended to the generic text after a space.
                    activity.viewModel.toastMessage.value = activity.applicationContext.getString(R.string.error_login_facebook) + " " + error?.message
                    activity.viewModel.loading.value = false
                }

                //Login canceled
                override fun onCancel() {
                    // Cancelling shows no message; it only hides the loading overlay and
                    // re-enables the inputs through the activity's loading observer.
                    activity.viewModel.loading.value = false
                }
            })
    }
}
