/*
 * Builds app models from headquarter, city and zone-store responses. The headquarter mapping reads
 * the locker settings from UserPrefs and the ZoneSettings flags. When zone switching is active, it
 * keeps only the selected zone store. Each remaining branch becomes a LockerModel or a StoreModel
 * and is appended to the headquarter's filiais. The city and zone-store mappings are plain list
 * conversions.
 */
package br.com.dorlato.app.data.mapper

import android.content.Context

import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.CityModel
import br.com.dorlato.mobypharma.data.model.HeadquarterModel
import br.com.dorlato.mobypharma.data.model.LockerModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.remote.mobyPharma.Response

import org.json.JSONArray
import org.json.JSONException

object HeadquarterMap {
    @Throws(JSONException::class)
    fun ResponseHeadquarterToHeadquarterModel(
        data: Response.Headquarter,
        context: Context
    ): HeadquarterModel {
        return HeadquarterModel().apply {
            descricao = data.descricao
            descricaoFiliais = data.descricaoFiliais

            // Lockers
            val userPrefs = UserPrefs(context)
            // Lockers count as enabled only when the stored lockers object holds at least one key;
            // a null object gives 0 and turns the locker check off.
            val isLockerEnabled =
                (userPrefs.lockers?.length() ?: 0) > 0
            val lockers = userPrefs.lockers
            val lockerIds: JSONArray? = lockers?.optJSONArray("idsLockers")

            // An empty filialList leaves filiais as the new HeadquarterModel created it.
            if (data.filialList.isNotEmpty()) {
                for (filial in data.filialList) {
                    // Zone filter: keep only the selected zone store
                    if ((ZoneSettings.askForSwitching && ZoneSettings.enabled) &&
                        filial.enderecoId != userPrefs.zoneStoreIdSelected!!.toInt()
                    ) {
                        // With both zone flags on, only the branch whose enderecoId equals the
                        // selected zone store id is kept; for example, a selection of "12" drops
                        // every branch except enderecoId 12.
                        continue
                    }

                    var lockerSubtitle = ""
                    var lockerSubtitleHighLight = ""
                    var hasBeenAdded = false
                    val filialModel: StoreModel

                    // Locker check
                    if (isLockerEnabled && lockerIds != null) {
                        // Only Int entries in idsLockers are compared, so an id stored in another
                        // type never matches. On a match, the highlight and subtitle texts are
                        // read from the same prefs object, keyed by the enderecoId as a string,
                        // and a missing entry gives an empty string.
                        for (i in 0 until lockerIds.length()) {
                            val lockerId = lockerIds[i]
                            if (lockerId is Int) {
                                if (filial.enderecoId == lockerId) {
                                    lockerSubtitleHighLight = userPrefs.lockers?.optJSONObject("highlight")
                                        ?.optString(filial.enderecoId.toString()) ?: ""
                                    lockerSubtitle = userPrefs.lockers?.optJSONObject("subtitles")
                                        ?.optString(filial.enderecoId.toString()) ?: ""
                                    hasBeenAdded = true
                                }
                            }
                        }
                    }

                    // A branch listed in idsLockers becomes a LockerModel and any other branch
                    // becomes a StoreModel; both receive the same address fields below.
                    filialModel = if(hasBeenAdded) LockerModel() else StoreModel()

                    filialModel.apply {
                        apiid = filial.enderecoId
                        nome = filial.nomeEndereco
                        cep = filial.cep
                        endereco = filial.endereco
                        numero = filial.numero
                        bairro = filial.bairro
                        cidade = filial.cidade
                        estado = filial.estado
                        complemento = filial.complemento
                        latitude = filial.latitude
                        longitude = filial.longitude
                        distancia = filial.distancia
                        // The class-name check picks out the LockerModel instances, so only they
                        // receive the subtitle texts gathered in the loop above.
                        if (filialModel.javaClass.simpleName == LockerModel::class.java.simpleName) {
                            val locker = filialModel as LockerModel
                            locker.subtitle = lockerSubtitle
                            locker.subtitleHighlight = lockerSubtitleHighLight
                        }
                    }

                    // Here this is the HeadquarterModel being built, so branches are appended in
                    // the response's order.
                    this.filiais.add(filialModel)
                }
            }
        }
    }

    /**
     * Cities with a null or empty municipio are dropped and the rest keep their order.
     */
    fun responseCitiesToCityModelArray(data: Response.CitiesList): List<CityModel> {
        return data.data.mapNotNull {
            if (it.municipio.isNullOrEmpty()) {
                return@mapNotNull null
            } else {
                CityModel(it.municipio, it.tenantMatriz, it.uf)
            }
        }
    }

    fun responseZoneStoreToStoreModel(data: Response.StoreZoneList): List<StoreModel> {
        return data.data.map {
            val filialModel = StoreModel(
                apiid = it.addressId.toInt(),
                nome = it.name,
                cep = it.zipCode,
                endereco = it.address,
                numero = it.addressNumber,
                bairro = it.neighborhood,
                cidade = it.city,
                distancia = it.distance
            )

            // Tenant ids are copied only when at least one of tenantGroupId and tenantId is
            // non-empty; otherwise the model keeps the values its constructor gave it.
            if(it.tenantGroupId.isNullOrEmpty() && it.tenantId.isNullOrEmpty())
                return@map filialModel

            filialModel.tenantGroupId = it.tenantGroupId
            filialModel.tenantId = it.tenantId

            return@map filialModel
        }
    }
}
