package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar

class ProfileUpdateActivity : ProfileFieldsActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.setTitle(R.string.title_activity_profile)

        updatingProfile = true // notify that app is updating and not registering profile

        // Disable CPF and e-mail fields and hide the password fields
        findViewById<TextInputEditText>(R.id.inputCPF).isEnabled = false
        findViewById<TextInputEditText>(R.id.inputEmail).isEnabled = false
        findViewById<TextInputLayout>(R.id.inputLayoutPwd).visibility = View.GONE
        findViewById<TextInputLayout>(R.id.inputLayoutConfirmPwd).visibility = View.GONE

        // Fill fields with last user's information
        userPrefs.name?.apply {
            if (isNotEmpty()) {
                findViewById<TextInputEditText>(R.id.inputName).setText(userPrefs.name)
            }
        }
        userPrefs.phone?.apply {
            if (isNotEmpty()) {
                findViewById<TextInputEditText>(R.id.inputPhone).setText(userPrefs.phone)
            }
        }
        userPrefs.cpf?.apply {
            if (isNotEmpty()) {
                findViewById<TextInputEditText>(R.id.inputCPF).setText(userPrefs.cpf)
            }
        }
        userPrefs.email?.apply {
            if (isNotEmpty()) {
                findViewById<TextInputEditText>(R.id.inputEmail).setText(userPrefs.email)
            }
        }

        userPrefs.birthday?.apply {
            if (isNotEmpty()) {
                // The stored birthday is in DATE_US format and is shown to the user in DATE_BR
                // format.
                val birthday = DateUtil.stringToCalendar(userPrefs.birthday!!, DateUtil.Format.DATE_US.string)
                val ssfBirthday = DateUtil.formatDate(birthday, DateUtil.Format.DATE_BR.string)
                findViewById<TextInputEditText>(R.id.inputBirthDate).setText(ssfBirthday)
            }
        }

        // Load the image in temp folder if the profile file exists, or if not, removes.
        cameraGallerySetOptions(filesDir.path, getFilePathProfileTemp())
        // With no saved profile file, the temp file is cleared so no earlier image is shown.
        if (viewModel.getFileProfile().exists()) {
            copyTo(viewModel.getFileProfile(), getFileProfileTemp())
        } else {
            cameraGalleryRemoveFile()
        }

        // Load user profile picture in local folder
        loadPicture()

        // Displays the gallery/camera options when clicking on the profile photo
        findViewById<CircleImageView>(R.id.btnImgProfile).setOnClickListener { setBtnImgProfileOnClickListener() }

        // Defines calendar to be open in determined date (30 years ago) or last user's information
        val birthday = userPrefs.birthday
        // A null or empty birthday opens the picker 30 years before today.
        if (birthday.isNullOrEmpty()) {
            birthDate.add(Calendar.YEAR, -30)
        } else {
            // The stored value is read by fixed positions, so it must have a 4-digit year at 0..4,
            // a 2-digit month at 5..7 and a 2-digit day at 8..10, e.g. "1990-05-20" gives 1990, 4
            // (Calendar's months start at 0), 20.
            birthDate[(userPrefs.birthday!!.substring(0, 4)).toInt(), (userPrefs.birthday!!.substring(5, 7)).toInt() - 1] =
                (userPrefs.birthday!!.substring(8, 10)).toInt()
        }
        setBirthDateOnClickListener(birthDate)
    }

    override fun save() {
        // If the user LiveData holds no value, nothing is saved and the screen stays open.
        viewModel.user.value?.let { user ->
            user.name = findViewById<TextInputEditText>(R.id.inputName).text.toString()
            user.phone = findViewById<TextInputEditText>(R.id.inputPhone).text.toString()
            user.cpf = findViewById<TextInputEditText>(R.id.inputCPF).text.toString()
            // The email comes from prefs, not from the disabled field.
            user.email = userPrefs.email
            user.gender = selectedGenderId
            user.birthday = findViewById<TextInputEditText>(R.id.inputBirthDate).text.toString()

            // atualiza perfil e se obter éxito, direciona para ProfileActivity
            viewModel.update(true).observe(this, Observer<Boolean> { updated ->
                if (updated == true) {
                    // The picture edited here (the temp file) becomes the profile picture
                    if (getFileProfileTemp().exists()) copyTo(getFileProfileTemp(), viewModel.getFileProfile()) else viewModel.removeFileProfile()
                    setResult(resultCodeProfile)
                    finish()
                }
            })
        }
    }

    companion object {
        /**
         * The caller matches this code to detect a finished profile update.
         */
        val resultCodeProfile = 110
    }
}
