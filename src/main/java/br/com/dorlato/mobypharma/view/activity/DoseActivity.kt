/*
 * Shows the doses of one alarm and lets the user mark a dose as taken. It reads the alarm id from
 * the intent and loads the alarm through AlarmViewModel. On the first alarm emission it starts
 * observing DoseViewModel's dose list, which fills DoseAdapter in place of a LoadingModel
 * placeholder. editEnabled is true only while no dose has been taken, and it controls the edit
 * menu item, which opens AlarmUpdateActivity for a result.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.dorlato.app.view.adapter.DoseAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AlarmViewModelFactory
import br.com.dorlato.mobypharma.core.factory.DoseViewModelFactory
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.core.viewmodel.DoseViewModel
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.LoadingModel
import kotlinx.android.synthetic.main.activity_dose.*

class DoseActivity : BaseActivity() {

    // Assigned only when the alarm LiveData emits an AlarmModel. The item click and the edit menu
    // read it, so using either before that emission throws UninitializedPropertyAccessException.
    private lateinit var alarm: AlarmModel
    lateinit var alarmViewModel: AlarmViewModel
    lateinit var doseViewModel: DoseViewModel
    var editEnabled: MutableLiveData<Boolean> = MutableLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dose)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        val intentTitle = intent.getStringExtra(EXTRA_TITLE)
        if(!intentTitle.isNullOrEmpty())
            this.supportActionBar!!.title = intent.getStringExtra(EXTRA_TITLE)

        // EXTRA_ID may arrive either as a Long or as a String
        var idalarm: Long = 0
        // getLongExtra returns the default 0 when the extra holds another type, and 0 triggers the
        // String fallback. For example, "42" stored as a String gives 0 from getLongExtra, then
        // the catch parses it to 42. With no extra at all, the id stays 0.
        if(intent.hasExtra(EXTRA_ID)){
            try {
                idalarm = this.intent?.getLongExtra(EXTRA_ID, 0) ?: 0

                if(idalarm == 0.toLong())
                    throw Exception("ID Long not found")
            }catch (e: Exception){
                idalarm = intent?.getStringExtra(EXTRA_ID)?.toLong() ?: 0
            }
        }

        doseViewModel = ViewModelProviders.of(this, DoseViewModelFactory(application)).get(DoseViewModel::class.java)
        alarmViewModel = ViewModelProviders.of(this, AlarmViewModelFactory(application)).get(AlarmViewModel::class.java)

        val adapter = DoseAdapter(this)
        listViewPagamentoOnline.adapter = adapter
        listViewPagamentoOnline.layoutManager = LinearLayoutManager(this)
        // The placeholder stays in the list until the first dose list replaces it through swap.
        adapter.swap(arrayListOf(LoadingModel()))

        doseViewModel.alertMessage.observe(this, Observer {message ->
            if(!message.isNullOrEmpty())
                super.showMessage(message)
        })


        adapter.setOnClickItem(object : DoseAdapter.OnClickItem{
            override fun onClick(model: DoseModel) {
                if(this@DoseActivity.alarm.proximaDose != null) {
                    val proximaDose = DateUtil.formatDate(this@DoseActivity.alarm.proximaDose!!, "dd/MM/yyyy HH:mm")
                    val dataSelecionada = DateUtil.formatDate(model.data!!, "dd/MM/yyyy HH:mm")
                }

                // Only a dose without dataTomada can be confirmed. A dose already taken instead
                // posts an alert through alertMessage, which the observer above displays.
                if(model.dataTomada == null)
                    confirm(getString(R.string.label_attention), getString(R.string.label_confirm_set_dose_tomada), listener = ConfirmSetDoseListener(this@DoseActivity, adapter, model))
                else
                    doseViewModel.alertMessage.value = getString(R.string.label_dose_previously_used)
            }
        })

        // Ensures the dose list is subscribed only once, on the first AlarmModel. Later alarm
        // emissions only refresh alarm and the title, so no duplicate list observers are added.
        var swapEnable = true
        alarmViewModel.get(idalarm).observe(this, Observer {iModel ->
            if(iModel != null && iModel is AlarmModel){
                alarm = iModel
                supportActionBar!!.title = alarm.nome
                if(swapEnable){
                    swapEnable = false
                    doseViewModel.getList(idalarm).observe(this, Observer {list ->
                        adapter.swap(list)
                        // Editing is allowed only while the adapter counts zero taken doses.
                        editEnabled.value = (adapter.getQtdDosesTomadas() == 0)
                    })
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks resultCode, not requestCode; a result of 100 from the launched screen also closes
        // this one.
        if(resultCode == 100){
            this.finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dose, menu)
        val itemEdit = menu.findItem(R.id.action_edit)
        // Kept hidden until editEnabled emits true.
        itemEdit.isVisible = false

        val item = resources.getDrawable(R.drawable.ic_edit, theme)
        item.setColorFilter(getResourceColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN)
        itemEdit.icon = item

        itemEdit.setOnMenuItemClickListener {
            val intent = Intent(applicationContext, AlarmUpdateActivity::class.java)
            // Uses the literal key "EXTRA_ID", the same string as this class's EXTRA_ID constant.
            intent.putExtra("EXTRA_ID", alarm.id)
            startActivityForResult(intent, 100)
            true
        }

        // LiveData delivers its current value when an observer registers, so the item shows the
        // last computed state as soon as the menu is built.
        editEnabled.observe(this, Observer {
            itemEdit.isVisible = it
        })

        return super.onCreateOptionsMenu(menu)
    }

    companion object {
        const val EXTRA_ID = "EXTRA_ID"
        const val EXTRA_TITLE = "EXTRA_TITLE"
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if(item != null){
            when(item.itemId){
                android.R.id.home -> {
                    finish()
                    return true
                }
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
