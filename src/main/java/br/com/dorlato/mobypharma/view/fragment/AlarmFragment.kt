/*
 * Shows the alarm list and wires its click, long-press, delete and add actions, with all data and
 * dialogs held by the hosting MainActivity. Each emission of parentAct.alarmViewModel's list is
 * swapped into the shared alarmAdapter, filtered again with the activity's saved search query, and
 * counted into parentAct.alarmCount. A confirmed delete goes from DeleteConfirmListener to
 * DeleteDoseListObserver, which removes the alarm's doses and then the alarm. parentAct must be
 * set in onCreateView before onViewCreated and the listeners use it.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.AlarmAdapter
import br.com.dorlato.app.view.adapter.holder.AlarmHolder
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.view.activity.AlarmInsertActivity
import br.com.dorlato.mobypharma.view.activity.DoseActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity

import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.HashMap

class AlarmFragment : Fragment() {
    /**
     * Set in onCreateView; the listener classes reach the activity's view models through this
     * field, so it must be set before any of them runs.
     */
    lateinit var parentAct: MainActivity
    /**
     * When true, the next list whose first item is an AlarmModel plays the swipe hint; the delayed
     * runnable clears it so the hint runs once.
     */
    var swipeAnimateEnabled : Boolean = false
    /**
     * Keyed by alarm id; DeleteDoseListObserver sets an entry to true when it starts deleting that
     * alarm.
     */
    var getListDoseStarted : HashMap<Long,Boolean> = HashMap()

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        parentAct = activity as MainActivity

        return inflater.inflate(R.layout.fragment_alarm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.listViewPagamentoOnline)
        recyclerView.adapter = parentAct.alarmAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        parentAct.alarmViewModel.getList().observe(this, object : Observer<List<IModel>> {
            override fun onChanged(list: List<IModel>) {
                parentAct.alarmAdapter.swap(list,false)

                // The list may hold IModel items that are not alarms, so rows are counted only
                // when the first item is an AlarmModel: three alarms give 3, while a single
                // non-alarm item gives 0.
                var alarmCount: Int = 0

                if (list.isNotEmpty()) {
                    if (list[0] is AlarmModel) {
                        alarmCount = list.count()
                    }
                }

                parentAct.alarmCount.value = alarmCount

                // Filtering after the swap keeps rows hidden that do not match the current search
                // text.
                parentAct.alarmAdapter.filter.filter(parentAct.querySearchAlarm)
                parentAct.alarmAdapter.notifyDataSetChanged()

                if (swipeAnimateEnabled) {
                    if (list.firstOrNull() is AlarmModel) {
                        // Shows the swipe hint on the first row once the list has been laid out
                        val handler = Handler()
                        // Runs after 300 ms and casts row 0's holder to AlarmHolder.
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                val h = parentAct.alarmAdapter.getHolder(0) as AlarmHolder
                                h.animateSwipe(parentAct.applicationContext)
                                swipeAnimateEnabled = false
                            }
                        }, 300)
                    }
                }

            }
        })

        parentAct.alarmAdapter.setOnClickItem(object : AlarmAdapter.OnClickItem {
            override fun onClick(model: AlarmModel) {
                val intent = Intent(parentAct, DoseActivity::class.java)
                // DoseActivity receives the alarm's id and name; the request code is 0.
                intent.putExtra("EXTRA_ID", model.id)
                intent.putExtra("EXTRA_TITLE", model.nome)
                startActivityForResult(intent, 0)
            }
        })


        parentAct.alarmAdapter.setOnLongClickItem(object : AlarmAdapter.OnLongClickItem {
            override fun onLongClick(model: AlarmModel) {
                // The remove listener and model are set before show, so the dialog acts on the row
                // that was long-pressed.
                parentAct.alarmActionDialog.setOnClickRemoveListener(RemoveAlarmListener(this@AlarmFragment,model))
                parentAct.alarmActionDialog.setModel(model)
                parentAct.alarmActionDialog.show(
                        parentAct.supportFragmentManager,
                        parentAct.alarmActionDialog.tag
                )
            }

        })

        parentAct.alarmAdapter.setOnDeleteClickItem(object : AlarmAdapter.OnDeleteClickItem {
            override fun onClick(model: AlarmModel) {
                delete(model)
            }

        })
        // The button is looked up in the activity's layout, not in this fragment's view.
        val fab : FloatingActionButton = parentAct.findViewById<FloatingActionButton>(R.id.fabAlarm)
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                parentAct.openActivity(
                        AlarmInsertActivity::class.java
                )
            }

        })

        parentAct.tabAlarmEnterObserver.observe(this, TabAlarmEnterObserver(this))

    }

    /**
     * Only asks for confirmation; the deletion runs in DeleteConfirmListener when the dialog calls
     * it.
     */
    fun delete(model: AlarmModel) {
        val title : String = this.getString(R.string.label_attention)
        val message : String = this.getString(R.string.label_confirm_delete_alarm)
        parentAct.confirm(title, message, 0, DeleteConfirmListener(this,model))
    }
}

/**
 * Starts deletion by observing the alarm's dose list, with the fragment as lifecycle owner; the
 * observer gets this listener to reach both the fragment and the model.
 */
class DeleteConfirmListener(val fragment: AlarmFragment, val model: AlarmModel) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

            fragment.parentAct.doseViewModel.getList(model.id.toLong())
                .observe(fragment, DeleteDoseListObserver(this))
    }
}

/**
 * Observes the alarm delete result and does nothing with it.
 */
class DeleteAlarmCompleteObserver : Observer<Boolean> {
    override fun onChanged(b: Boolean?) {

    }
}
