/*
 * Offers a bottom sheet for choosing an order filter among all, calculated and paid orders. Each
 * option has a click listener, a badge count and a radio button. Callers push counts and the
 * current filter through setters into LiveData fields, and the observers registered in
 * onViewCreated copy them into the views, including values set before the view existed. A tap
 * calls the matching listener and dismisses the sheet, but only when that listener is set.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OrderFilterDialogFragment : BottomSheetDialogFragment() {
    var onClickAll: OnClickListener? = null
    var onClickCalculated: OnClickListener? = null
    var onClickPaid: OnClickListener? = null
    var orderCountAll: MutableLiveData<Int?> = MutableLiveData()
    var orderCountCalculated: MutableLiveData<Int?> = MutableLiveData()
    var orderCountPaid: MutableLiveData<Int?> = MutableLiveData()
    /**
     * Holds one of the FILTER_* constants; any other value, null included, is shown as the all
     * filter.
     */
    var filterSelected: MutableLiveData<String?> = MutableLiveData()

    companion object{
        // These values are compared in the filterSelected observer, and callers pass them to
        // setFilterSelected.
        const val FILTER_ALL_SELECTED = "FILTER_ALL_SELECTED"
        const val FILTER_CALCULATED_SELECTED = "FILTER_CALCULATED_SELECTED"
        const val FILTER_PAID_SELECTED = "FILTER_PAID_SELECTED"
    }

    interface OnClickListener {
        fun onClick()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_filter_dialog,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.btnAll)
            .setOnClickListener {
                // With no listener set, the tap does nothing and the sheet stays open, unlike
                // OrderActionDialogFragment, which dismisses regardless.
                if(onClickAll != null){
                    onClickAll?.onClick()
                    dismiss()
                }
            }
        requireView().findViewById<LinearLayout>(R.id.btnCalculated)
            .setOnClickListener {
                if(onClickCalculated != null){
                    onClickCalculated?.onClick()
                    dismiss()
                }
            }
        requireView().findViewById<LinearLayout>(R.id.btnPaid)
            .setOnClickListener {
                if(onClickPaid != null){
                    onClickPaid?.onClick()
                    dismiss()
                }
            }
        orderCountAll.observe(this, object : Observer<Int?>{
            override fun onChanged(t: Int?) {
                // A null count shows as 0, so setBadgeAll(null) displays zero rather than an empty
                // badge; the other two badges behave the same.
                requireView().findViewById<TextView>(R.id.badgeAll)
                    .text = t?.toString() ?: "0"
            }
        })
        orderCountCalculated.observe(this, object : Observer<Int?>{
            override fun onChanged(t: Int?) {
                requireView().findViewById<TextView>(R.id.badgeCalculated)
                    .text = t?.toString() ?: "0"
            }
        })
        orderCountPaid.observe(this, object : Observer<Int?>{
            override fun onChanged(t: Int?) {
                requireView().findViewById<TextView>(R.id.badgePaid)
                    .text = t?.toString() ?: "0"
            }
        })
        filterSelected.observe(this, object : Observer<String?>{
            override fun onChanged(t: String?) {
                // All three are cleared first, so only the chosen button stays checked whatever
                // was checked before.
                requireView().findViewById<RadioButton>(R.id.radioAll)
                    .isChecked = false
                requireView().findViewById<RadioButton>(R.id.radioCalculated)
                    .isChecked = false
                requireView().findViewById<RadioButton>(R.id.radioPaid)
                    .isChecked = false
                when(t){
                    FILTER_CALCULATED_SELECTED ->{
                        requireView().findViewById<RadioButton>(R.id.radioCalculated)
                            .isChecked = true
                    }
                    FILTER_PAID_SELECTED ->{
                        requireView().findViewById<RadioButton>(R.id.radioPaid)
                            .isChecked = true
                    }
                    else ->{
                        // Reached for FILTER_ALL_SELECTED, for null and for any unknown string.
                        requireView().findViewById<RadioButton>(R.id.radioAll)
                            .isChecked = true
                    }
                }
            }
        })
    }

    /**
     * Null is accepted and turns the matching button into a no-op.
     */
    fun setOnClickAllListener(onClickItem: OnClickListener?){
        this.onClickAll = onClickItem
    }

    fun setOnClickCalculatedListener(onClickItem: OnClickListener?){
        this.onClickCalculated = onClickItem
    }

    fun setOnClickPaidListener(onClickItem: OnClickListener?){
        this.onClickPaid = onClickItem
    }

    /**
     * Like the other setters, this must run on the main thread, since it uses setValue.
     */
    fun setBadgeAll(count: Int?){
        this.orderCountAll.value = count
    }

    fun setBadgeCalculated(count: Int?){
        this.orderCountCalculated.value = count
    }

    fun setBadgePaid(count: Int?){
        this.orderCountPaid.value = count
    }

    /**
     * Takes a FILTER_* constant, and the observer picks the radio button; for example,
     * FILTER_PAID_SELECTED leaves only radioPaid checked.
     */
    fun setFilterSelected(filter: String){
        filterSelected.value = filter
    }


}
