/*
 * Serves store contacts, their phones and social links as RxJava Observables, reading the local
 * DAOs first and falling back to lists parsed from app resources. getList and getSocialList each
 * start from a DAO query and use concatMap to choose between the stored rows and a resource list
 * that is written back to the database after it is emitted. The clearCache flag lives on the
 * instance, so the concatMap in getList reads the value set by the latest call. Most writes run
 * inside Anko doAsync, off the caller's thread; deleteAndUpsertAll runs on whichever thread calls
 * it.
 */
package br.com.dorlato.mobypharma.data.repository

import android.app.Application
import android.content.Context

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial
import br.com.dorlato.mobypharma.data.local.SocialDao
import br.com.dorlato.mobypharma.data.local.StoreContactDao
import br.com.dorlato.mobypharma.data.local.StoreContactPhoneDao
import br.com.dorlato.mobypharma.data.mapper.ContactMap
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Api

import io.reactivex.Observable

import org.jetbrains.anko.doAsync

class ContactRepository( private val application: Application,
                         private val db: StoreContactDao,
                         private val dbPhones: StoreContactPhoneDao,
                         private val dbSocial: SocialDao) {

    private var context: Context = application.applicationContext
    private var api: Api = Api.create(context)
    /**
     * Read inside the concatMap of getList at emission time, not captured when getList is called.
     */
    internal var clearCache = false

    fun getList(clearCache: Boolean = false): Observable<List<StoreContactModel>> {

        this.clearCache = clearCache

        return getListFromDB()

            .concatMap { localData ->

                if (localData.isNotEmpty() && !this@ContactRepository.clearCache)
                    Observable.just(localData)
                else {

                    // Reset before reloading, so that only the first emission after a
                    // getList(true) call bypasses the stored rows.
                    this@ContactRepository.clearCache = false

                    // The subscriber receives the parsed list first, and the stored tables are
                    // replaced afterwards on a background thread.
                    getListFromResource()
                        .doAfterNext { remoteData ->

                            doAsync { deleteAndUpsertAll(remoteData) }
                        }
                }
            }
    }

    /**
     * Parsing happens on subscription, not when this method is called, and the Observable emits
     * one list and then completes.
     */
    fun getListFromResource(): Observable<List<StoreContactModel>> {

        return Observable.create<List<StoreContactModel>> { emitter ->

            val remoteData = application.resources.getString(R.string.stores)

            emitter.onNext(
                ContactMap.stringToContactMapList(remoteData)
            )
            emitter.onComplete()
        }
    }

    fun getListFromDB(): Observable<List<StoreContactModel>> {
        return db.getList().toObservable()
    }

    /**
     * Store rows are written before the phones of each model.
     */
    fun upsertList(models: List<StoreContactModel>){

        doAsync {
            db.upsertAll(models)

            for (model in models) {
                dbPhones.upsertAll(model.phones)
            }
        }
    }

    /**
     * Both tables are cleared before inserting, so stores missing from the new list do not remain,
     * and the social table is left untouched.
     */
    fun deleteAndUpsertAll(models: List<StoreContactModel>){

        db.deleteAll()
        dbPhones.deleteAll()

        db.upsertAll(models)

        for (model in models) {
            dbPhones.upsertAll(model.phones)
        }
    }

    fun deleteAll(){
        doAsync {
            db.deleteAll()
            dbPhones.deleteAll()
        }
    }

    /**
     * On an empty table the resource list is emitted as built and is only adjusted and stored
     * afterwards, while stored rows are adjusted before they are emitted.
     */
    fun getSocialList(): Observable<List<SocialModel>>{

        return dbSocial.getList().toObservable()

            .concatMap { localData ->

                if (localData.isEmpty()){
                    getSocialListFromResource()
                        .doAfterNext { remoteData ->

                            val adjustedList = adjustSocialList(remoteData)
                            upsertSocialList(adjustedList)

                        }
                }
                else {
                    val adjustedList = adjustSocialList(localData)
                    Observable.just(adjustedList)
                }
            }
    }

    /**
     * Matching Instagram entries are changed in place, and they are also added to the new list.
     * Empty input returns an empty list even when the Instagram resource is set. Example:
     * [facebook] with a non-empty resource value gives [facebook, instagram].
     */
    internal fun adjustSocialList(socialList: List<SocialModel>) : MutableList<SocialModel>{

        val adjustedList = mutableListOf<SocialModel>()

        if (socialList.isNotEmpty()){

            val instagramValue = application.resources.getString(R.string.instagram)
            var hasInstagram = false

            for (social in socialList){

                if (social.nome == EnumSocial.Social.INSTAGRAM.string) {
                    // If the resource is empty, a matching entry has its value replaced by the
                    // empty string.
                    social.valor = instagramValue
                    hasInstagram = true
                }

                adjustedList.add(social)
            }

            if (!hasInstagram && instagramValue.isNotEmpty()){

                adjustedList.add(
                    SocialModel(
                        nome = EnumSocial.Social.INSTAGRAM.string,
                        valor = instagramValue,
                        type = "social",
                        description = null,
                        icon = EnumSocial.Social.INSTAGRAM.string
                    )
                )
            }

        }

        return adjustedList
    }

    fun getSocialListFromResource(): Observable<List<SocialModel>>{

        return Observable.create<List<SocialModel>> { emitter ->

            emitter.onNext(
                ContactMap.resourcesToSocialList(application.resources)
            )
            emitter.onComplete()
        }
    }

    fun upsertSocialList(models: List<SocialModel>){
        doAsync {
            dbSocial.upsertAll(models)
        }
    }

    fun deleteAllSocialList(){
        doAsync {
            dbSocial.deleteAll()
        }
    }

    /**
     * Phones are looked up by the id of the given store.
     */
    fun getStoreContactPhones(store: StoreContactModel) : Observable<List<StoreContactPhoneModel>> {
        return dbPhones.getList(store.id).toObservable()
    }
}
