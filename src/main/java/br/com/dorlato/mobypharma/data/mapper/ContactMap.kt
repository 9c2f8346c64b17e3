/*
 * Turns a JSON response into store contact models and builds the app's social and contact list
 * from string resources. stringToContactMapList takes the "Lojas" array and passes it to
 * parseStores, which calls parseStore for each element. parseStore in turn calls parsePhone for
 * each entry of "Telefones". resourcesToSocialList reads only Android string resources, parsing
 * one of them as JSON, and returns entries in a fixed order. The object keeps no state, so its
 * methods can be called in any order.
 */
package br.com.dorlato.mobypharma.data.mapper

import android.content.res.Resources
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.EnumSocial.Social
import br.com.dorlato.mobypharma.data.model.SocialModel
import br.com.dorlato.mobypharma.data.model.StoreContactModel
import br.com.dorlato.mobypharma.data.model.StoreContactPhoneModel
import org.json.JSONArray
import org.json.JSONObject

object ContactMap {

    /**
     * Convert String to object
     */
    fun stringToContactMapList(string: String): ArrayList<StoreContactModel> {
        // Throws JSONException if the text is not a JSON object or has no "Lojas" array, so
        // callers get either the whole list or nothing.
        val resJSONObject = JSONObject(string)
        val storesJSONArray = resJSONObject.getJSONArray("Lojas")
        return parseStores(storesJSONArray)
    }

    /**
     * Get Stores
     */
    fun parseStores(storesJSONArray: JSONArray): ArrayList<StoreContactModel> {
        val storeList = ArrayList<StoreContactModel>()
        for (i in 0 until storesJSONArray.length()) {
            val storeJSONObject = storesJSONArray.getJSONObject(i)
            // 1.toLong() binds before the addition, so the Int index is widened and ids start at
            // 1: the element at index 0 gets id 1, and index 2 gets id 3.
            storeList.add(parseStore(storeJSONObject, i + 1.toLong()))
        }
        return storeList
    }

    /**
     * Get Store
     */
    fun parseStore(storeJSONObject: JSONObject, id: Long): StoreContactModel {
        val store = StoreContactModel()
        store.id = id
        // Each scalar field falls back to a default when it is missing or has the wrong type:
        // empty text for strings, "0.0" for the coordinates and true for delivery and pickup.
        store.name = try { storeJSONObject.getString("Nome") } catch (e: Exception) { "" }
        store.address = try { storeJSONObject.getString("Endereco") } catch (e: Exception) { "" }
        store.neighbor = try { storeJSONObject.getString("Bairro") } catch (e: Exception) { "" }
        store.city = try { storeJSONObject.getString("Cidade") } catch (e: Exception) { "" }
        store.uf = try { storeJSONObject.getString("UF") } catch (e: Exception) { "" }
        store.zipCode = try { storeJSONObject.getString("Cep") } catch (e: Exception) { "" }
        store.latitude = try { storeJSONObject.getString("Latitude") } catch (e: Exception) { "0.0" }
        store.longitude = try { storeJSONObject.getString("Longitude") } catch (e: Exception) { "0.0" }
        store.urlMaps = try { storeJSONObject.getString("UrlMaps") } catch (e: Exception) { "" }
        store.openingHours = try { storeJSONObject.getString("Atendimento") } catch (e: Exception) { "" }
        store.email = try { storeJSONObject.getString("Email") } catch (e: Exception) { "" }
        store.phone = try { storeJSONObject.getString("Telefone") } catch (e: Exception) { "" }
        store.delivery = try { storeJSONObject.getBoolean("Entrega") } catch (e: Exception) { true }
        store.pickup = try { storeJSONObject.getBoolean("Retirada") } catch (e: Exception) { true }

        // Unlike the fields above, "Telefones" has no fallback: a missing array throws and aborts
        // parsing of the whole store list.
        val phonesArray = storeJSONObject.getJSONArray("Telefones")
        for (it in 0 until phonesArray.length()) {
            val phoneObject = phonesArray.getJSONObject(it)
            // Each phone gets the parent store's 1-based id as its storeId.
            store.phones.add(parsePhone(phoneObject).apply { storeId =  id })
        }

        return store
    }

    /**
     * Get Phone
     */
    fun parsePhone(phoneJSONObject: JSONObject): StoreContactPhoneModel {
        // All four keys are read without a fallback, so a phone object missing any of them throws
        // JSONException.
        return StoreContactPhoneModel().apply {
            ddd = phoneJSONObject.getString("DDD")
            phone = phoneJSONObject.getString("Telefone")
            phoneType = phoneJSONObject.getString("Tipo")
            description = phoneJSONObject.getString("Descricao")
        }
    }

    fun resourcesToSocialList(resources: Resources): ArrayList<SocialModel> {
        val socialList = ArrayList<SocialModel>()

        val text = resources.getString(R.string.institutionalText)
        // The institutional entry always comes first, whether or not the other resources are
        // empty.
        val institutional = SocialModel(Social.INFO.string, text, Social.INFO.string, null, icon = Social.INFO.string)
        socialList.add(institutional)

        val contacts = resources.getString(R.string.contacts)
        // The contacts resource must be a JSON object with a "contacts" array; malformed text
        // throws here.
        val contactsJSONArray = JSONObject(contacts).getJSONArray("contacts")

        for (i in 0 until contactsJSONArray.length()) {
            val contactObject = contactsJSONArray.getJSONObject(i)
            var contactType = Social.PHONE.string
            var show = Social.PHONE.string

            // Only the exact type "telefone" counts as a phone; every other type, including
            // different casing, is treated as an email.
            if(contactObject.getString("Tipo") != "telefone"){
                contactType = Social.EMAIL.string
                show = Social.EMAIL.string
            }

            // The first argument joins the type and the index, for example "telefone0" and then
            // "email1", so contacts of the same type still get distinct values.
            socialList.add(SocialModel(contactObject.getString("Tipo") + i, contactObject.getString("Valor"), show, contactObject.getString("Descricao"), icon = contactType))
        }

        val site = resources.getString(R.string.website)
        // Each optional link is added only when its resource is not empty, always in the order
        // website, WhatsApp, Instagram, Twitter, YouTube, Google Plus, Facebook.
        if(site.isNotEmpty()) socialList.add(SocialModel(Social.WEBSITE.string, site, "social", null, icon = Social.WEBSITE.string))

        val wpp = resources.getString(R.string.whatsapp)
        if(wpp.isNotEmpty()) socialList.add(SocialModel(Social.WHATSAPP.string, wpp, "social", null, icon = Social.WHATSAPP.string))

        val insta = resources.getString(R.string.instagram)
        if(insta.isNotEmpty()) socialList.add(SocialModel(Social.INSTAGRAM.string, insta, "social", null, icon = Social.INSTAGRAM.string))

        val twitter = resources.getString(R.string.twitter)
        if(twitter.isNotEmpty()) socialList.add(SocialModel(Social.TWITTER.string, twitter, "social", null, icon = Social.TWITTER.string))

        val youtube = resources.getString(R.string.youtube)
        if(youtube.isNotEmpty()) socialList.add(SocialModel(Social.YOUTUBE.string, youtube, "social", null, icon = Social.YOUTUBE.string))

        val google = resources.getString(R.string.googleplus)
        if(google.isNotEmpty()) socialList.add(SocialModel(Social.GOOGLEPLUS.string, google, "social", null, icon = Social.GOOGLEPLUS.string))

        val facebook = resources.getString(R.string.facebookid)
        if(facebook.isNotEmpty()) socialList.add(SocialModel(Social.FACEBOOK.string, facebook, "social", null, icon = Social.FACEBOOK.string))

        return socialList
    }

}
