/*
 * Shows a password-reset screen with an up-arrow that closes it. It gets an AccountViewModel from
 * AccountViewModelFactory and observes its loading, toast and alert LiveData to update the views.
 * A click on the reset button sends the typed email to resetPassword and watches the LiveData that
 * call returns, closing the screen once it reports success.
 */
package br.com.dorlato.mobypharma.view.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AccountViewModelFactory
import br.com.dorlato.mobypharma.core.viewmodel.AccountViewModel

import kotlinx.android.synthetic.main.activity_forgot_password.*

class ForgotPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set layout
        setContentView(R.layout.activity_forgot_password)

        // Set navigation bar
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Get AccountViewModel
        val viewModel =
            ViewModelProviders.of(this, AccountViewModelFactory(application)).get(
                AccountViewModel::class.java
            )

        // Display loading
        viewModel.loading.observe(this, Observer { value ->
            viewLoading.findViewById<View>(R.id.viewLoading_mask).visibility =
                if (value == true) View.VISIBLE else View.GONE
            viewLoading.findViewById<View>(R.id.viewLoading_progress).visibility =
                if (value == true) View.VISIBLE else View.GONE
            // Comparing with true makes a null loading value count as not loading, so the email
            // field and button stay enabled.
            inputEmail.isEnabled = value != true
            btnReset.isEnabled = value != true
        })

        // Display message
        viewModel.toastMessage.observe(this, Observer { value ->
            if (value != null && value.isNotEmpty()) {
                // Null or empty messages are skipped, and toast and alert messages both reach the
                // user the same way, through showMessage.
                showMessage(value)
            }
        })

        // Display alert message
        viewModel.alertMessage.observe(this, Observer { value ->
            if (value != null && value.isNotEmpty()) {
                showMessage(value)
            }
        })

        // Reset password on click
        btnReset.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The email is read at click time, and the result observer is bound to this
                // activity's lifecycle; only true finishes the screen, while false or null leaves
                // it open.
                viewModel.resetPassword(inputEmail.text.toString())
                    .observe(this@ForgotPasswordActivity, Observer { success ->
                        if (success == true) {
                            finish()
                        }
                    })
            }
        })
    }

    // Returns at click on navigation bar
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The home id is the up arrow enabled in onCreate; returning true marks the tap as
        // handled.
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
