/*
 * Handles the user account against the remote Api: sign-in, sign-up, profile and password changes,
 * external login, and registering the device for push messages, with user data and session tokens
 * kept in UserPrefs. Two Api clients are held: one built without auth for calls made before a
 * session exists, and one with auth that is rebuilt right after new tokens are stored. Callers
 * subscribe to and schedule the returned Observables, except in registerForNotification, which
 * subscribes itself on io and observes on the main thread.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context
import android.util.Log

import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumGenderUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.UserModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import com.google.firebase.iid.FirebaseInstanceId

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.UUID

class AccountRepository(private val context: Context, private val userPrefs: UserPrefs) {

    private val apiWithoutAuth = Api.create(context, false)
    /**
     * A var because signIn and externalLogin replace it after storing new tokens, so later calls
     * use the rebuilt client.
     */
    private var apiWithAuth = Api.create(context)
    private val stringUtil = StringUtil()

    /**
     * Phone and CPF are reduced to digits before storing, the birthday is converted from DATE_BR
     * to DATE_US format, and a null gender falls back to the male id.
     */
    fun saveUser(user: UserModel) {
        userPrefs.name = user.name
        userPrefs.email = user.email
        userPrefs.phone = stringUtil.onlyNumbers(user.phone).trim()
        userPrefs.cpf = stringUtil.onlyNumbers(user.cpf).trim()
        // A null or empty birthday is stored as an empty string instead of being parsed, so the
        // date parser never sees it.
        userPrefs.birthday = (if (user.birthday.isNullOrEmpty()) ""
            else DateUtil.formatDate(DateUtil.stringToCalendar(user.birthday, DateUtil.Format.DATE_BR.string), DateUtil.Format.DATE_US.string))
        userPrefs.gender = user.gender ?: EnumGenderUtil.GenderId.male.genderId
        userPrefs.picture = user.picture
    }

    fun signIn(username: String, password: String): Observable<Response.SignIn> {
        // The map runs on each emission, and tokens are stored only when error is null or empty.
        // The response is passed on in both cases, so the caller must check error itself.
        return apiWithoutAuth.login("password", username, password).map { t: Response.SignIn ->
            if (t.error.isNullOrEmpty()) {
                userPrefs.accessToken = t.accessToken
                userPrefs.refreshToken = t.refreshToken
                userPrefs.clientId = t.clientId
                // Rebuilt only after the three token fields are written.
                apiWithAuth = Api.create(context)
            }
            t
        }
    }

    fun signUp(signUp: Request.SignUp): Observable<Response.SignUp> {
        return apiWithoutAuth.signUp(signUp.toMap())
    }

    fun update(update: Request.Update): Observable<Response.Simple> {
        return apiWithAuth.clienteUpdate(update.toMap())
    }

    fun resetPassword(email: String): Observable<Response.Simple> {
        return apiWithoutAuth.resetPassword(Tenant.master, email)
    }

    fun changePassword(changePassword: Request.ChangePassword): Observable<Response.Simple> {
        return apiWithAuth.changePassword(changePassword.toMap())
    }

    fun externalLogin(externalLogin: Request.ExternalLogin): Observable<Response.ExternalLogin> {
        // Unlike signIn, this goes through the authenticated client and checks success rather than
        // an error field.
        return apiWithAuth.externalLogin(externalLogin.toMap()).map { t: Response.ExternalLogin ->
            if (t.success) {
                userPrefs.accessToken = t.accessToken
                userPrefs.refreshToken = t.refreshToken
                userPrefs.clientId = t.clientId
                // The master id is overwritten only when present, so an earlier value survives a
                // response without one.
                if (!t.clientMasterId.isNullOrEmpty()) userPrefs.zoneClientMasterId = t.clientMasterId
                apiWithAuth = Api.create(context)
            }
            t
        }
    }

    fun externalSignUp(externalSignUp: Request.ExternalSignUp): Observable<Response.Simple> {
        return apiWithAuth.externalSignUp(externalSignUp.toMap())
    }

    fun getDetalhes(): Observable<Response.ClienteDetalhes> {
        return apiWithAuth.getDetalhes()
    }

    fun linkUser(tenantId: String): Observable<Response.Simple> {
        return apiWithAuth.vincular(tenantId)
    }

    fun getCurrentZone(clientMasterId: String): Observable<Response.CurrentZone> {
        return apiWithAuth.getMatrizCliente(clientMasterId)
    }

    /**
     * Runs only for a logged-in user. Without a stored messaging token, it fetches one
     * asynchronously and calls itself again after storing it, so the second pass takes the
     * registration branch. Otherwise it sends a device id and the token to the API.
     */
    fun registerForNotification() {
        val tag = "registerToken"
        var msg = ""

        if (userPrefs.logged) {
            if (userPrefs.firebaseMessagingToken.isNullOrEmpty()) {
                // Fetch the token first, then retry the registration with it stored
                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->

                    userPrefs.firebaseMessagingToken = instanceIdResult.token

                    registerForNotification()
                }
            } else {
                // The device id is created once and reused on every later call, so the API always
                // receives the same id for this install.
                val sharedPrefs = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE)
                var uniqueID = sharedPrefs.getString("PREF_UNIQUE_ID", null)

                if (uniqueID == null) {
                    uniqueID = UUID.randomUUID().toString()
                    val editor = sharedPrefs.edit()
                    editor.putString("PREF_UNIQUE_ID", uniqueID)
                    // commit writes synchronously on the calling thread before the id is used in
                    // the request.
                    editor.commit()
                }

                val registration = Request.RegistrationForNotification(uniqueID, userPrefs.firebaseMessagingToken)

                // The subscription is not kept, so it cannot be cancelled from here. Its callbacks
                // run on the main thread.
                apiWithAuth.registerForNotification(registration.toMap())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doFinally { }
                        .subscribe({
                            if (it.success) { msg = "Call to device token registration token successfully completed. Token: ${userPrefs.firebaseMessagingToken}" }
                            else { msg = "Device token could not be registered on API: ${it.errors[0]}" }
                        }, {
                            it.printStackTrace()
                            msg = "Device token could not be registered on API: ${it.message}"
                            Log.d(tag, msg)
                        })

            }
        } else {
            // When the user is not logged in, no token is fetched and no request is made. Only a
            // debug log is written.
            msg = "Call to device token registration not performed. User is offline"
            Log.d(tag, msg)
        }
    }

}
