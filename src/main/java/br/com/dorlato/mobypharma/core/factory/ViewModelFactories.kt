/*
 * Builds each screen's view model from a lambda handed to a shared base factory. The lambda runs
 * on every create call, so each call makes a new view model with new repositories. App.db,
 * App.userPrefs and ZoneSettings.type are read at that moment, not when the factory is
 * constructed, so they must be ready before the first create.
 */
package br.com.dorlato.mobypharma.core.factory

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import br.com.dorlato.mobypharma.core.viewmodel.*
import br.com.dorlato.mobypharma.data.model.ZoneSettings
import br.com.dorlato.mobypharma.data.repository.*
import br.com.dorlato.mobypharma.view.App

/**
 * The factories the screens pass to ViewModelProviders.of: each builds its view model with the
 * repositories it takes, over the app's database (App.db).
 */
open class AppViewModelFactory(private val build: () -> ViewModel) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked and build's result is cast to T unchecked, so a factory used for
     * another view model class fails at the caller, not here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = build() as T
}

/**
 * Shared by the contact and settings factories, so both view models read contacts through the same
 * three DAOs of App.db.
 */
private fun contactRepository(app: Application) =
        ContactRepository(app, App.db.storeContactDao(), App.db.storeContactPhoneDao(), App.db.socialDao())

class AccountViewModelFactory(app: Application) : AppViewModelFactory({ AccountViewModel(app, AccountRepository(app, App.userPrefs)) })

class AddressViewModelFactory(app: Application) : AppViewModelFactory({ AddressViewModel(app, AddressRepository(app, App.db.addressDao())) })

/**
 * Alarms also get a dose repository over the dose DAO, next to the alarm DAO.
 */
class AlarmViewModelFactory(app: Application) : AppViewModelFactory({
    AlarmViewModel(app, AlarmRepository(app, App.db.alarmDao()), DoseRepository(app, App.db.doseDao()))
})

class ContactViewModelFactory(app: Application) : AppViewModelFactory({ ContactViewModel(app, contactRepository(app)) })

class DoseViewModelFactory(app: Application) : AppViewModelFactory({ DoseViewModel(app, DoseRepository(app, App.db.doseDao())) })

class HeadquarterViewModelFactory(app: Application) : AppViewModelFactory({ HeadquarterViewModel(app, HeadquarterRepository(app)) })

/**
 * Both loyalty repositories are built from the app alone, with no DAO.
 */
class LoyaltyViewModelFactory(app: Application) : AppViewModelFactory({ LoyaltyViewModel(app, SettingsRepository(app), FidelimaxRepository(app)) })

class NewsViewModelFactory(app: Application) : AppViewModelFactory({ NewsViewModel(app, NewsRepository(app)) })

class OnboardingViewModelFactory(app: Application) : AppViewModelFactory({ OnboardingViewModel(app) })

/**
 * An order view model takes five repositories, one per order DAO: orders, attachments, items,
 * messages and payment data.
 */
class OrderViewModelFactory(app: Application) : AppViewModelFactory({
    OrderViewModel(app, OrderRepository(app, App.db.orderDao()), OrderAttachmentRepository(app, App.db.orderAttachmentDao()),
            OrderItemRepository(app, App.db.orderItemDao()), OrderMessageRepository(app, App.db.orderMessageDao()),
            OrderDadosPagamentoRepository(app, App.db.orderDadosPagamentoDao()))
})

class SettingsViewModelFactory(app: Application) : AppViewModelFactory({ SettingsViewModel(app, SettingsRepository(app), contactRepository(app)) })

class TipsViewModelFactory(app: Application) : AppViewModelFactory({ TipsViewModel(app) })

/**
 * Asked for the abstract ZoneViewModel: the tenant's zone type picks the screen's kind. Cities
 * when the type is cidades or unset.
 */
class ZoneViewModelFactory(app: Application) : AppViewModelFactory({
    // Any type other than lojas or lojasmultifiliais falls to the city view model, and all three
    // kinds get a new HeadquarterRepository built from the app alone.
    when (ZoneSettings.type) {
        ZoneSettings.Type.lojas -> StoreZoneViewModel(app, HeadquarterRepository(app))
        ZoneSettings.Type.lojasmultifiliais -> StoreMultitenantZoneViewModel(app, HeadquarterRepository(app))
        else -> CityZoneViewModel(app, HeadquarterRepository(app))
    }
})
