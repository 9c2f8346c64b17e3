/*
 * Lets the user change their password. It gets an AccountViewModel from its factory and mirrors
 * the loading flag onto a progress overlay and the form's enabled state. Any non-empty toast or
 * alert message is shown. On button press it sends the three fields to changePassword and observes
 * the returned LiveData with ChangePasswordObserver.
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
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true);
        val viewModel = ViewModelProviders.of(this, AccountViewModelFactory(application)).get(AccountViewModel::class.java)

        // A null loading value counts as not loading, because only true shows the overlay. While
        // loading, the inputs and the button are disabled, so the form cannot send another
        // request.
        viewModel.loading.observe(this, Observer<Boolean> { isLoading ->
            val enable = isLoading == true
            viewLoading.findViewById<View>(R.id.viewLoading_mask).visibility = if(enable) View.VISIBLE else View.GONE
            viewLoading.findViewById<View>(R.id.viewLoading_progress).visibility = if(!enable) View.GONE else View.VISIBLE
            inputOldPassword.isEnabled = !enable
            inputNewPassword.isEnabled = !enable
            inputConfirmNewPassword.isEnabled = !enable
            btnChange.isEnabled = !enable
        })

        viewModel.toastMessage.observe(this, Observer {message ->
            if(!message.isNullOrEmpty())
                showMessage(message)
        })

        viewModel.alertMessage.observe(this, Observer {message ->
            if(!message.isNullOrEmpty())
                showMessage(message)
        })
        // Each click calls changePassword again and attaches a new ChangePasswordObserver to the
        // LiveData it returns, bound to this activity's lifecycle.
        btnChange.setOnClickListener {
            val oldPassword = "${inputOldPassword.text}"
            val newPassword = "${inputNewPassword.text}"
            val confirmNewPassword = "${inputConfirmNewPassword.text}"

            val observer = viewModel.changePassword(oldPassword, newPassword, confirmNewPassword)
            observer.observe(this, ChangePasswordObserver(this))
        }
    }

    // The up arrow (android.R.id.home) closes the screen; every other item goes to the base class.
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
