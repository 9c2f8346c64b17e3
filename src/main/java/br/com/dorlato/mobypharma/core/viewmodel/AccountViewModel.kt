/*
 * Drives the account flows: email sign-up and sign-in, profile fetch and update, Facebook login
 * and sign-up, password reset and change, logout, and the current-zone check. Each public flow
 * first runs a validate method that returns an empty string when the input is valid, or else the
 * first error message. That result is pushed to toastMessage, and AccountRepository is called only
 * when it is empty. Repository work runs on the io scheduler and is observed on the main thread.
 * There, results set the shared loading, toastMessage and alertMessage LiveData and a fresh
 * LiveData returned to each caller. The user LiveData holds the form model that the UserModelTo
 * converters read and that successful sign-up and update persist through saveUser.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumGenderUtil
import br.com.dorlato.mobypharma.core.utils.ExceptionUtil
import br.com.dorlato.mobypharma.core.utils.StringUtil
import br.com.dorlato.mobypharma.core.utils.Validator
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.Tenant
import br.com.dorlato.mobypharma.data.model.UserModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Request
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.AccountRepository
import br.com.dorlato.mobypharma.view.App
import br.com.dorlato.mobypharma.view.activity.BaseActivity

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import org.jetbrains.anko.doAsync
import org.json.JSONObject

/**
 * Takes the Application for strings, files and UserPrefs, and an AccountRepository for every
 * network and persistence call. Tenant, ZoneSettings and App.db are read as global state.
 */
class AccountViewModel(application: Application,
                       private val accountRepository: AccountRepository
                        ) : BaseViewModel(application) {
    /**
     * Holds the fully qualified class name and is used as the log tag in the Firebase topic
     * callbacks.
     */
    var TAG = AccountViewModel::class.java.name
    /**
     * The form model that screens fill in. signUp, update and facebookSignUp read it, and on
     * success they persist the same object through saveUser.
     */
    var user: MutableLiveData<UserModel> = MutableLiveData()
    /**
     * Receives each sign-in response in signIn; nothing else in this class reads it.
     */
    private var signIn: MutableLiveData<Response.SignIn> = MutableLiveData()
    /**
     * Shared formatter used by the validate methods to build the required-field and invalid-field
     * messages.
     */
    private val stringUtil = App.stringUtil
    /**
     * The application context, not an Activity, so the view model does not keep a screen alive. It
     * is used for getString, filesDir and every UserPrefs instance.
     */
    var context = application.applicationContext

    /**
     * Starts not loading and with an empty UserModel, so user.value is non-null and the let blocks
     * in signUp and update run.
     */
    init {
        this.loading.value = false
        this.user.value = UserModel()
    }

    /**
     * Resolves the profile picture file under the app's private files directory, using the fixed
     * name from getFilePathProfile.
     */
    fun getFileProfile(): File = File(context.filesDir, getFilePathProfile())
    fun removeFileProfile() {
        val file = getFileProfile()
        // Deletes only when the file is present; the boolean result of delete is ignored.
        if (file.exists())
            file.delete()
    }

    /**
     * Validates user.value, sends the sign-up and, on success, saves the model locally. The
     * returned LiveData only ever receives true. A failed validation, a server rejection or a
     * network error leaves it without a value, and the reason goes to toastMessage or alertMessage
     * instead. If user.value is null, nothing runs and the LiveData stays empty.
     */
    fun signUp(stopLoadingInSuccess: Boolean = true, displayMessagesInSuccess: Boolean = true, facebookSignup: Boolean = false): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        this.user.value?.let {
            this.loading.value = true
            val up = UserModelToRequestSignUp(it)
            // The message is assigned even when it is empty, so toastMessage observers receive an
            // empty string on valid input and must ignore it.
            this.toastMessage.value = validateSignUp(up)
            if (toastMessage.value != null && toastMessage.value!!.isNotEmpty()) {
                this.loading.value = false
                return result
            }
            // subscribeOn moves the request to an io thread wherever it sits in the chain.
            // observeOn makes the callbacks run on the main thread, which LiveData.setValue
            // requires.
            accountRepository.signUp(up)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer { res:Response.SignUp ->
                        if (res.success) {
                            // Passing false keeps loading true after success, so a caller chaining
                            // another request keeps one continuous loading state.
                            if (stopLoadingInSuccess) this.loading.value = false
                            // Saves user.value as it is now, including any default gender that
                            // UserModelToRequestSignUp wrote into it.
                            accountRepository.saveUser(user.value!!)
                            if (displayMessagesInSuccess) this.toastMessage.value = context.getString(R.string.success_register)
                            result.value = true
                        }
                        else if (res.errors.size > 0) {
                            this.loading.value = false
                            this.alertMessage.value = res.errors[0]
                        }
                        else {
                            this.loading.value = false
                            this.toastMessage.value = context.getString(R.string.error_register)
                        }
                    }, Consumer { err:Throwable ->
                        this.ApiExceptionRequest(err, "signUp error")
                    })
        }
        return result
    }

    /**
     * Unlike signUp, the result starts as false, so observers get false at once and true only
     * after a successful sign-in.
     */
    fun signIn(username: String, password: String, stopLoadingInSuccess: Boolean = true): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()

        result.value = false
        this.toastMessage.value = validateSignIn(username, password)
        // Returns before loading is set, so a validation failure never shows a spinner.
        if (toastMessage.value != null && toastMessage.value!!.isNotEmpty()) {
            return result
        }

        this.loading.value = true
        // The tenant master value, with its hyphens removed, is appended to the username. For
        // example, a master value of "ab-cd" turns the login into the username followed by "abcd".
        accountRepository.signIn(username + Tenant.master.replace("-", ""), password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { res:Response.SignIn ->
                    this.signIn.value = res
                    // A non-empty error field means rejection, whatever else the response holds,
                    // and is always shown as the invalid sign-in message.
                    if (!res.error.isNullOrEmpty()) {
                        this.alertMessage.value = context.getString(R.string.error_invalid_signin)
                        this.loading.value = false
                    } else {
                        if (stopLoadingInSuccess) this.loading.value = false
                        // Marks the session as logged in before the follow-up calls below are
                        // made.
                        UserPrefs(context).logged = true
                        if (ZoneSettings.linkUserToZone) {
                            // Fire-and-forget: both handlers are empty, so a failed link is
                            // silently ignored and does not affect the sign-in result.
                            linkUser().subscribe({},{})
                            if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais)
                                // Stores the client id that getCurrentZone later requires to be
                                // non-null.
                                UserPrefs(context).zoneClientMasterId = res.clientId.toString()
                        }
                        accountRepository.registerForNotification()
                        // Uses the username as typed, without the tenant suffix. logout later
                        // unsubscribes from the topic built from the stored email.
                        subscribeInFirebaseMessagingTopic(username)
                        result.value = true
                    }
                }, Consumer { err:Throwable ->

                    err.printStackTrace()
                    val message = ExceptionUtil.getMessage(context, err)
                    // A case-insensitive match on "user name or password" in the error text
                    // selects the invalid-credentials message; any other failure gets the standard
                    // request error.
                    val resMessage = if (message.isNotEmpty() && message.contains("user name or password", true))
                        R.string.error_invalid_signin
                    else
                        R.string.error_standard_request
                    this.ApiExceptionRequest(err, "signIn error", resMessage)
                })
        return result
    }

    /**
     * Unsubscribes from the email topic, clears session fields in UserPrefs and deletes the
     * profile picture file on the calling thread. It then empties the local tables and ends any
     * Facebook session on a background thread.
     */
    fun logout() {
        UserPrefs(context).let {
            // Runs before the fields below are reset. The email field is not among those cleared,
            // so it stays stored.
            unsubscribeFromFirebaseMessagingTopic(it.email)
            it.logged = false
            it.accessToken = ""
            // Marks login as skipped, so the app treats the user as a guest rather than as never
            // having chosen.
            it.loginSkipped = true
            it.name = ""
            it.cpf = ""
            it.phone = ""
            it.birthday = ""
            removeFileProfile()
            // The deletions run off the main thread because Room rejects main-thread queries by
            // default. Logout returns before they finish.
            doAsync {
                App.db.addressDao().deleteAll()
                App.db.orderAttachmentDao().deleteAll()
                App.db.orderDadosPagamentoDao().deleteAll()
                App.db.orderItemDao().deleteAll()
                App.db.orderMessageDao().deleteAll()
                // Orders are deleted after all the order-related tables above them.
                App.db.orderDao().deleteAll()
                // Facebook logout is only called when the SDK holds a current access token.
                if (AccessToken.getCurrentAccessToken() != null){
                    LoginManager.getInstance().logOut()
                }

            }
        }
    }

    /**
     * Fetches the stored customer details, converts them into a new UserModel and saves it
     * locally. The user LiveData is not changed. The returned LiveData receives the response
     * whether success is true or false; a network error leaves it empty and goes to
     * ApiExceptionRequest.
     */
    fun getDetalhes(stopLoadingInSuccess: Boolean = true, subscribeInFirebase: Boolean = false): LiveData<Response.ClienteDetalhes> {
        val retorno = MutableLiveData<Response.ClienteDetalhes>()

        this.loading.value = true
        accountRepository.getDetalhes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { res: Response.ClienteDetalhes ->
                    if (res.success) {
                        if (stopLoadingInSuccess) this.loading.value = false
                        val util = StringUtil()
                        // A fresh model, so fields the server does not return (such as passwords)
                        // are not carried over from user.value.
                        val model = UserModel()
                        model.name  = res.name
                        model.email = res.email
                        // Joins the area code and the number after trimming each, for example " 11
                        // " and "987654321" give "11987654321".
                        model.phone = res.ddd?.trim().toString() + res.phone?.trim().toString()
                        model.cpf = util.onlyNumbers(res.cpf).trim()
                        // Normalises a null or empty birthday to "", so the saved model never
                        // holds null there.
                        model.birthday = if (res.birthday.isNullOrEmpty()) "" else res.birthday
                        model.gender = res.gender
                        if (ZoneSettings.type == ZoneSettings.Type.lojasmultifiliais)
                            // Only multi-branch zones keep the master client id, which
                            // getCurrentZone later needs.
                            UserPrefs(context).zoneClientMasterId = res.idClienteMaster.toString()
                        accountRepository.saveUser(model)
                        // Subscribes using the email returned by the server, not the one in
                        // user.value.
                        if (subscribeInFirebase)
                            subscribeInFirebaseMessagingTopic(res.email)
                    } else {
                        this.loading.value = false
                    }
                    // Set after the local save, so observers reading the stored user see the
                    // updated data.
                    retorno.value = res
                }, Consumer { err: Throwable ->
                    this.ApiExceptionRequest(err, "getDetalhes")
                })
        return retorno
    }

    /**
     * Validates and sends the editable profile fields from user.value. It follows signUp's
     * pattern: the returned LiveData only receives true, and rejections go to toastMessage or
     * alertMessage.
     */
    fun update(stopLoadingInSuccess: Boolean = true, displayMessagesInSuccess: Boolean = true, subscribeInFirebase: Boolean = false): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        this.user.value?.let {
            this.loading.value = true
            // The converter writes a default gender into the model when it is null, so the live
            // form model changes as well.
            val update = it.let { model -> UserModelToUpdate(model) }
            this.toastMessage.value = validateUpdate(update)
            if (toastMessage.value != null && toastMessage.value!!.isNotEmpty()) {
                this.loading.value = false
                return result
            }
            accountRepository.update(update)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer { res:Response.Simple ->
                        if (res.success) {
                            if (stopLoadingInSuccess) this.loading.value = false
                            if (displayMessagesInSuccess) this.toastMessage.value = context.getString(R.string.success_register)
                            result.value = true
                            // Saves after result is set. The save and the optional topic
                            // subscription read user.value again and assume it is still non-null.
                            accountRepository.saveUser(this.user.value!!)
                            if (subscribeInFirebase)
                                subscribeInFirebaseMessagingTopic(this.user.value!!.email)
                        }
                        else if (res.errors.size > 0) {
                            this.loading.value = false
                            this.alertMessage.value = res.errors[0]
                        }
                        else {
                            this.loading.value = false
                            this.toastMessage.value = context.getString(R.string.error_register)
                        }
                    }, Consumer { err:Throwable ->
                        this.ApiExceptionRequest(err, "update error")
                    })
        }
        return result
    }

    /**
     * Logs in with a Facebook token, using the given CPF or, when it is null or empty, the stored
     * one. When validateSignUp is true, user.value must be non-null and pass
     * validateExternalSignUp before the request is sent. The request is gated by a LiveData
     * observed with lifecycleOwner, so it runs only once that owner is active.
     */
    fun facebookLogin(externalAccessToken: String, userCPF: String? = null , stopLoadingInSuccess: Boolean = true, validateSignUp: Boolean = false,
                      lifecycleOwner: LifecycleOwner): LiveData<Response.ExternalLogin> {
        val retorno = MutableLiveData<Response.ExternalLogin>()

        this.loading.value = true
        // The login request is built from this CPF, not from user.value, even when validateSignUp
        // is true.
        val cpf = if (userCPF.isNullOrEmpty()) UserPrefs(context).cpf else userCPF!!
        val externalLogin = Request.ExternalLogin(externalAccessToken, "facebook", cpf)
        val avaliaNaoCadastrado = MutableLiveData<Boolean>()

        // The !! below throws when user.value is null. The converter may also set a default gender
        // on that model.
        if (validateSignUp) {
            this.user.value!!.let {
                val up = it.let { model -> UserModelToExternalSignUp(model,externalAccessToken, "facebook") }
                this.toastMessage.value = validateExternalSignUp(up)
                if (toastMessage.value != null && toastMessage.value!!.isNotEmpty()) {
                    // Leaves the gate without a value, so no request is sent and the returned
                    // LiveData never emits; only the toast reports the failure.
                    this.loading.value = false
                } else {
                    avaliaNaoCadastrado.value = true
                }
            }
        } else {
            avaliaNaoCadastrado.value = true
        }

        // observe must be called on the main thread. The observer receives the single value set
        // above once the owner is at least started, so the login request runs once.
        avaliaNaoCadastrado.observe(lifecycleOwner, Observer {
            accountRepository.externalLogin(externalLogin)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer { res:Response.ExternalLogin ->
                        if (res.success) {
                            if (stopLoadingInSuccess) this.loading.value = false
                            UserPrefs(context).logged = true
                            if (ZoneSettings.linkUserToZone) {
                                // Unlike signIn, this path links without storing
                                // zoneClientMasterId and subscribes to no Firebase topic.
                                linkUser().subscribe({},{})
                            }
                            accountRepository.registerForNotification()
                        } else {
                            this.loading.value = false
                        }
                        // Emitted for both successful and rejected responses; callers check
                        // success themselves.
                        retorno.value = res
                    }, Consumer { err:Throwable ->
                        this.ApiExceptionRequest(err, "facebookLogin error")
                    })
        })
        return retorno
    }

    /**
     * The Facebook counterpart of signUp: the same validation flow and result rules, but it sends
     * the external token and "facebook" as the provider instead of passwords.
     */
    fun facebookSignUp(stopLoadingInSuccess: Boolean = true, displayMessagesInSuccess: Boolean = true, externalAccessToken: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()
        this.user.value?.let {
            this.loading.value = true
            val up = UserModelToExternalSignUp(it,externalAccessToken, "facebook")
            this.toastMessage.value = validateExternalSignUp(up)
            if (toastMessage.value != null && toastMessage.value!!.isNotEmpty()) {
                this.loading.value = false
                return result
            }
            accountRepository.externalSignUp(up)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(Consumer { res:Response.Simple ->
                        if (res.success) {
                            if (stopLoadingInSuccess) this.loading.value = false
                            accountRepository.saveUser(user.value!!)
                            if (displayMessagesInSuccess) this.toastMessage.value = context.getString(R.string.success_register)
                            result.value = true
                        }
                        else if (res.errors.size > 0) {
                            this.loading.value = false
                            this.alertMessage.value = res.errors[0]
                        }
                        else {
                            this.loading.value = false
                            this.toastMessage.value = context.getString(R.string.error_register)
                        }
                    }, Consumer { err:Throwable ->
                        this.ApiExceptionRequest(err, "facebookSignUp error")
                    })
        }
        return result
    }

    /**
     * Asks the Graph API for the user's profile. When a picture URL is present, it downloads the
     * image, saves it as the profile file and records its name in UserPrefs. The returned LiveData
     * receives the Graph data only after the picture attempt has finished, successfully or not. A
     * Graph error leaves it empty and reports through loading and toastMessage.
     */
    fun facebookMeRequest(accessToken: AccessToken, lifecycleOwner: LifecycleOwner, baseActivity: BaseActivity): MutableLiveData<JSONObject> {
        val ref = MutableLiveData<JSONObject>()

        val request = GraphRequest.newMeRequest(
                accessToken
        ) { dataFacebook, response ->
            when {
                // Clears loading here because the login flow may have left it on, and no data is
                // emitted on this path.
                response?.error != null -> {
                    this.loading.value = false
                    this.toastMessage.value = context.getString(R.string.error_login_facebook)
                    Log.e("GraphRequest", response.error.errorMessage)
                }
                else -> {
                    Log.d("FacebookDataLogin", "$dataFacebook")
                    // The URL lives at picture.data.url. getJSONObject throws JSONException when a
                    // key is missing, and the catch turns that into "".
                    val picture = try {
                        if (dataFacebook?.getJSONObject("picture") != null) {
                            val pictureObject = dataFacebook?.getJSONObject("picture")
                            if (pictureObject!!.getJSONObject("data") != null) {
                                val data = pictureObject.getJSONObject("data")
                                if (data.optString("url") != null) {
                                    data.optString("url")
                                } else {
                                    ""
                                }
                            } else {
                                ""
                            }
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        Log.e("getPicture", e.message.toString()) ; ""
                    }
                    // Gate that holds back the Graph data until the picture download, if any, has
                    // finished.
                    val loadPicture = MutableLiveData<Boolean>()
                    if (picture.isNotEmpty()) {
                        // A detached ImageView serves only as Picasso's target; the decoded bitmap
                        // is read back from its drawable in onSuccess.
                        val imageView = ImageView(context)
                        Picasso.get().load(picture).into(imageView, object: Callback {
                            override fun onSuccess() {
                                // Stores the file name, not a full path; readers must resolve it
                                // against filesDir as getFileProfile does.
                                UserPrefs(context).picture = getFilePathProfile()
                                // Assumes Picasso set a BitmapDrawable; saveBitmap on the passed
                                // activity writes it to the profile file.
                                baseActivity.saveBitmap((imageView.drawable as BitmapDrawable).bitmap, getFileProfile())
                                loadPicture.value = true
                            }
                            override fun onError(e: Exception?) {
                                Log.e("Picasso load", e?.message)
                                // A failed download still opens the gate, so login continues
                                // without a picture.
                                loadPicture.value = true
                            }
                        })
                    } else {
                        loadPicture.value = true
                    }
                    // Emits once the owner is active. This observe call runs in the Graph callback
                    // and, like any observe, needs the main thread.
                    loadPicture.observe(lifecycleOwner, Observer {
                        ref.value = dataFacebook
                    })
                }
            }
        }
        val parameters = Bundle()
        // Limits the response to these fields and asks for a picture 300 pixels wide.
        parameters.putString("fields", "id,name,email,birthday,gender,picture.width(300)")
        request.parameters = parameters
        request.executeAsync()
        return ref
    }

    /**
     * Sends a password reset for the email. The result starts as false and becomes true only on
     * success.
     */
    fun resetPassword(email: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()

        result.value = false
        this.toastMessage.value = validateResetPassword(email)
        if (toastMessage.value != null && toastMessage.value!!.isNotEmpty()) {
            return result
        }

        this.loading.value = true
        accountRepository.resetPassword(email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { res:Response.Simple ->
                    this.loading.value = false
                    // loading has already been cleared above, so every response outcome ends the
                    // spinner.
                    if (res.success) {
                        this.toastMessage.value = context.getString(R.string.success_reset_pwd)
                        result.value = true
                    } else if (res.errors.size > 0) {
                        this.alertMessage.value = res.errors[0]
                    } else {
                        this.toastMessage.value = context.getString(R.string.error_reset_pwd)
                    }
                }, Consumer { err:Throwable ->
                    this.ApiExceptionRequest(err, "resetPassword error")
                })
        return result
    }

    /**
     * Validates and sends a password change. The result starts as false and becomes true only when
     * the server accepts.
     */
    fun changePassword(oldPassword: String, newPassword: String, confirmPassword: String): LiveData<Boolean> {
        val result = MutableLiveData<Boolean>()

        result.value = false
        this.toastMessage.value = validateChangePassword(oldPassword, newPassword, confirmPassword)
        if (toastMessage.value != null && toastMessage.value!!.isNotEmpty()) {
            return result
        }

        this.loading.value = true
        // All three fields are sent, including the confirmation already checked locally.
        accountRepository.changePassword(Request.ChangePassword(oldPassword, newPassword, confirmPassword))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { res:Response.Simple ->
                    this.loading.value = false
                    if (res.success) {
                        this.toastMessage.value = context.getString(R.string.success_change_pwd)
                        result.value = true
                    } else if (res.errors.size > 0) {
                        this.alertMessage.value = res.errors[0]
                    } else {
                        this.toastMessage.value = context.getString(R.string.error_change_pwd)
                    }
                }, Consumer { err:Throwable ->
                    this.ApiExceptionRequest(err, "resetPassword error")
                })
        return result
    }

    fun linkUser():  Observable<Response.Simple> {
        // Requires Tenant.id to be non-null. The returned Observable does nothing until it is
        // subscribed.
        return accountRepository.linkUser(Tenant.id!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

    /**
     * Asks the server which zone the stored master client is in. If that zone's tenant differs
     * from the current one, it switches zones and warns the user. The returned LiveData always
     * ends as true, on error too, so it only signals that the check finished.
     */
    fun getCurrentZone(): LiveData<Boolean> {
        val success = MutableLiveData<Boolean>()

        // Throws if zoneClientMasterId was never stored, which only signIn and getDetalhes do, for
        // multi-branch zones.
        accountRepository.getCurrentZone(UserPrefs(context).zoneClientMasterId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(Consumer { res: Response.CurrentZone ->
                    if (res.tenantId!!.toLowerCase() != Tenant.id!!.toLowerCase()) {
                        // Reached only when the tenant ids differ ignoring case; both must be
                        // non-null. The zone change comes before the alert that names the new
                        // zone.
                        StoreMultitenantZoneViewModel.changeZone(res.currentZone.addressId, res.currentZone.storeType, res.tenantId, res.currentZone.name)
                        this.alertMessage.value = context.getString(R.string.error_zone_changed, res.currentZone.name)
                    }
                    // Set after any zone change, so observers proceed with the updated tenant.
                    success.value = true
                }, Consumer {
                    // Errors are swallowed and reported as completion, so a failed check keeps the
                    // current zone.
                    success.value = true
                })
        return success
    }

    /**
     * Topic names are the email with each "@" replaced by "%", for example "name@host" becomes
     * "name%host". The listener only logs and runs whether the subscription succeeds or fails.
     */
    private fun subscribeInFirebaseMessagingTopic(email: String) {
        val emailTopic = email.replace("@", "%")
        FirebaseMessaging.getInstance().subscribeToTopic(emailTopic)
                .addOnCompleteListener {
                    Log.d(TAG, "Firebase Messaging Subscribed to $emailTopic topic")
                }
    }

    /**
     * Builds the same topic name as subscribeInFirebaseMessagingTopic, so it undoes a subscription
     * made with the same email.
     */
    private fun unsubscribeFromFirebaseMessagingTopic(email: String) {
        val emailTopic = email.replace("@", "%")
        FirebaseMessaging.getInstance().unsubscribeFromTopic(emailTopic)
                .addOnCompleteListener {
                    Log.d(TAG, "Firebase Messaging Unsubscribed from $emailTopic topic")
                }
    }

    /**
     * The three converters write the male gender id into the passed model when gender is null,
     * which changes user.value itself, and then map the model fields into the request
     * positionally.
     */
    fun UserModelToRequestSignUp(model : UserModel) : Request.SignUp {
        if (model.gender == null) model.gender = EnumGenderUtil.GenderId.male.genderId
        return Request.SignUp(model.name, model.email, model.cpf, model.phone, model.pwd, model.confirmPwd, model.birthday, model.gender!!)
    }
    fun UserModelToUpdate(model : UserModel) : Request.Update {
        if (model.gender == null) model.gender = EnumGenderUtil.GenderId.male.genderId
        return Request.Update(model.name, model.cpf, model.phone, model.birthday, model.gender!!)
    }
    fun UserModelToExternalSignUp(model : UserModel, externalAccessToken: String, provider: String) : Request.ExternalSignUp {
        if (model.gender == null) model.gender = EnumGenderUtil.GenderId.male.genderId
        return Request.ExternalSignUp(model.name, model.email, model.cpf, model.phone, model.birthday, model.gender!!, externalAccessToken, provider)
    }
    /**
     * Checks fields in a fixed order and returns the message for the first failure, or "" when all
     * pass: name, phone, CPF, email, password, confirmation, birth date.
     */
    fun validateSignUp(signUp : Request.SignUp) : String {
        val name = signUp.userName
        if (name.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_complete_name)
        // Requires at least two non-blank space-separated words: "A B" passes, while "A" and "A
        // " fail.
        if (name.split(" ").filter { x -> x.trim().isNotEmpty() }.size <= 1) return stringUtil.getString(R.string.error_complete_name_invalid)

        val phone = signUp.phone
        if (phone.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_phone)
        val phoneNumber = stringUtil.onlyNumbers(phone)
        // Requires at least 10 characters after onlyNumbers, so a 9-character result is rejected.
        if (phoneNumber.length < 10) return context.getString(R.string.error_invalid_tel_number)

        val cpf = signUp.cpf
        if (cpf.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_cpf)
        if (!Validator.isCPF(cpf)) return stringUtil.format(R.string.error_invalid_field, R.string.hint_cpf)

        val email = signUp.email
        if (email.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_email)
        if (!Validator.isEmail(email)) return stringUtil.format(R.string.error_invalid_field, R.string.hint_email)

        val password = signUp.password
        if (password.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_pwd)
        // Requires at least 6 characters: "12345" fails and "123456" passes.
        if (password.length < 6) return context.getString(R.string.error_invalid_pwd_length)

        val confirmPassword = signUp.confirmPassword
        if (confirmPassword.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_confirm_pwd)
        // Exact, case-sensitive comparison of the password and its confirmation.
        if (password != confirmPassword) return context.getString(R.string.error_invalid_pwds)

        val gender = signUp.gender
        val birthDate = signUp.birthDate
        if (birthDate.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_birth_date)

        // An empty string means valid; every caller treats any non-empty result as a failure.
        return ""
    }
    /**
     * Checks that the email is present and well formed and that the password is present; the
     * password length is not checked here.
     */
    fun validateSignIn(email : String, pwd : String) : String {
        if (email.isEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_email)
        if (!Validator.isEmail(email)) return stringUtil.format(R.string.error_invalid_field, R.string.hint_email)
        if (pwd.isEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_pwd)
        return ""
    }
    /**
     * Same name, CPF and birth date rules as validateSignUp. Phone is only checked for presence,
     * without the 10-character rule, and email and passwords are not part of an update.
     */
    fun validateUpdate(signUp : Request.Update) : String {
        val name = signUp.userName
        if (name.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_complete_name)
        if (name.split(" ").filter { x -> x.trim().isNotEmpty() }.size <= 1) return stringUtil.getString(R.string.error_complete_name_invalid)
        val phone = signUp.phone
        if (phone.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_phone)
        val cpf = signUp.cpf
        if (cpf.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_cpf)
        if (!Validator.isCPF(cpf)) return stringUtil.format(R.string.error_invalid_field, R.string.hint_cpf)
        val gender = signUp.gender
        val birthDate = signUp.birthDate
        if (birthDate.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_birth_date)
        return ""
    }
    /**
     * Only checks that the email is present; its format is left to the server.
     */
    fun validateResetPassword(email: String) : String {
        if (email.isEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_email)
        return ""
    }
    /**
     * Checks presence of all three passwords first, then the new password's length, then that it
     * matches the confirmation. For example, a 5-character new password fails on length even if it
     * matches.
     */
    fun validateChangePassword(oldPassword: String, newPassword: String, confirmPassword: String) : String {
        if(oldPassword.isEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_old_pwd)
        if(newPassword.isEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_new_pwd)
        // An empty confirmation reports the new-password label.
        if(confirmPassword.isEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_new_pwd)
        if(newPassword.length < 6) return context.getString(R.string.error_invalid_new_pwd_length)
        if(newPassword != confirmPassword) return context.getString(R.string.error_invalid_pwds)
        return ""
    }
    /**
     * Same rules as validateSignUp without the password checks and without the 10-character phone
     * rule, since the external token replaces the password.
     */
    fun validateExternalSignUp(signUp : Request.ExternalSignUp) : String {
        val name = signUp.userName
        if (name.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_complete_name)
        if (name.split(" ").filter { x -> x.trim().isNotEmpty() }.size <= 1) return stringUtil.getString(R.string.error_complete_name_invalid)

        val phone = signUp.phone
        if (phone.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_phone)

        val cpf = signUp.cpf
        if (cpf.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_cpf)
        if (!Validator.isCPF(cpf)) return stringUtil.format(R.string.error_invalid_field, R.string.hint_cpf)

        val email = signUp.email
        if (email.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_email)
        if (!Validator.isEmail(email)) return stringUtil.format(R.string.error_invalid_field, R.string.hint_email)

        val gender = signUp.gender
        val birthDate = signUp.birthDate
        if (birthDate.isNullOrEmpty()) return stringUtil.format(R.string.error_require_field, R.string.hint_birth_date)

        return ""
    }

    /**
     * A fixed relative name, resolved against filesDir by getFileProfile and stored as-is in
     * UserPrefs.picture.
     */
    fun getFilePathProfile() : String {
        return "profile.jpg"
    }
}
