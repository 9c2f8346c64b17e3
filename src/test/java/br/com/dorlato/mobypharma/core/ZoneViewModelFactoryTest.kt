/*
 * Checks that ZoneViewModelFactory, when asked for the abstract ZoneViewModel, builds the subclass
 * that matches the zone type in the tenant's zoneSettings. Each case sets the type, builds the
 * view model through a fresh ViewModelStore, and then restores the previous settings.
 */
package br.com.dorlato.mobypharma.core

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import br.com.dorlato.mobypharma.core.factory.ZoneViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.CityZoneViewModel
import br.com.dorlato.mobypharma.core.viewmodel.StoreMultitenantZoneViewModel
import br.com.dorlato.mobypharma.core.viewmodel.StoreZoneViewModel
import br.com.dorlato.mobypharma.core.viewmodel.ZoneViewModel
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.support.setZoneSettings
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The zone screen asks for the abstract ZoneViewModel; the tenant's zone type picks the kind. */
@RunWith(RobolectricTestRunner::class)
class ZoneViewModelFactoryTest {

    /** The view model PickZoneActivity gets when the tenant's zoneSettings type is [type]. */
    private fun zoneViewModelFor(type: ZoneSettings.Type?): ZoneViewModel {
        // setZoneSettings returns a function that puts the earlier settings back.
        val restore = setZoneSettings("type" to type)
        try {
            // A new store each time makes the provider build anew, instead of returning a model
            // created under the previous type.
            return ViewModelProvider(ViewModelStore(), ZoneViewModelFactory(RuntimeEnvironment.getApplication())).get(ZoneViewModel::class.java)
        } finally {
            // This runs in finally, so the settings are restored even when building throws.
            restore()
        }
    }

    @Test
    fun picksTheViewModelOfTheZoneType() {
        assertTrue(zoneViewModelFor(ZoneSettings.Type.cidades) is CityZoneViewModel)
        assertTrue(zoneViewModelFor(ZoneSettings.Type.lojas) is StoreZoneViewModel)
        assertTrue(zoneViewModelFor(ZoneSettings.Type.lojasmultifiliais) is StoreMultitenantZoneViewModel)
    }
}
