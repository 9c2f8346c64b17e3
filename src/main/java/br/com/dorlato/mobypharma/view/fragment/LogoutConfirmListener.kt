package br.com.dorlato.mobypharma.view.fragment

import android.content.DialogInterface
import br.com.dorlato.mobypharma.view.activity.MainActivity

/**
 * Signs the user out once confirmed, then redraws the profile and hides the new-order button.
 */
class LogoutConfirmListener(private val fragment: ProfileFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val parentAct = fragment.requireActivity() as MainActivity
        parentAct.accountViewModel.logout()
        fragment.loadProfile()
        parentAct.showFabAdd()
    }
}
