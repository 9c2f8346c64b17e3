/*
 * Shows installment options in a one-column list and keeps one of them marked as selected. Callers
 * hand data in through setObjectParcelamento or setObjectParcelamentoIdSelected. Each setter
 * stores its input in a field and then sets a LiveData flag. The observers registered in
 * onViewCreated react to that flag by rebuilding the list or by moving the mark. A flag set before
 * the view exists stays in its LiveData and is delivered once the fragment is started. The rows
 * are the array's own JSONObjects, and their "Selected" keys are changed in place.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.SelectParcelamentoAdapter
import br.com.dorlato.mobypharma.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.json.JSONArray
import org.json.JSONObject

/**
 * Bottom sheet that lists installment options from a JSONArray. Each element needs a string "Id",
 * and a "Selected" flag is kept on it. The defaults give the framework the no-argument constructor
 * that it recreates the sheet with; that sheet uses its own context.
 */
class SelectParcelamentoDialogFragment(var _context: Context? = null, var onclick: SelectParcelamentoAdapter.OnClickItem? = null) : BottomSheetDialogFragment() {

    /**
     * Created in onViewCreated before either observer is attached, so the observers can use it
     * safely.
     */
    private lateinit var adapter: SelectParcelamentoAdapter
    /**
     * Compared with each row's "Id" string, so a null value marks no row.
     */
    private var parcelamentoIdSelected: String? = null
    private var models: ArrayList<JSONObject> = arrayListOf()

    private val observerObjectParcelamento: MutableLiveData<Boolean> = MutableLiveData()
    private val observerparcelamentoIdSelected: MutableLiveData<Boolean> = MutableLiveData()
    private var objectParcelamento: JSONArray = JSONArray()



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(br.com.dorlato.mobypharma.R.layout.fragment_select_parcelamento_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The constructor's context is preferred; a recreated sheet falls back to its own.
        adapter = SelectParcelamentoAdapter(_context ?: requireContext())

        view.findViewById<RecyclerView>(br.com.dorlato.mobypharma.R.id.listView).apply {
            this.adapter = this@SelectParcelamentoDialogFragment.adapter
            layoutManager = GridLayoutManager(this@SelectParcelamentoDialogFragment.context, 1)
        }

        if (onclick != null) {
            // Only a listener passed to the constructor gets wired; a recreated sheet has none.
            adapter.setOnClickItem(onclick!!)
        }


        observerObjectParcelamento.observe(this, Observer {
            if (it) {
                models = arrayListOf()
                // An empty array gives an empty range, so an empty list is swapped in; an element
                // without "Id" makes getString throw.
                for (i in 0..objectParcelamento.length() - 1) {
                    val parcelamento = objectParcelamento.getJSONObject(i)
                    // With idSelected "3" and ids "1", "3", the rows get Selected false and true.
                    parcelamento.put("Selected", parcelamento.getString("Id") == parcelamentoIdSelected)
                    models.add(parcelamento)
                }
                adapter.swap(models)
            }
        })

        // Marks the newly selected item, unmarks the previous one and refreshes only those rows
        observerparcelamentoIdSelected.observe(this, Observer {
            if (it) {
                var positionAntigoSelected = -1
                var positionNovoSelected = -1
                var position = 0
                // Every row here got a "Selected" key during the rebuild, so getBoolean finds it;
                // the row positions match adapter positions.
                for (model in models) {
                    if (model.getString("Id") == parcelamentoIdSelected) {
                        models[position].put("Selected", true)
                        positionNovoSelected = position
                    } else if(model.getBoolean("Selected")){
                        models[position].put("Selected", false)
                        positionAntigoSelected = position
                    }
                    position++
                }
                // With the old mark at 2 and the new at 0, only rows 2 and 0 are redrawn;
                // reselecting the marked row redraws just that row.
                if(positionAntigoSelected != -1){
                    adapter.notifyItemChanged(positionAntigoSelected)
                }
                if(positionNovoSelected != -1){
                    adapter.notifyItemChanged(positionNovoSelected)
                }
            }
        })

    }

    fun setObjectParcelamento(_objectParcelamento: JSONArray, idSelected: String? = null) {
        parcelamentoIdSelected = idSelected
        objectParcelamento = _objectParcelamento
        observerObjectParcelamento.value = true
    }

    /**
     * Only moves the mark among rows already loaded; it does not rebuild the list.
     */
    fun setObjectParcelamentoIdSelected(id: String){
        parcelamentoIdSelected = id
        observerparcelamentoIdSelected.value = true
    }

}
