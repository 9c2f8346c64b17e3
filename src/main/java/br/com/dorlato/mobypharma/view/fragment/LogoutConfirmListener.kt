package br.com.dorlato.mobypharma.view.fragment

import android.content.DialogInterface
import android.content.Intent
import br.com.dorlato.mobypharma.view.activity.MainActivity

/**
 * Signs the user out once confirmed, then opens Main again, so every tab is built anew in its
 * signed-out state.
 */
class LogoutConfirmListener(private val fragment: ProfileFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val parentAct = fragment.requireActivity() as MainActivity
        parentAct.accountViewModel.logout()
        parentAct.startActivity(Intent(parentAct, MainActivity::class.java))
        parentAct.finish()
    }
}
