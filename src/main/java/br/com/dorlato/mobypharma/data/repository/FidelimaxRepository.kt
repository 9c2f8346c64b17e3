/*
 * Builds loyalty API calls through ApiFidelimax and returns its Observables unchanged.
 * getUserToken sends only the login and password, while every other call adds an "authtoken"
 * header taken from UserPrefs.loyaltyToken, so a token must already be stored. Balance, points and
 * buy also send the user's cpf from UserPrefs as request parameters. The preferences are read on
 * each call, so a token saved after this repository was built is still picked up.
 */
package br.com.dorlato.mobypharma.data.repository

import android.content.Context

import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.data.remote.fidelimax.ApiFidelimax
import br.com.dorlato.mobypharma.data.remote.fidelimax.Request
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response

import io.reactivex.Observable

class FidelimaxRepository( private val context: Context) {

    private var api: ApiFidelimax = ApiFidelimax.create(context)
    private var userPrefs = UserPrefs(context)

    /**
     * Both credentials default to null, and Request.GetToken turns them into the parameter map.
     */
    fun getUserToken(login: String? = null, password:String? = null): Observable<Response.Token> {

        return api.getUserToken(
            Request.GetToken(login, password).toMap()
        )
    }

    fun getBalance(): Observable<Response.Balance> {

        // A fresh header map is built for each request, holding only the stored token.
        val headers = HashMap<String, String>()
        headers["authtoken"] = userPrefs.loyaltyToken

        return api.getBalance(
            headers,
            params = Request.GetBalance(userPrefs.cpf).toMap()
        )
    }

    fun getGifts(): Observable<Response.GiftsList> {

        val headers = HashMap<String, String>()
        headers["authtoken"] = userPrefs.loyaltyToken

        return api.getGifts(
            headers
        )
    }

    fun getPoints(): Observable<Response.PointsList> {

        val headers = HashMap<String, String>()
        headers["authtoken"] = userPrefs.loyaltyToken

        return api.getPoints(
            headers,
            params = Request.GetPoints(userPrefs.cpf).toMap()
        )
    }

    /**
     * The gift is identified only by its id, which is sent together with the stored cpf.
     */
    fun buy(gift: LoyaltyGiftModel): Observable<Response.Voucher> {

        val headers = HashMap<String, String>()
        headers["authtoken"] = userPrefs.loyaltyToken

        return api.buy(
            headers,
            params = Request.Buy(userPrefs.cpf, gift.id).toMap()
        )
    }
}
