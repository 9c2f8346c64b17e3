/*
 * Provides the sign-in screen with email/password login, Facebook login, and links to password
 * reset and sign-up. onCreate builds the AccountViewModel and observes its loading, toast and
 * alert LiveData, so the view model and FacebookLoginRunnable drive the UI just by setting values.
 * Both login paths end in getUserDetails, which opens MainActivity and finishes this screen once
 * the details load. onActivityResult forwards every result to callbackManager, which is how the
 * Facebook login outcome reaches the runnable's callback.
 */
package br.com.dorlato.mobypharma.view.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel

import com.facebook.CallbackManager
import com.google.android.material.textfield.TextInputEditText

class SignInActivity : BaseActivity() {
    lateinit var viewModel: AccountViewModel
    private val reqResetPwd = 1
    private val reqSignUp = 3
    /**
     * This manager is created once per activity instance and shared with FacebookLoginRunnable; it
     * must be the same object that onActivityResult feeds.
     */
    var callbackManager = CallbackManager.Factory.create()
    /**
     * These are backend error codes from facebookLogin that send the user to sign-up instead of
     * counting as a failure.
     */
    internal val codesLoginFBToOpenSignUp = arrayOf(158, 171)

    companion object {
        // This is a boolean extra; when it is true, onCreate shows the refresh-token error as soon
        // as the screen opens.
        const val extraRefreshTokenError = "EXTRA_REFRESH_TOKEN_ERROR"
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        // This line requires the theme to provide an action bar; the up arrow it enables is
        // handled in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        viewModel = ViewModelProviders.of(this, AccountViewModelFactory(application)).get(AccountViewModel::class.java)
        viewModel.loading.observe(this as LifecycleOwner, Observer<Boolean> {
            // A null value counts as not loading.
            val isLoading = it == true
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_mask).visibility = if(isLoading) View.VISIBLE else View.GONE
            findViewById<View>(R.id.viewLoading).findViewById<View>(R.id.viewLoading_progress).visibility = if(isLoading) View.VISIBLE else View.GONE
            findViewById<TextInputEditText>(R.id.inputEmail).isEnabled = !isLoading
            findViewById<TextInputEditText>(R.id.inputPwd).isEnabled = !isLoading
            findViewById<Button>(R.id.btnEnter).isEnabled = !isLoading
        })
        viewModel.toastMessage.observe(this as LifecycleOwner, Observer<String?> {
            // Null or empty messages are ignored, so clearing the value shows nothing.
            if(it != null && it.isNotEmpty()) showMessage(it)
        })
        viewModel.alertMessage.observe(this as LifecycleOwner, Observer<String?> {
            if(it != null && it.isNotEmpty()) showMessage(it)
        })
        findViewById<Button>(R.id.btnEnter).setOnClickListener {
            // Only a true result goes on to load user details; false or null leaves the screen as
            // it is.
            viewModel.signIn(findViewById<TextInputEditText>(R.id.inputEmail).text.toString(), findViewById<TextInputEditText>(R.id.inputPwd).text.toString())
                .observe(this, Observer {
                    if(it == true) getUserDetails()
                })
        }
        findViewById<TextView>(R.id.btnResetPwd).setOnClickListener {
            startActivityForResult(Intent(this, ForgotPasswordActivity::class.java), reqResetPwd)
        }
        findViewById<Button>(R.id.btnSignUp).setOnClickListener {
            startActivityForResult(Intent(this, SignUpActivity::class.java), reqSignUp)
        }
        findViewById<Button>(R.id.btnEnterFacebook).setOnClickListener {
            // run() is called directly on the main thread, so the LiveData values it sets are
            // assigned there.
            FacebookLoginRunnable(
                this
            ).run()
        }
        if(intent.getBooleanExtra(extraRefreshTokenError, false)){
            showMessage(applicationContext.getString(R.string.error_refresh_token))
        }
    }

    /**
     * subscribeInFirebase is passed through to getDetalhes; the Facebook path passes true, while
     * the email path uses the default of false.
     */
    fun getUserDetails(subscribeInFirebase: Boolean = false){
        //Carregando os dados do usuário
        viewModel.getDetalhes(subscribeInFirebase = subscribeInFirebase)
            .observe(this as LifecycleOwner, Observer {
                // On null or unsuccessful details, the sign-in screen stays open.
                if(it != null && it.success){
                    startActivity(Intent(this, MainActivity::class.java))
                    // Finishing removes sign-in from the back stack, so going back from
                    // MainActivity does not return here.
                    finish()
                }
            })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            android.R.id.home -> {
                // The up arrow closes this screen instead of navigating to a parent.
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, including those for reqResetPwd and reqSignUp; this is the
        // only path by which the Facebook login outcome reaches the callback registered in
        // FacebookLoginRunnable.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

}
