/*
 * Runs a sign-up screen on top of ProfileFieldsActivity: onCreate pre-fills fields from intent
 * extras, hides the password fields for a Facebook sign-up, and sets up the profile picture and
 * birth date. save copies the form into viewModel.user and then chains LiveData requests, each
 * observed with this activity as lifecycle owner. With a Facebook token it tries a Facebook login,
 * falls back to a Facebook sign-up followed by a second login, and then runs update. Without a
 * token it runs signUp followed by signIn with the typed email and password. updateComplete ends
 * every successful chain and closes the screen.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import br.com.dorlato.mobypharma.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Calendar

class SignUpActivity : ProfileFieldsActivity() {

    /**
     * Set only when the Facebook sign-up extra is true and a non-empty token came with it; save
     * uses its presence to choose the Facebook path over the email and password path.
     */
    private var facebookToken:String? = null

    companion object {
        /**
         * Passed to setResult when updateComplete gets anything but true; the private setter keeps
         * other classes from changing it.
         */
        var resultCodeLogin = 100
            private set
        /**
         * Intent extra keys that callers use to start this screen; onCreate reads each one.
         */
        const val extraName = "EXTRA_NAME"
        const val extraEmail = "EXTRA_EMAIL"
        const val extraFacebookSignUp = "EXTRA_FACEBOOK_SIGN_UP"
        const val extraFacebookToken = "EXTRA_FACEBOOK_TOKEN"
        const val extraKeepPictureProfile = "EXTRA_KEEP_PICTURE_PROFILE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar!!.setTitle(R.string.title_activity_register)

        // Each initializer still reads the companion key, because a local val is not in scope in
        // its own initializer.
        val extraName = intent.getStringExtra(extraName)
        val extraEmail = intent.getStringExtra(extraEmail)
        val extraFacebookSignUp = intent.getBooleanExtra(extraFacebookSignUp, false)
        val extraFacebookToken = intent.getStringExtra(extraFacebookToken)
        val extraKeepPictureProfile = intent.getBooleanExtra(extraKeepPictureProfile, false)

        if (!extraName.isNullOrEmpty()) {
            findViewById<TextInputEditText>(R.id.inputName).setText(extraName)
        }

        if (!extraEmail.isNullOrEmpty()) {
            findViewById<TextInputEditText>(R.id.inputEmail).setText(extraEmail)
        }

        if (extraFacebookSignUp) {
            // Facebook sign-up needs no password fields
            findViewById<TextInputLayout>(R.id.inputLayoutPwd).visibility = View.GONE
            findViewById<TextInputLayout>(R.id.inputLayoutConfirmPwd).visibility = View.GONE

            if (!extraFacebookToken.isNullOrEmpty()) {
                facebookToken = extraFacebookToken
            }
        }

        cameraGallerySetOptions(filesDir.path, viewModel.getFilePathProfile())

        // Without the keep flag, a fresh start removes any stored profile picture file, so a new
        // sign-up starts with no picture. A recreated screen keeps and reloads it.
        if (extraKeepPictureProfile || savedInstanceState != null) {
            loadPicture()
        } else {
            cameraGalleryRemoveFile()
        }

        findViewById<CircleImageView>(R.id.btnImgProfile).setOnClickListener {
            setBtnImgProfileOnClickListener()
        }

        // Moves the inherited birthDate 30 years back from its current value before handing it to
        // the birth date click listener.
        birthDate.add(Calendar.YEAR, -30)
        setBirthDateOnClickListener(birthDate)
    }

    override fun save() {
        // If the user LiveData holds null, save does nothing.
        viewModel.user.value?.let {
            it.name = findViewById<TextInputEditText>(R.id.inputName).text.toString()
            it.phone = findViewById<TextInputEditText>(R.id.inputPhone).text.toString()
            it.cpf = findViewById<TextInputEditText>(R.id.inputCPF).text.toString()
            it.email = findViewById<TextInputEditText>(R.id.inputEmail).text.toString()
            it.pwd = findViewById<TextInputEditText>(R.id.inputPwd).text.toString()
            it.confirmPwd = findViewById<TextInputEditText>(R.id.inputConfirmPwd).text.toString()

            it.gender = selectedGenderId
            it.birthday = findViewById<TextInputEditText>(R.id.inputBirthDate).text.toString()

            if (!facebookToken.isNullOrEmpty()) {
                // Try logging in with Facebook first; sign up through Facebook if that fails
                viewModel.facebookLogin(facebookToken!!,it.cpf,
                    stopLoadingInSuccess = false,
                    validateSignUp = true,
                    lifecycleOwner = this)
                    .observe(this, Observer { externalLogin ->
                        if (externalLogin != null && externalLogin.success) {
                            // Reached only when the first login returned a non-null result with
                            // success set.
                            viewModel.update(true, true, true)
                                .observe(this, Observer { updateComplete(it) })
                        } else {
                            Log.d("facebookLogin", "error ${externalLogin?.errorCode}")
                            // Runs when the first login failed or returned null, and creates the
                            // account from the token.
                            viewModel.facebookSignUp(false,false,facebookToken!!)
                                .observe(this, Observer { facebookSignUp ->
                                    Log.d("facebookSignUp", "success")
                                    // A false or null sign-up result stops the chain here, and no
                                    // message is shown.
                                    if (facebookSignUp == true) {
                                        // This second login reads the CPF from the field again and
                                        // passes validateSignUp as false, unlike the first
                                        // attempt.
                                        viewModel.facebookLogin(facebookToken!!,findViewById<TextInputEditText>(R.id.inputCPF).text.toString(),
                                                stopLoadingInSuccess = false,
                                                validateSignUp = false,
                                                lifecycleOwner = this)
                                                .observe(this, Observer { externalLogin1 ->
                                                    if (externalLogin1 != null && externalLogin1.success) {
                                                        viewModel.update(true, true, true)
                                                            .observe(this, Observer { updateComplete(it) })
                                                    } else {
                                                        // The account was created but the login failed, so
                                                        // the screen shows the success message and stays
                                                        // open.
                                                        viewModel.toastMessage.value = getString(R.string.success_register)
                                                    }
                                                })

                                    }
                                })
                        }
                    })
            } else {
                // A false or null signUp result ends the chain silently.
                viewModel.signUp(false,false).observe(this, Observer { resultSignUp ->
                    if (resultSignUp == true) {
                        val email = findViewById<TextInputEditText>(R.id.inputEmail).text.toString()
                        val pwd = findViewById<TextInputEditText>(R.id.inputPwd).text.toString()
                        // signIn's result starts as false before the request runs: only the
                        // signed-in result goes on.
                        viewModel.signIn(email,pwd,false).observe(this, Observer { signIn ->
                            if (signIn == true) updateComplete(signIn)
                        })
                    }
                })
            }
        }
    }

    /**
     * For true, it shows the success toast through the view model, opens MainActivity and
     * finishes. For false or null, it finishes with resultCodeLogin (100) so the caller can tell
     * the outcome.
     */
    fun updateComplete (it:Boolean?) {
        if (it == true) {
            viewModel.toastMessage.value = applicationContext.getString(R.string.success_register)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            setResult(resultCodeLogin)
            finish()
        }
    }
}
