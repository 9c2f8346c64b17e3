/*
 * Splits headquarter branches into the activity's store and locker lists and adds a labelled
 * EmptyModel when either list received nothing. It then swaps the lists into the delivery
 * adapters. Results are appended to listStories and listLockers, and the locker adapter is
 * refreshed only when lockers are enabled.
 */
package br.com.dorlato.mobypharma.view.activity

import androidx.lifecycle.Observer
import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.HeadquarterModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.LockerModel
import br.com.dorlato.mobypharma.data.model.StoreModel

internal class StoresAndLockersObserver(private val parent: OrderInsertStepperListener) :
    Observer<List<IModel>> {
    override fun onChanged(list: List<IModel>) {
        var totalStore = 0
        var totalLocker = 0

        // Parsing runs only when the first element is a HeadquarterModel, and every element is
        // then cast to HeadquarterModel.
        if (list.isNotEmpty() && list[0] is HeadquarterModel) {
            for (model in list) {
                val headquarter = model as HeadquarterModel

                // Branches of a headquarter are either lockers or stores
                if (!headquarter.filiais.isNullOrEmpty()) {
                    for (submodel in headquarter.filiais!!) {

                        try {
                            // Branches are sorted by simple class name: a LockerModel goes to
                            // lockers, and any other branch is cast to StoreModel.
                            val modelName = submodel::class.java.simpleName
                            if (modelName == LockerModel::class.java.simpleName) {
                                this.parent.activity.listLockers.add(submodel as LockerModel)
                                totalLocker++
                            } else {
                                this.parent.activity.listStories.add(submodel as StoreModel)
                                totalStore++
                            }
                        } catch (e: Exception) {
                            println("Add in store or locker list error: " + e.message)
                            this.parent.activity.listStories.add(submodel as StoreModel)
                        }
                    }
                }
            }
        }

        // The counters track only what this call added, so the placeholders depend on this
        // emission alone.
        if (totalStore == 0) {
            val model = EmptyModel()
            model.text = this.parent.activity.resources.getString(R.string.label_no_store)
            this.parent.activity.listStories.add(model)
        }

        if (totalLocker == 0) {
            val model = EmptyModel()
            model.text = this.parent.activity.resources.getString(R.string.label_no_locker)
            this.parent.activity.listLockers.add(model)
        }

        // The second argument is 0 when listStories has exactly one entry, whether a single store
        // or the placeholder, and null otherwise. For example, 3 stores pass null.
        this.parent.activity.orderDeliveryAdapterStore.swap(
            this.parent.activity.listStories,
            if (this.parent.activity.listStories.size == 1) 0 else null
        )

        // The locker list is still filled when lockers are disabled, but its adapter is not
        // refreshed.
        if (this.parent.activity.lockersEnabled) {
            this.parent.activity.orderDeliveryAdapterLocker.swap(
                this.parent.activity.listLockers,
                null
            )
        }
    }
}
