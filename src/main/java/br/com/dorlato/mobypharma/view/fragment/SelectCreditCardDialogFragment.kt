/*
 * Shows card brands from a JSON array in a bottom sheet list and lets the caller mark one as
 * selected. onViewCreated copies each array element into models and gives them to the adapter.
 * Because of that, selectCard finds matches only after the view exists; before then models is
 * empty and the call does nothing.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.SelectCreditCardAdapter
import br.com.dorlato.mobypharma.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.json.JSONArray
import org.json.JSONObject

/**
 * Each element of objectBandeiras must be a JSON object. selectCard compares them by their
 * "Bandeira" value. The defaults give the framework the no-argument constructor that it
 * recreates the sheet with.
 */
class SelectCreditCardDialogFragment(var objectBandeiras: JSONArray = JSONArray(), var onclick: SelectCreditCardAdapter.OnClickItem? = null, var useRadioButton : Boolean = false) : BottomSheetDialogFragment() {

    /**
     * The adapter is built with the useRadioButton value passed to the constructor, so changing
     * the property later does not affect it.
     */
    private val adapter = SelectCreditCardAdapter(useRadioButton)
    var models = ArrayList<JSONObject>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v =  inflater.inflate(R.layout.fragment_select_credit_card_dialog, container, false)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(br.com.dorlato.mobypharma.R.id.listView).adapter = adapter
        view.findViewById<RecyclerView>(br.com.dorlato.mobypharma.R.id.listView).layoutManager = GridLayoutManager(context, 1)

        // When no listener is supplied, none is attached to the adapter.
        if(onclick != null){
            adapter.setOnClickItem(onclick!!)
        }

        // The list is rebuilt from scratch each time the view is created, and getJSONObject throws
        // if an element is not an object.
        models = ArrayList<JSONObject>()
        for(i in 0 until objectBandeiras.length()) {
            models.add(objectBandeiras.getJSONObject(i))
        }

        adapter.swap(models)
    }



    fun selectCard(selected: JSONObject){
        // Every element with a matching brand is selected, not only the first, and getString
        // throws if either object lacks "Bandeira".
        for((i,element) in models.withIndex()) {
            if(element.getString("Bandeira") == selected.getString("Bandeira"))
                adapter.selectPosition(i)
        }
    }
}
