/*
 * Base screen for editing a user's data: it inflates the form, fills the gender spinner, and
 * disables inputs while the view model's loading flag is true. It also shows view-model messages,
 * turns camera or gallery results into a profile picture file, and opens a birth-date picker.
 * Subclasses implement save() and call setBtnImgProfileOnClickListener and
 * setBirthDateOnClickListener to wire those controls. The updatingProfile flag picks between a
 * fixed temp picture file and the view model's profile file, and decides whether the loading
 * observer touches the CPF, email and password fields.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumGenderUtil
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.view.fragment.TakePictureDialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_sign_up.*
import java.io.File
import java.util.Calendar
import java.util.Date

abstract class ProfileFieldsActivity : BaseActivity() {
    protected lateinit var userPrefs: UserPrefs
    protected lateinit var viewModel: AccountViewModel
    /**
     * Index in the gender list whose id equals the stored userPrefs.gender; it stays 0 when none
     * match, so the first entry is preselected.
     */
    private var initialGenderPosition: Int = 0
    /**
     * Null when the spinner reports no selection or when the chosen id does not parse as an Int.
     */
    protected var selectedGenderId: Int? = null
    /**
     * When true, picture actions use the temp file and the loading observer leaves the CPF, email
     * and password fields alone; subclasses set it.
     */
    protected var updatingProfile = false
    /**
     * Defaults to the moment the activity is created until a date is picked.
     */
    protected var birthDate = Calendar.getInstance()


    ////////////////////////////////////////////////////////////////////////////
    /// BASE EVENTS
    ////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        // The !! throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // View Models
        viewModel = ViewModelProviders.of(
            this,
            AccountViewModelFactory(application)
        ).get(AccountViewModel::class.java)
        // Must be assigned before the gender loop below, which reads userPrefs.gender.
        userPrefs = UserPrefs(this.applicationContext)

        // Bottom Sheet
        val bottomSheet = BottomSheetDialog(this)
        bottomSheet.setContentView(
            this.layoutInflater.inflate(
                R.layout.fragment_take_picture_dialog,
                null
            )
        )

        // Componentes
        setupMaskCPF(inputCPF)
        setupMaskTelefone(inputPhone)
        // Labels are added in the same order as genders, so a spinner position indexes genders
        // directly.
        val genders = EnumGenderUtil.getList()
        val gendersArr: ArrayList<String?> = arrayListOf()
        for ((i, gender) in genders.withIndex()) {
            gendersArr.add(gender.getValue(EnumGenderUtil.GenderKeys.label.genderKey).toString())
            if (gender.getValue(EnumGenderUtil.GenderKeys.genderId.genderKey) == userPrefs.gender) {
                initialGenderPosition = i
            }
        }
        // Starts as the first entry's id and is replaced whenever onItemSelected runs; first()
        // throws if the gender list is empty.
        selectedGenderId = genders.first().getValue(EnumGenderUtil.GenderKeys.genderId.genderKey).toString().toIntOrNull()

        spinnerGender.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            gendersArr
        )
        (spinnerGender.adapter as ArrayAdapter<String>).setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        spinnerGender.setOnItemSelectedListener(
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    l: Long
                ) {
                    // Relies on gendersArr and genders sharing order; a non-numeric id yields
                    // null.
                    selectedGenderId = genders[position].getValue(EnumGenderUtil.GenderKeys.genderId.genderKey).toString().toIntOrNull()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    selectedGenderId = null
                }
            })
        // Called after the listener is attached, so the preselected stored gender can reach
        // selectedGenderId through onItemSelected.
        spinnerGender.setSelection(initialGenderPosition)

        btnSave.setOnClickListener {
            // Blocks a second save while a request is running; a null loading value counts as not
            // loading.
            if (viewModel.loading.value != true) save()
        }

        // Handle Observers
        viewModel.loading.observe(this,
            Observer<Boolean> { loading ->
                val visibility = if (loading == true) View.VISIBLE else View.GONE
                // Every input is disabled while loading is true and re-enabled otherwise; null is
                // treated as false.
                findViewById<CircleImageView>(R.id.btnImgProfile).isEnabled = loading != true
                viewLoading.findViewById<View>(R.id.viewLoading_mask).visibility = visibility
                viewLoading.findViewById<View>(R.id.viewLoading_progress).visibility = visibility
                inputName.isEnabled = loading != true
                inputPhone.isEnabled = loading != true
                // During a profile update these four fields are skipped, so whatever enabled state
                // was set elsewhere is kept.
                if (!updatingProfile) {
                    inputCPF.isEnabled = loading != true
                    inputEmail.isEnabled = loading != true
                    inputPwd.isEnabled = loading != true
                    inputConfirmPwd.isEnabled = loading != true
                }
                spinnerGender.isEnabled = loading != true
                inputBirthDate.isEnabled = loading != true
            })

        viewModel.toastMessage.observe(this,
            Observer<String> { m ->
                if (m != null && m.length > 0) {
                    showMessage(m)
                }
            })


        viewModel.alertMessage.observe(this,
            Observer<String> { m ->
                if (m != null && m.length > 0) {
                    // Calls BaseActivity's showMessage directly, so an override in a subclass is
                    // bypassed here, unlike the toast observer above.
                    super.showMessage(m)
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                // Respond to the action bar's Up/Home button
                finish()
                // Returning true marks the Up press as handled.
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            codeReqCamera -> {
                // No intent data is read for the camera; loadPicture simply shows whatever file is
                // present afterwards.
                if (resultCode == RESULT_OK)
                    loadPicture()
            }
            codeReqStorage -> {
                if (resultCode == RESULT_OK && data != null) {
                    // Copies the picked content URI into the file from cameraGalleryGetFile and
                    // then reloads the picture; the !! operators throw if the result has no URI or
                    // the stream cannot be opened.
                    val inputStream = contentResolver.openInputStream(data.data!!)
                    inputStreamToFile(
                        inputStream!!,
                        cameraGalleryGetFile().toString()
                    )
                    loadPicture()
                }
            }
            else -> {
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    protected fun loadPicture() {
        // For example, with updatingProfile true this reads profile_temp.jpg from filesDir;
        // otherwise it uses the view model's file.
        val file = if (updatingProfile) getFileProfileTemp() else viewModel.getFileProfile()
        if (file != null && file!!.exists()) {
            // Clears the old bitmap from the view before the new one is decoded.
            imgProfile.setImageBitmap(null)
            // Decodes the file downsampled and rotated by ImageRotatorUtil, instead of loading it
            // at full size.
            imgProfile.setImageBitmap(ImageRotatorUtil.handleBitmapDownsamplingAndRotation(file!!))
            viewModel.user.value?.picture = viewModel.getFilePathProfile()
        } else {
            imgProfile.setImageResource(R.drawable.img_anonymous_picture)
            // An empty picture value marks that no photo is set, and the placeholder image is
            // shown.
            viewModel.user.value?.picture = ""
        }
    }

    /**
     * Always the same path under the app's internal files directory, so each new capture or pick
     * overwrites the previous temp picture.
     */
    protected fun getFileProfileTemp(): File {
        return File(
            applicationContext.filesDir,
            getFilePathProfileTemp()
        )
    }

    /**
     * Called only from the save button, and only when loading is not true.
     */
    abstract fun save()

    ////////////////////////////////////////////////////////////////////////////
    /// BUTTONS EVENTS
    ////////////////////////////////////////////////////////////////////////////

    protected fun setBtnImgProfileOnClickListener() {
        // Seleciona o arquivo de perfil
        val file = if (updatingProfile) getFileProfileTemp() else viewModel.getFileProfile()

        // Bottom Sheet Dialog listener
        val fragment = TakePictureDialogFragment()
        fragment.setOnClickCameraListener(object :
            TakePictureDialogFragment.OnClickListener {
            override fun onClick() {
                openCamera()
            }
        })
        fragment.setOnClickGalleryListener(object :
            TakePictureDialogFragment.OnClickListener {
            override fun onClick() {
                openGallery()
            }
        })
        // The remove option is offered only when a picture file exists; removing deletes the
        // mode's file, then loadPicture falls back to the placeholder.
        if (file != null && file!!.exists()) {
            fragment.setOnClickRemoveListener(object :
                TakePictureDialogFragment.OnClickListener {
                override fun onClick() {
                    if (updatingProfile)
                        cameraGalleryRemoveFile()
                    else
                        viewModel.removeFileProfile()
                    loadPicture()
                }
            })
            fragment.showButtonRemove = true
        }
        // The fragment's tag is still null before it is shown, so no tag is registered.
        fragment.show(supportFragmentManager, fragment.tag)
    }

    /**
     * The parameter shadows the field; the listener mutates the passed Calendar in place, so
     * passing the field keeps it updated for save().
     */
    protected fun setBirthDateOnClickListener(birthDate: Calendar) {
        // Click listener
        val datePicker =
            DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                birthDate.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                // DatePicker months are zero-based like Calendar.MONTH, so no offset is needed;
                // picking 5 March gives 2 here.
                birthDate.set(Calendar.MONTH, monthOfYear)
                birthDate.set(Calendar.YEAR, year)
                inputBirthDate.setText(
                    DateUtil.formatDate(
                        birthDate,
                        DateUtil.Format.DATE_BR.string
                    )
                )
            }

        // Click
        inputBirthDate.setOnClickListener {
            // Each click opens the dialog on the calendar's current value, so reopening it shows
            // the last chosen date.
            val dpd = DatePickerDialog(
                this, datePicker,
                birthDate.get(Calendar.YEAR),
                birthDate.get(Calendar.MONTH),
                birthDate.get(Calendar.DAY_OF_MONTH)
            )
            // Caps selectable dates at the current time, so future birth dates cannot be picked.
            dpd.datePicker.maxDate = Date().time
            dpd.show()
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    /// EXCLUSIVE METHODS
    ////////////////////////////////////////////////////////////////////////////

    protected fun getFilePathProfileTemp(): String {
        // A bare name; getFileProfileTemp resolves it against filesDir.
        return "profile_temp.jpg"
    }
}
