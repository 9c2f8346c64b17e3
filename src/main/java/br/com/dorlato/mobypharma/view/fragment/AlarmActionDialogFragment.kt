/*
 * Shows a bottom sheet with a remove action for one alarm. The caller registers a listener with
 * setOnClickRemoveListener and passes the alarm with setModel, which stores it and flags
 * alarmChanged; the observer on that flag writes the alarm's name into the title. Tapping remove
 * calls the listener first and then dismisses the sheet.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AlarmModel

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AlarmActionDialogFragment : BottomSheetDialogFragment() {
    var onClickRemove: OnClickListener? = null
    var alarmChanged = MutableLiveData<Boolean>()
    var alarmModel = AlarmModel()
    interface OnClickListener {
        fun onClick()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_alarm_action_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<LinearLayout>(R.id.btnRemove).setOnClickListener {
            onClickRemove?.onClick()
            dismiss()
        }
        // Refresh the title whenever a new model is set
        alarmChanged.observe(this){
            val title = requireView().findViewById<TextView>(R.id.title)
            title.text = alarmModel.nome.toString()
        }
    }
    fun setOnClickRemoveListener(onClickItem: OnClickListener) {
        this.onClickRemove = onClickItem
    }
    fun setModel(model: AlarmModel) {
        this.alarmModel = model
        this.alarmChanged.value = true
    }
}
