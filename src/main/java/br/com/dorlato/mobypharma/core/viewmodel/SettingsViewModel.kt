/*
 * Exposes settings and payment-provider data from the settings repository to the UI as LiveData,
 * and runs a sync that copies remote tenant settings into UserPrefs and the contact database. The
 * three getters each start one request on an io thread and hand the reply, or null on failure, to
 * a fresh MutableLiveData on the main thread. updateSettings chains five requests strictly in
 * order: lockers, AppModules, privacy term, institutional data and the social list. Each request
 * is started from the success or completion callback of the one before, and every step writes into
 * one shared UserPrefs instance. The outcome reaches the caller as a single Boolean through an
 * Observable.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.mapper.AppModulesMap
import br.com.dorlato.mobypharma.data.mapper.ContactMap
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response
import br.com.dorlato.mobypharma.data.repository.ContactRepository
import br.com.dorlato.mobypharma.data.repository.SettingsRepository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * Built with the application and both repositories; the getters use only settingsRepository, while
 * updateSettings also uses contactRepository to rewrite stored social links and store contacts.
 */
class SettingsViewModel(
    application: Application,
    private val settingsRepository: SettingsRepository,
    private val contactRepository: ContactRepository
) :
    BaseViewModel(application) {

    /**
     * This is the application context, which lives as long as the process, so keeping it here does
     * not hold on to an Activity.
     */
    var context = application.applicationContext

    /**
     * Each call starts a new request and returns a new LiveData, so observers of an earlier result
     * never see later calls. The LiveData has no value until the request ends, and then holds the
     * reply or null.
     */
    fun getTenantSettingsForKey(key: String): LiveData<Response.TenantSettingsForKey> {
        val res: MutableLiveData<Response.TenantSettingsForKey> = MutableLiveData()

        // subscribeOn puts the request on an io thread wherever it appears in the chain, while
        // observeOn moves the callbacks to the main thread, which setValue requires.
        settingsRepository.getTenantSettingsForKey(key)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                res.value = it
            }, {
                // Setting null gives observers a value on failure too, so they must handle null
                // even though the type argument is non-null.
                res.value = null
                ApiExceptionRequest(it, "getUnidades")
            })

        return res

    }

    /**
     * Same pattern as getTenantSettingsForKey: a new LiveData per call, set on the main thread to
     * the reply or to null on failure.
     */
    fun getProvedorPagamento(): LiveData<Response.ProvedorPagamento> {
        val res: MutableLiveData<Response.ProvedorPagamento> = MutableLiveData()

        settingsRepository.getProvedorPagamento()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                res.value = it
            }, {
                res.value = null
                ApiExceptionRequest(it, "getProvedorPagamento")
            })

        return res
    }

    /**
     * Same pattern again: one request per call, with the reply or null delivered on the main
     * thread.
     */
    fun getPagSeguroSessionID(): LiveData<Response.PagSeguroSessionID> {
        val res: MutableLiveData<Response.PagSeguroSessionID> = MutableLiveData()

        settingsRepository.getPagSeguroSessionID()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                res.value = it
            }, {
                res.value = null
                ApiExceptionRequest(it, "getPagSeguroSessionID")
            })

        return res
    }

    /**
     * Runs the sync chain Lockers, AppModules, privacy term, institutional data, then social
     * links. It emits one Boolean and then completes: false if the AppModules, institutional or
     * social-list step fails, true otherwise. A failure in the lockers or privacy-term step does not turn
     * the result false.
     */
    fun updateSettings(): Observable<Boolean> {
        // One UserPrefs instance is shared by every step of the chain below, and each step writes
        // its own fields.
        val userPrefs = UserPrefs(context)

        // Observable.create runs this block once per subscriber, so each subscription starts the
        // whole sync again. Nothing is emitted until a final step calls onNext and onComplete.
        return Observable.create { observable ->

            val getLockersSettingsComplete: MutableLiveData<Boolean> = MutableLiveData()

            // getLockersSettingsComplete works as a one-shot signal. It is set to true on both
            // success and failure of this request, so the rest of the chain runs even when lockers
            // cannot be loaded.
            settingsRepository.getTenantSettingsForKey("Lockers")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({

                    // The !! turns a null value into an exception that the catch handles, so a
                    // null string and a non-JSON string both give null.
                    fun convertLockersToJSON(jsonSettings: String?): JSONObject? {
                        return try {
                            JSONObject(jsonSettings!!)
                        } catch (e: Exception) {
                            Log.d("convertLockersToJSON", e.message.toString())
                            null
                        }
                    }

                    // A value that parses as a JSON object is stored as that object; anything else
                    // stores null and replaces lockers from an earlier sync.
                    userPrefs.lockers = convertLockersToJSON(it.value)

                    // Calling setValue here is legal because observeOn delivers this callback on
                    // the main thread.
                    getLockersSettingsComplete.value = true

                }, {
                    Log.d("getLockers", "Erro ao carregar configurações de lockers" + it.message)

                    // Clearing on failure keeps lockers from an earlier sync from being used after
                    // a failed load.
                    userPrefs.lockers = null

                    getLockersSettingsComplete.value = true


                })

            //workadound for LiveData
            Handler(Looper.getMainLooper()).post {

                // observeForever must be registered on the main thread, which is why it runs
                // inside the posted Runnable. LiveData hands its current value to a newly added
                // observer, so the chain starts whether the lockers request finished before or
                // after this registration.
                getLockersSettingsComplete.observeForever {

                    settingsRepository.getTenantSettingsForKey("AppModules")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ res ->

                            val tenantSettingsAppModulesModel = AppModulesMap.stringToModel(res.value)

                            // Only the loyalty and chatbot flags of the modules parsed by
                            // AppModulesMap are kept.
                            userPrefs.loyalty = tenantSettingsAppModulesModel.loyalty
                            userPrefs.chatBot = tenantSettingsAppModulesModel.chatbot

                            // onErrorReturnItem turns a failed request into a term with all fields
                            // null. Request errors therefore do not reach the error callback
                            // below, and the completion callback still starts the institutional
                            // step.
                            settingsRepository.getPrivacyTerm()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .onErrorReturnItem(
                                    Response.PrivacyTerm(null, null, null)
                                )
                                .subscribe({
                                    // The stored term is replaced only when the reply has a date
                                    // that differs from the stored one. Example: stored date A and
                                    // reply date B store B with both HTML texts and reset
                                    // acceptance. A reply with a null date, including the all-null
                                    // item from a failed request, changes nothing.
                                    if ((userPrefs.privacyTermDate != it.updatedAt)
                                            && (it.updatedAt != null)) {

                                        userPrefs.privacyTermDate = it.updatedAt
                                        userPrefs.privacyTermHTML = it.privacyTermHtml
                                        userPrefs.privacyTermLgpdHTML = it.privacyTermLgpdHtml

                                        // Acceptance is reset so that the user counts as not
                                        // having accepted the newer term.
                                        userPrefs.privacyTermAccepted = false

                                    }
                                }, {
                                    ApiExceptionRequest(it, "getPrivacyTerm")
                                }, {

                                    // The repository sends the stored version. A null institutional
                                    // in the reply leaves stored contacts untouched and still
                                    // counts as success.
                                    settingsRepository.getInstitutionalData()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({ res ->

                                            if (res.institutional != null) {

                                                //version
                                                userPrefs.institutionalVersion = res.institutional!!.version

                                                // The subscription is held in a CompositeDisposable
                                                // so that its own onNext callback can dispose it.
                                                val compositeDisposable = CompositeDisposable()

                                                // No schedulers are set here, so getSocialList runs
                                                // and calls back on whatever thread its source uses.
                                                compositeDisposable.add(contactRepository.getSocialList()
                                                    .subscribe({

                                                        // Clearing on the first emission disposes the
                                                        // subscription, so only the first list is handled
                                                        // and any later emission from the source is ignored.
                                                        compositeDisposable.clear()

                                                        // Each entry is matched on its nome. Entries that
                                                        // match none of the seven cases keep their current
                                                        // valor.
                                                        for (social in it) {

                                                            when (social.nome) {
                                                                // All seven cases follow one rule. A non-empty
                                                                // institutional field is copied and a null field
                                                                // gives null. An empty string is kept as an empty
                                                                // string only when
                                                                // ZoneSettings.contactUpdateOnSwitch is true, and
                                                                // becomes null otherwise. Example: facebookId ""
                                                                // sets valor to null with the switch off and to ""
                                                                // with it on, while "abc" always sets "abc".
                                                                EnumSocial.Social.FACEBOOK.string ->
                                                                    social.valor = (
                                                                        if (res.institutional!!.facebookId.isNullOrEmpty())
                                                                            if (ZoneSettings.contactUpdateOnSwitch)
                                                                                res.institutional!!.facebookId
                                                                            else null
                                                                        else res.institutional!!.facebookId)

                                                                EnumSocial.Social.TWITTER.string ->
                                                                    social.valor = (
                                                                        if (res.institutional!!.twitter.isNullOrEmpty())
                                                                            if (ZoneSettings.contactUpdateOnSwitch)
                                                                                res.institutional!!.twitter
                                                                            else null
                                                                        else res.institutional!!.twitter)

                                                                EnumSocial.Social.WEBSITE.string ->
                                                                    social.valor = (
                                                                        if (res.institutional!!.website.isNullOrEmpty())
                                                                            if (ZoneSettings.contactUpdateOnSwitch)
                                                                                res.institutional!!.website
                                                                            else null
                                                                        else res.institutional!!.website)

                                                                EnumSocial.Social.GOOGLEPLUS.string ->
                                                                    social.valor = (
                                                                        if (res.institutional!!.googlePlus.isNullOrEmpty())
                                                                            if (ZoneSettings.contactUpdateOnSwitch)
                                                                                res.institutional!!.googlePlus
                                                                            else null
                                                                        else res.institutional!!.googlePlus)

                                                                EnumSocial.Social.YOUTUBE.string ->
                                                                    social.valor = (
                                                                        if (res.institutional!!.youtube.isNullOrEmpty())
                                                                            if (ZoneSettings.contactUpdateOnSwitch)
                                                                                res.institutional!!.youtube
                                                                            else null
                                                                        else res.institutional!!.youtube)

                                                                EnumSocial.Social.WHATSAPP.string ->
                                                                    social.valor = (
                                                                        if (res.institutional!!.whatsapp.isNullOrEmpty())
                                                                            if (ZoneSettings.contactUpdateOnSwitch)
                                                                                res.institutional!!.whatsapp
                                                                            else null
                                                                        else res.institutional!!.whatsapp)

                                                                EnumSocial.Social.INFO.string ->
                                                                    social.valor = (
                                                                        if (res.institutional!!.sobre.isNullOrEmpty())
                                                                            if (ZoneSettings.contactUpdateOnSwitch)
                                                                                res.institutional!!.sobre
                                                                            else null
                                                                        else res.institutional!!.sobre)

                                                            }

                                                        }

                                                        //save social to database
                                                        contactRepository.upsertSocialList(it)

                                                        //save ContactMap to database
                                                        contactRepository.deleteAndUpsertAll(ContactMap.stringToContactMapList(res.institutional!!.stores))

                                                        // Success is reported only after the updated social
                                                        // list and the contacts parsed from stores, which
                                                        // replace the stored ones through
                                                        // deleteAndUpsertAll, have been handed to the
                                                        // repository.
                                                        observable.onNext(true)
                                                        observable.onComplete()

                                                    }, { err ->

                                                        observable.onNext(false)
                                                        // A failed social-list request reports false. The
                                                        // institutional version saved above stays stored,
                                                        // while social links and contacts are left
                                                        // unchanged.
                                                        observable.onComplete()

                                                        // The error is passed on only after the emitter has
                                                        // completed, so subscribers already have the false
                                                        // result.
                                                        ApiExceptionRequest(err, "getSocialList")

                                                    }))

                                            }
                                            else {

                                                observable.onNext(true)
                                                observable.onComplete()

                                            }

                                        }, { err ->

                                            observable.onNext(false)
                                            // An institutional error ends the sync with false.
                                            // Lockers, AppModules flags and privacy-term data
                                            // written earlier stay stored.
                                            observable.onComplete()

                                            ApiExceptionRequest(err, "getInstitutional")

                                        })

                                })

                        }, { err ->

                            observable.onNext(false)
                            // An AppModules error ends the sync with false before the privacy-term
                            // and institutional steps run. Lockers already saved stay stored.
                            observable.onComplete()

                            ApiExceptionRequest(err, "AppModules")

                        })

                }

            }

        }

    }

}
