/*
 * Shows a loyalty-program screen inside MainActivity: the user's point balance, a list of gifts
 * that can be redeemed, and an error panel when the user is logged out or the data cannot be
 * loaded. Loading happens through a fixed chain of LiveData requests on the host's
 * loyaltyViewModel: user token, then gifts, then points, and finally the balance. Each request is
 * observed with the activity as lifecycle owner, and its observers are removed on the first
 * emission, so every request is handled once. The view model's shared loading flag drives the
 * pull-to-refresh spinner.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.LoyaltyAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.data.model.LoyaltyGiftModel
import br.com.dorlato.mobypharma.data.remote.fidelimax.Response
import br.com.dorlato.mobypharma.view.activity.LoyaltyGiftActivity
import br.com.dorlato.mobypharma.view.activity.LoyaltySummaryActivity
import br.com.dorlato.mobypharma.view.activity.MainActivity
import br.com.dorlato.mobypharma.view.activity.SignInActivity

import kotlinx.android.synthetic.main.fragment_loyalty.*

import java.io.Serializable

class LoyaltyFragment : Fragment() {
    /**
     * Assigned in onCreateView; every view-model, preference and colour lookup goes through it, so
     * it must be set before any other method runs.
     */
    lateinit var parentAct: MainActivity
    lateinit var loyaltyAdapter : LoyaltyAdapter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Precondition: the fragment must be attached to a MainActivity, otherwise this cast
        // throws.
        parentAct = activity as MainActivity

        return inflater.inflate(R.layout.fragment_loyalty, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loyaltyAdapter = LoyaltyAdapter(parentAct.applicationContext)
        this.listViewLoyalty.adapter = loyaltyAdapter
        this.listViewLoyalty.layoutManager = LinearLayoutManager(activity)
        loyaltyAdapter.setOnClickItem(object : LoyaltyAdapter.OnClickItem {
            override fun onClick(model: LoyaltyGiftModel) {
                val intent = Intent(parentAct.applicationContext, LoyaltyGiftActivity::class.java)
                intent.putExtra("EXTRA_GIFT", model as Serializable)
                // Passes the most recent balance that getSaldo stored; the value may be null if
                // that request has not emitted yet.
                intent.putExtra("BALANCE", observerGetBalance!!.value as Serializable?)
                startActivity(intent)
            }
        })
        // Observed with the fragment itself as owner, so the spinner follows the shared loading
        // flag while this fragment is alive.
        parentAct.loyaltyViewModel.loading.observe(this, Observer {
            refresh.isRefreshing = it
        })
        // Both panels stay hidden until sync decides which one to show.
        layoutContent.visibility    = View.GONE
        layoutError.visibility      = View.GONE

        // The host emits true when the loyalty tab is entered, so each entry reloads the data.
        parentAct.tabLoyaltyEnterObserver.observe(viewLifecycleOwner, Observer {
            if(it == true)
                sync()
        })
        refresh.setOnRefreshListener {
            sync()
        }
        btnExtract.setOnClickListener {
            val intent = Intent(parentAct.applicationContext, LoyaltySummaryActivity::class.java)
            // Hands the points list to the summary screen; the button is only made visible when
            // that list is non-null.
            intent.putExtra("EXTRA_POINTS", observerGetPoints!!.value as Serializable?)
            startActivity(intent)
        }
    }

    /**
     * Kept as a field so that the gift click handler can read the last balance value.
     */
    private var observerGetBalance : LiveData<Int>? = null

    fun getSaldo() {
        /*
            SALDO
         */
        observerGetBalance  =  parentAct.loyaltyViewModel.getBalance()

        observerGetBalance?.apply {

            observe(parentAct, Observer {
                // Removing the observers first makes this a one-shot read, so repeated getSaldo
                // calls do not stack observers on the activity.
                observerGetBalance?.removeObservers(parentAct)
                // The observer is tied to the activity, which can outlive this fragment's view;
                // touching textSaldo without a view would fail.
                if(view == null) return@Observer
                if(it != null) {
                    // A balance of 5 shows the success colour, while 0 or a negative value shows
                    // the danger colour; in both cases the number goes into the points label.
                    if(it > 0) {
                        textSaldo.setTextColor( parentAct.getResourceColor(R.color.colorOrderStatusSuccess))
                    }
                    else {
                        textSaldo.setTextColor( parentAct.getResourceColor(R.color.colorOrderStatusDanger))
                    }
                    textSaldo.text = getString(R.string.label_gift_points_short, it)
                }
                else {
                    textSaldo.setTextColor( parentAct.getResourceColor(R.color.colorOrderStatusDanger))
                    textSaldo.text = getString(R.string.error_loyalty_get_balance)
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()

        // The balance is refreshed on every resume, for example after returning from the gift
        // screen.
        getSaldo()
    }

    var observerGetPoints : LiveData<Response.PointsList>? = null
    var observerGetGifts : LiveData<List<LoyaltyGiftModel>>? = null
    var observerGetUserToken : LiveData<String>? = null

    fun sync() {

        // Logged-out users get the error panel with a sign-in button instead of a request.
        if(!parentAct.userPrefs.logged){
            parentAct.loyaltyViewModel.loading.value    = false
            textError.text                              = getString(R.string.error_loyalty_do_login)

            btnErrorAction.setOnClickListener {
                startActivityForResult(Intent(parentAct.applicationContext, SignInActivity::class.java), 0)
            }
            textBtnErrorAction.text                 = getString(R.string.btn_do_login)
            layoutError.visibility                  = View.VISIBLE
            layoutContent.visibility                = View.GONE
        }
        else {
            // This stays true across all three chained requests and is cleared only at the end of
            // either branch.
            parentAct.loyaltyViewModel.loading.value = true

            observerGetUserToken = parentAct.loyaltyViewModel.getUserToken()

            observerGetUserToken?.apply {
                observe(parentAct, Observer {token ->
                    observerGetUserToken?.removeObservers(parentAct)
                    // A null or empty token is treated as a request failure and shows the retry
                    // panel instead.
                    if (!token.isNullOrEmpty()) {
                        observerGetGifts    = parentAct.loyaltyViewModel.getGifts()

                        observerGetGifts?.apply {
                            observe(parentAct, Observer {produtos ->
                                observerGetGifts?.removeObservers(parentAct)
                                // Points are requested only after the gift list has arrived, so
                                // the list and the points are shown together.
                                observerGetPoints       = parentAct.loyaltyViewModel.getPoints()
                                observerGetPoints?.apply {
                                    observe(parentAct, Observer {
                                        // Also refreshes the balance text, so a completed sync
                                        // updates both the list and the balance.
                                        getSaldo()
                                        if(it == null){
                                            btnExtract.visibility           = View.GONE
                                        } else {
                                            btnExtract.visibility           = View.VISIBLE
                                        }
                                        observerGetPoints?.removeObservers(parentAct)
                                        // An empty gift list, or none when the request failed, is
                                        // replaced by a single EmptyModel row that carries the message.
                                        if (!produtos.isNullOrEmpty()) {
                                            loyaltyAdapter.swap(produtos)
                                        } else {
                                            //empty state
                                            loyaltyAdapter.swap(arrayListOf(EmptyModel().apply {
                                                text = "Nenhum produto cadastrado no programa de fidelidade"
                                            }))
                                        }
                                        layoutError.visibility = View.GONE
                                        layoutContent.visibility = View.VISIBLE
                                        // Ends the loading state only after the list and the
                                        // panels are updated.
                                        parentAct.loyaltyViewModel.loading.value    = false
                                    })
                                }
                            })
                        }

                    }
                    else {
                        // Retry simply reruns the whole chain from the token request.
                        parentAct.loyaltyViewModel.loading.value    = false

                        textError.text                  = getString(R.string.error_standard_request_internet)
                        btnErrorAction.setOnClickListener {
                            sync()
                        }
                        textBtnErrorAction.text         = getString(R.string.btn_refresh)
                        layoutError.visibility          = View.VISIBLE
                        layoutContent.visibility        = View.GONE
                    }
                })
            }
        }
    }
}
