/*
 * Provides a base screen for entering an alarm's fields. Subclasses call the init methods to fill
 * the interval and duration spinners, the type options and the date and time pickers, then build
 * an AlarmModel with getModel and pass it to saveAlarm. The spinner listeners store the chosen
 * interval and duration in private fields that getModel reads later, so the init methods must run
 * before getModel. onCreate must run first because it inflates the layout and creates both view
 * models, and its loading observer shows the progress mask while saveAlarm waits.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AlarmViewModelFactory
import br.com.dorlato.mobypharma.core.factory.DoseViewModelFactory
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil.DurationKeys
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil.IntervalId
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil.IntervalKeys
import br.com.dorlato.mobypharma.core.viewmodel.AlarmViewModel
import br.com.dorlato.mobypharma.core.viewmodel.DoseViewModel
import br.com.dorlato.mobypharma.data.model.AlarmModel

import com.google.android.material.textfield.TextInputEditText

import kotlinx.android.synthetic.main.activity_alarm_insert.*

import java.text.SimpleDateFormat
import java.util.Calendar

open class AlarmFieldsActivity : BaseActivity() {

    companion object {
        /**
         * Result code that saveAlarm sets when the save reports a non-null id.
         */
        const val CODE_SAVE_SUCCESS = 100
    }

    protected lateinit var alarmViewModel: AlarmViewModel
    protected lateinit var doseViewModel: DoseViewModel

    /**
     * Holds the parsed key of the chosen duration item, or null when nothing is selected or the
     * key is not numeric; getModel copies it into duracao.
     */
    private var selectedDurationId: Int? = null
    private var initialDurationPosition: Int = 30
    /**
     * Holds the interval id of the chosen item; selectInterval uses it to choose which extra hour
     * fields to show, and getModel copies it into intervalo.
     */
    private var selectedIntervalId: String? = null
    /**
     * Index of the interval item whose id equals initValue; it keeps its previous value, 0 at
     * first, when no item matches.
     */
    private var initialIntervalPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_insert)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        alarmViewModel = ViewModelProviders.of(this, AlarmViewModelFactory(application)).get(AlarmViewModel::class.java)
        doseViewModel = ViewModelProviders.of(this, DoseViewModelFactory(application)).get(DoseViewModel::class.java)
        // Null or empty messages are ignored, so clearing the message shows nothing.
        alarmViewModel.alertMessage.observe(this, Observer {
            if (it != null && it.isNotEmpty()) super.showMessage(it)
        })
        alarmViewModel.loading.observe(this, Observer {
            // A null loading value counts as not loading and hides both the mask and the progress
            // view.
            val isLoading: Boolean = (it == true)
            viewLoading.findViewById<View>(R.id.viewLoading_mask).visibility = if (isLoading) View.VISIBLE else View.GONE
            viewLoading.findViewById<View>(R.id.viewLoading_progress).visibility = if (isLoading) View.VISIBLE else View.GONE
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        // finish() runs and the run block then returns true, so the Up press is consumed.
        android.R.id.home -> finish().run { true }
        else -> super.onOptionsItemSelected(item)
    }

    protected fun initInterval(initValue: String? = EnumAlarmUtil.IntervalId._1x.intervalId) {

        var intervalList: ArrayList<HashMap<String, Any>> = EnumAlarmUtil.getIntervalList(applicationContext)
        var data = mutableListOf<String>()

        intervalList.forEachIndexed { i, a ->
            data.add(a.getValue(IntervalKeys.label.intervalKey).toString())
            // If several items share the id the last one wins; if none match, the earlier position
            // is used.
            if (a.getValue(IntervalKeys.intervalId.intervalKey) == initValue) { initialIntervalPosition = i }
        }

        // Reset to _1x whatever initValue is, so getModel sees _1x until the spinner's listener
        // reports the real selection.
        selectedIntervalId = EnumAlarmUtil.IntervalId._1x.intervalId

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, data)
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        spinnerInterval.adapter = adapter
        spinnerInterval.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // position indexes intervalList directly because data was filled from it in the
                // same order.
                selectedIntervalId = intervalList[position].getValue(IntervalKeys.intervalId.intervalKey).toString()
                selectInterval()
            }
            // With no selection the id becomes null, and selectInterval then hides all three hour
            // fields.
            override fun onNothingSelected(parent: AdapterView<*>?) { selectedIntervalId = null; selectInterval() }
        }
        spinnerInterval.setSelection(initialIntervalPosition)
    }
    /**
     * Shows one extra hour field per daily dose, for example _2x shows the first and second and
     * hides the third; any other id, null included, hides all three.
     */
    private fun selectInterval() {
        if (selectedIntervalId == IntervalId._2x.intervalId) {
            inputLayoutFirstHour.visibility = TextInputEditText.VISIBLE
            inputLayoutSecondHour.visibility = TextInputEditText.VISIBLE
            inputLayoutThirdHour.visibility = TextInputEditText.GONE
        } else if (selectedIntervalId == IntervalId._3x.intervalId) {
            inputLayoutFirstHour.visibility = TextInputEditText.VISIBLE
            inputLayoutSecondHour.visibility = TextInputEditText.VISIBLE
            inputLayoutThirdHour.visibility = TextInputEditText.VISIBLE
        } else {
            inputLayoutFirstHour.visibility = TextInputEditText.GONE
            inputLayoutSecondHour.visibility = TextInputEditText.GONE
            inputLayoutThirdHour.visibility = TextInputEditText.GONE
        }
    }

    /**
     * initialPosition is a spinner position, not a duration key. With the default 6 the seventh
     * item is selected, and its key replaces the 6 once the listener fires.
     */
    protected fun initDuration(initialPosition: Int? = 6) {
        var durationList: ArrayList<HashMap<String, Any>> = EnumAlarmUtil.getDurationList(applicationContext)
        var data = mutableListOf<String>()
        durationList.forEach { data.add(it.getValue(DurationKeys.label.durationKey).toString()) }
        selectedDurationId = initialPosition
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, data)
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        spinnerDuration.adapter = adapter
        spinnerDuration.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // A key that does not parse as an Int gives null rather than throwing.
                selectedDurationId = durationList[position].getValue(DurationKeys.key.durationKey).toString().toIntOrNull()
            }
            override fun onNothingSelected(parent: AdapterView<*>?) { selectedDurationId = null }
        }
        // Throws if a caller passes null as initialPosition.
        spinnerDuration.setSelection(selectedDurationId!!)
    }

    /**
     * Connects each option row to selectTypeOption. A type other than capsule or syrup, null
     * included, preselects drops.
     */
    protected fun initOptionsType(initialOptionID: Int? = EnumAlarmUtil.Type.capsule.type) {

        optionTypeCapsule.setOnClickListener { selectTypeOption(R.id.radioCapsule) }
        optionTypeSyrup.setOnClickListener { selectTypeOption(R.id.radioSyrup) }
        optionTypeDrops.setOnClickListener { selectTypeOption(R.id.radioDrops) }

        val initSelect: Int = when(initialOptionID) {
            EnumAlarmUtil.Type.capsule.type -> R.id.radioCapsule
            EnumAlarmUtil.Type.syrup.type -> R.id.radioSyrup
            else -> R.id.radioDrops
        }
        selectTypeOption(initSelect)
    }
    /**
     * Clears all three radios and greys all three icons and labels, then highlights just one. This
     * keeps exactly one radio checked, which the type choice in getModel relies on.
     */
    private fun selectTypeOption(idRadioButton: Int) {

        radioCapsule.isChecked = false
        radioSyrup.isChecked = false
        radioDrops.isChecked = false

        val gray = getResourceColorStateList(R.color.colorFateSecondaryGrey2)
        backgroundImageCapsule.backgroundTintList = gray
        backgroundImageSyrup.backgroundTintList = gray
        backgroundImageDrops.backgroundTintList = gray
        val grey = getResourceColor(R.color.colorGrey)
        textCapsule.setTextColor(grey)
        textSyrup.setTextColor(grey)
        textDrops.setTextColor(grey)

        val primary = getResourceColorStateList(R.color.colorPrimary)
        val primaryText = getResourceColor(R.color.colorPrimary)
        when (idRadioButton) {
            R.id.radioCapsule -> {
                backgroundImageCapsule.backgroundTintList = primary
                textCapsule.setTextColor(primaryText)
                radioCapsule.isChecked = true
            }
            R.id.radioSyrup -> {
                backgroundImageSyrup.backgroundTintList = primary
                textSyrup.setTextColor(primaryText)
                radioSyrup.isChecked = true
            }
            else -> {
                backgroundImageDrops.backgroundTintList = primary
                textDrops.setTextColor(primaryText)
                radioDrops.isChecked = true
            }
        }
    }

    /**
     * The same Calendar is changed by each pick, so the dialog reopens on the last chosen date,
     * and a Calendar passed in by the caller is changed too.
     */
    protected fun setInitDateOnClickListener(_initDate: Calendar? = null) {

        val initDate: Calendar = _initDate ?: Calendar.getInstance()
        val datePicker = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
            initDate.apply {
                set(Calendar.DAY_OF_MONTH, dayOfMonth)
                set(Calendar.MONTH, month)
                set(Calendar.YEAR, year)
            }
            // Writes the date as DATE_BR text; getModel later parses this text, not the Calendar.
            inputInitDate.setText(DateUtil.formatDate(initDate, DateUtil.Format.DATE_BR.string))
        }
        inputInitDate.setOnClickListener {
            DatePickerDialog(
                this,
                datePicker,
                initDate.get(Calendar.YEAR),
                initDate.get(Calendar.MONTH),
                initDate.get(Calendar.DAY_OF_MONTH)
            ).show()
        }
    }

    /**
     * Works like the date picker but for one hour field, with a 24-hour dialog; picking 9:05
     * writes "09:05".
     */
    protected fun setHourOnClickListener(editText: EditText, _initHour: Calendar? = null) {
        val cal: Calendar = _initHour ?: Calendar.getInstance()
        val timeSetListener = TimePickerDialog.OnTimeSetListener {
                _, hour, minute -> cal.apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute) }
            editText.setText(SimpleDateFormat("HH:mm").format(cal.time)) }
        editText.setOnClickListener {
            TimePickerDialog(this, timeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show()
        }
    }

    /**
     * Builds the model from the current view state rather than from stored copies, so it reflects
     * edits made after the init calls.
     */
    protected fun getModel(): AlarmModel = AlarmModel().apply {
        nome = inputName.text.toString()
        tipo = when {
            radioCapsule.isChecked -> EnumAlarmUtil.Type.capsule.type
            radioSyrup.isChecked -> EnumAlarmUtil.Type.syrup.type
            else -> EnumAlarmUtil.Type.drops.type
        }
        // Joins the date text and the start hour text with a space and parses them together with
        // DATETIME_BR.
        dataInicio = DateUtil.stringToCalendar("${inputInitDate.text} ${inputInitHour.text}", DateUtil.Format.DATETIME_BR.string).time
        intervalo = selectedIntervalId
        duracao = selectedDurationId
        // Extra hours and the irregular-interval flag are set only for _2x and _3x; otherwise they
        // keep AlarmModel's defaults.
        if (intervalo == IntervalId._2x.intervalId || intervalo == IntervalId._3x.intervalId) {
            hora1 = inputFirstHour.text.toString()
            hora2 = inputSecondHour.text.toString()
            dosagemIntervaloIrregular = true
        }
        // The third hour is read only for _3x, so text in a hidden field is ignored.
        if (intervalo == IntervalId._3x.intervalId) { hora3 = inputThirdHour.text.toString() }
        // The first dose is due at the start date and time.
        proximaDose = dataInicio
    }

    protected fun saveAlarm(alarmModel: AlarmModel) {
        // Triggers the loading observer from onCreate, which shows the mask before the delayed
        // save.
        alarmViewModel.loading.value = true
        // The save call starts after a 1000 ms delay. Each call to saveAlarm registers another
        // observer on a new save result.
        Handler().postDelayed({
            // A saved alarm closes the form, and the dose screen that opened it, with CODE_SAVE_SUCCESS
            alarmViewModel.saveAlarm(alarmModel).observe(this, Observer { id ->
                if (id != null) {
                    // Only a non-null id closes the screen; a null id leaves it open.
                    setResult(CODE_SAVE_SUCCESS)
                    finish()
                }
            })
        }, 1000)
    }
}
