/*
 * Declares the list-level writes and Flowable reads for SocialModel rows on top of BaseDao; get
 * streams one row selected by nome.
 */
package br.com.dorlato.mobypharma.data.local

import androidx.room.Dao
import br.com.dorlato.mobypharma.data.model.*
import io.reactivex.Flowable

@Dao
abstract class SocialDao : BaseDao<SocialModel>() {
    abstract fun insertAll(list: List<SocialModel>): List<Long>
    abstract fun upsertAll(list: List<SocialModel>)
    abstract fun deleteList(list: List<SocialModel>)
    abstract fun getList(): Flowable<List<SocialModel>>
    abstract fun get(nome: String): Flowable<SocialModel>
    abstract fun deleteAll()
}
