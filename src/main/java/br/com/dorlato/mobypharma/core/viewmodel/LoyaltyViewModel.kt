/*
 * Wraps the loyalty repository calls as LiveData for the UI and keeps a loyalty token cached in
 * UserPrefs. Each public method starts one Rx request on the io scheduler and creates a new
 * MutableLiveData for each call. Results are delivered on the main thread, where setValue is
 * allowed. A rejected response code or a stream error is turned into a null value and a debug log.
 * Only getUserToken reads or writes the shared UserPrefs. It reads the tenant "LoyaltySettings"
 * credentials first and then requests the token with them.
 */
package br.com.dorlato.mobypharma.core.viewmodel

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import br.com.dorlato.app.data.mapper.LoyaltyMap
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.data.repository.FidelimaxRepository
import br.com.dorlato.mobypharma.data.repository.SettingsRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import org.json.JSONObject

class LoyaltyViewModel(application: Application, private val settingsRepository: SettingsRepository, internal var fidelimaxRepository: FidelimaxRepository) : BaseViewModel(application) {
    /**
     * Application context, used for UserPrefs and for localized error strings, so that no Activity
     * is held.
     */
    var context: Context = application.applicationContext
    var userPrefs: UserPrefs

    init {
        // Created once per ViewModel. Every token read and write in getUserToken goes through this
        // instance.
        this.userPrefs = UserPrefs(context)
    }

    /**
     * Without a usable cached token, this makes two chained requests: the settings lookup, then a
     * token request built from its JSON. Any failure along the chain ends as a null value.
     */
    fun getUserToken(): LiveData<String> {
        val mldToken = MutableLiveData<String>()

        // Reuse the stored token while it has not expired
        if (userPrefs.loyaltyToken?.isNotEmpty() == true && userPrefs.loyaltyExpiredAt != 0L && Calendar.getInstance().time.time < userPrefs.loyaltyExpiredAt) {
            // A cached token is set synchronously, so the returned LiveData already holds it. A
            // freshly fetched token arrives later.
            mldToken.value = userPrefs.loyaltyToken
        } else {
            settingsRepository.getTenantSettingsForKey("LoyaltySettings")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ res ->
                        if (res.success) {
                            // The settings value is parsed as JSON, and its "login" and "password"
                            // fields become the credentials for the token request.
                            val json = JSONObject(res.value)
                            fidelimaxRepository.getUserToken(json.optString("login"), json.optString("password"))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe({ res ->
                                        if (res.codigoResposta == 100 && res.token?.isNotEmpty() == true && res.token != "00000000-0000-0000-0000-000000000000") {
                                            // Expiry is the same wall-clock time on the next
                                            // calendar day. For example, a token fetched at 10:00
                                            // is reused until 10:00 the following day.
                                            val calendar = Calendar.getInstance()
                                            calendar.add(Calendar.DATE, 1);
                                            userPrefs.loyaltyToken = res.token
                                            userPrefs.loyaltyExpiredAt = calendar.time.time;
                                            // The value comes from prefs right after writing, so
                                            // the observer and the cache agree.
                                            mldToken.value = userPrefs.loyaltyToken
                                        } else {
                                            // A rejected token is not written to prefs, so any
                                            // earlier cached token and its expiry stay as they
                                            // were.
                                            mldToken.value = null
                                            Log.d("LoyaltySettings", res.mensagemErro)
                                        }
                                    }, { err ->
                                        mldToken.value = null
                                        Log.d("LoyaltySettings", err.message.toString())
                                    })
                        } else {
                            // The settings lookup reported failure, so no token request is made.
                            // Only the first listed error is logged.
                            mldToken.value = null
                            Log.d("LoyaltySettings", res.errors?.firstOrNull().toString())
                        }
                    }, { err ->
                        mldToken.value = null
                        Log.d("LoyaltySettings", err.message.toString())
                    })
        }

        return mldToken
    }

    /**
     * Both code 100 and code 103 are treated as success here, and `saldo` is published. Any other
     * code or a stream error publishes null.
     */
    fun getBalance(): LiveData<Int> {
        val mldBalance = MutableLiveData<Int>()

        fidelimaxRepository.getBalance()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ res ->
                    if ((res.codigoResposta == 100) || (res.codigoResposta == 103)) {
                        // `saldo` is published as-is, with no default applied.
                        mldBalance.value = res.saldo
                    } else {
                        mldBalance.value = null
                        Log.d("getBalance", res.mensagemErro)
                    }
                }, { err ->
                    mldBalance.value = null
                    Log.d("getBalance", err.message.toString())
                })
        return mldBalance
    }

    /**
     * Each product in the response is mapped through LoyaltyMap in its original order. An empty
     * product list yields an empty list, not null.
     */
    fun getGifts(): LiveData<List<LoyaltyGiftModel>> {
        val liveData = MutableLiveData<List<LoyaltyGiftModel>>()
        fidelimaxRepository.getGifts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ res ->
                    if (res.codigoResposta == 100) {
                        val models = mutableListOf<LoyaltyGiftModel>()
                        for (item in res.produtos) {
                            models.add(LoyaltyMap.ResponseGiftToLoyaltyGiftModel(item))
                        }
                        liveData.value = models
                    } else {
                        liveData.value = null
                        Log.d("getGifts", res.mensagemErro)
                    }
                }, { err ->
                    liveData.value = null
                    Log.d("getGifts", err.message.toString())
                })
        return liveData
    }

    /**
     * Unlike the other methods, a non-100 response is still published, so the caller must check
     * responseCode itself. Null only signals a stream error.
     */
    fun buyGift(gift: LoyaltyGiftModel): LiveData<Response.Voucher> {
        val liveData = MutableLiveData<Response.Voucher>()

        fidelimaxRepository.buy(gift)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ res ->
                    if (res.responseCode == 100) {
                        liveData.value = res
                    } else if (res.responseCode == 103 || res.responseCode == 106) {
                        // Codes 103 and 106 replace the server's errorMsg with the localized
                        // not-enough-points text before publishing.
                        res.errorMsg = context.getString(R.string.error_loyalty_not_enough_points)
                        liveData.value = res
                    } else {
                        // For other codes, the server's errorMsg is passed through unchanged.
                        liveData.value = res
                        Log.d("buy", res.errorMsg)
                    }
                }, { err ->
                    liveData.value = null
                    Log.d("buy", err.message.toString())
                })

        return liveData
    }

    fun getPoints(): LiveData<Response.PointsList> {
        val liveData = MutableLiveData<Response.PointsList>()

        fidelimaxRepository.getPoints()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ res ->
                    System.out.println(res.extrato)
                    // The raw `extrato` is printed to stdout before the code check, so it is
                    // printed for every response.
                    if (res.codigoResposta == 100) {
                        liveData.value = res
                    } else {
                        liveData.value = null
                        Log.d("getPoints", res.mensagemErro)
                    }
                }, {err ->
                    liveData.value = null
                    Log.d("getPoints", err.message.toString())
                })

        return liveData
    }
}
