/*
 * Checks the address form's round trip with the seeded customer signed in. getByCep fills the
 * street, district, city and state for a CEP. The model built from those fields goes up through
 * saveAddressApi after AddressMap converts it. getListFromApi must then return the saved entry,
 * found by the id that the save reply carried.
 */
package br.com.dorlato.mobypharma.data.repository

import br.com.dorlato.app.data.mapper.AddressMap
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.support.io
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.signInSeedCustomer
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.view.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The address form's calls: CEP lookup, upload, and the server's list read back. */
@RunWith(RobolectricTestRunner::class)
class AddressRepositoryTest {

    @Before
    fun startServers() = startStandInServers()

    @After
    fun closeDb() = resetAppDb()

    @Test
    fun savesAnAddressAndListsItBackFromTheServer() {
        signInSeedCustomer()
        // The repository gets the DAO of App.db, which resetAppDb closes after the test.
        val repository = AddressRepository(RuntimeEnvironment.getApplication(), App.db.addressDao())

        // The data!! call fails the test if the lookup brought back no address.
        val cep = io { repository.getByCep("20040-020").blockingFirst() }.data!!
        val address = AddressModel(cep = "20040-020", endereco = cep.endereco, numero = "10", bairro = cep.bairro,
                cidade = cep.cidade, estado = cep.estado, tipo = 2)
        val saved = io { repository.saveAddressApi(AddressMap.AddressModelToRequestAdressUpdate(address)).blockingFirst() }
        assertEquals(true, saved.success)

        // single fails unless exactly one listed address carries the saved id.
        val listed = io { repository.getListFromApi().blockingFirst() }.single { it.apiid == saved.enderecoId }
        // The list reply joins street and number with ", ", joins city and state with " - ", and
        // drops the CEP's hyphen, so "20040-020" comes back as "20040020".
        assertEquals("Rua da Assembleia, 10", listed.enderecoNumero)
        assertEquals("Rio de Janeiro - RJ", listed.cidadeEstado)
        assertEquals("20040020", listed.cep)
        // A complement that was never set on the model comes back as an empty string, not as null.
        assertEquals("", listed.complemento)
    }
}
