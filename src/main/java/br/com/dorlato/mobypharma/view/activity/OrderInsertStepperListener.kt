/*
 * Sets up and refreshes the three-page order insert stepper by reading and writing fields on
 * OrderInsertActivity. The first call to onStepSelected, at any position, looks up every page's
 * views, wires the attachment lists, the attachment picker sheet, the delivery radio group and
 * lists, and starts observing address loading and sync. Every call then refreshes according to
 * position: pages 0 and 1 rebind the attachment lists, the first visit to page 1 requests the
 * branches, and page 2 fills the confirm page. State is shared through the activity's fields, the
 * firstTimeStep Ref held with the caller, and deliveryOptionsLoaded.
 */
package br.com.dorlato.mobypharma.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.KeyboardUtil
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.fragment.FragmentAddressInsert

import br.com.dorlato.mobypharma.R
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import java.util.Locale

import kotlin.jvm.internal.Ref

/**
 * Stepper callbacks for the order insert screen: it finds each page's views, sets them up once and
 * refreshes a page when it is shown. firstTimeStep is a shared Ref, so the caller and this
 * listener see the same flag. The attachment and delivery helpers get this listener as parent.
 */
class OrderInsertStepperListener(
    val activity: OrderInsertActivity,
    val firstTimeStep: Ref.BooleanRef
) : StepperLayout.StepperListener {

    /**
     * Stores and lockers are loaded once, the first time the delivery page is shown.
     */
    private var deliveryOptionsLoaded = false

    override fun onCompleted(completeButton: View) {
    }

    override fun onError(verificationError: VerificationError) {
    }

    /**
     * The one-time setup runs on whichever step is selected first. Then every call refreshes the
     * selected page, scrolls back to the top and hides the keyboard.
     */
    override fun onStepSelected(newStepPosition: Int) {

        // If the shared flag is already true, none of the lookups below run, so the refresh at the
        // end relies on the activity fields having been set before.
        if (!firstTimeStep.element) {

            // The flag is set before the work, so if setup throws partway through, later calls
            // will not retry it.
            firstTimeStep.element = true

            // This scroll view is reset to the top at the end of every step selection.
            activity.layoutStep1 = activity.findViewById(R.id.scrollView)

            activity.inputTitle = activity.findViewById(br.com.dorlato.mobypharma.R.id.inputTitle)
            activity.inputObs = activity.findViewById(br.com.dorlato.mobypharma.R.id.inputObs)
            activity.listViewAttachments = activity.findViewById(br.com.dorlato.mobypharma.R.id.listAnexos)
            activity.btnNewAttachment = activity.findViewById(br.com.dorlato.mobypharma.R.id.btnNewAttachment)

            activity.radioGroupDelivery = activity.findViewById(br.com.dorlato.mobypharma.R.id.radioGroupDelivery)
            activity.radioDeliveryLocker = activity.findViewById(br.com.dorlato.mobypharma.R.id.radioDeliveryLocker)

            activity.layoutStories = activity.findViewById(br.com.dorlato.mobypharma.R.id.layoutStories)
            activity.layoutLockers = activity.findViewById(br.com.dorlato.mobypharma.R.id.layoutLockers)
            activity.layoutAddresses = activity.findViewById(br.com.dorlato.mobypharma.R.id.layoutAddresses)

            activity.btnAddAddress = activity.findViewById(br.com.dorlato.mobypharma.R.id.btnAddAddress)

            activity.loadingStories = activity.findViewById(br.com.dorlato.mobypharma.R.id.loadingStories)
            activity.loadingLockers = activity.findViewById(br.com.dorlato.mobypharma.R.id.loadingLockers)
            activity.loadingAddresses = activity.findViewById(br.com.dorlato.mobypharma.R.id.loadingAddresses)

            activity.listViewStories = activity.findViewById(br.com.dorlato.mobypharma.R.id.listStories)
            activity.listViewLockers = activity.findViewById(br.com.dorlato.mobypharma.R.id.listLockers)
            activity.listViewAddresses = activity.findViewById(br.com.dorlato.mobypharma.R.id.listAddresses)

            activity.textViewOptionLocker = activity.findViewById(br.com.dorlato.mobypharma.R.id.textOptionLocker)
            activity.textHtmlOptionLocker = ""
            // With lockers disabled the locker option is hidden. Otherwise its label is the
            // optionName value of the lockers JSON from user prefs: org.json optString gives an
            // empty string when the key is missing, and a null lockers object makes the label
            // null.
            if (!activity.lockersEnabled) activity.radioDeliveryLocker.visibility = View.GONE else activity.radioDeliveryLocker.text = activity.userPrefs.lockers?.optString("optionName")

            activity.listViewAddressesConfirm = activity.findViewById(br.com.dorlato.mobypharma.R.id.listAddressesConfirm)
            activity.listViewAttachmentsConfirm = activity.findViewById(br.com.dorlato.mobypharma.R.id.listAnexosConfirm)
            activity.textDeliveryTypeConfirm = activity.findViewById(br.com.dorlato.mobypharma.R.id.text_delivery_type_confirm)

            activity.confirmTitleText = activity.findViewById(br.com.dorlato.mobypharma.R.id.confirm_order_title)
            activity.confirmObsText = activity.findViewById(br.com.dorlato.mobypharma.R.id.confirm_order_obs)
            activity.layoutConfirmAttachmentNoData = activity.findViewById(br.com.dorlato.mobypharma.R.id.layout_attachment_no_data)
            // The title gets focus, but the next line keeps the soft keyboard hidden until the
            // user taps a field.
            activity.inputTitle.requestFocus()
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

            // Any edit clears the error shown on the title, so a validation message disappears as
            // soon as the user types. The observation field below follows the same rule.
            activity.inputTitle.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    activity.inputTitle.error = null
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            })

            activity.inputObs.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    activity.inputObs.error = null
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            })

            activity.listViewAttachments.adapter = activity.orderAttachmentAdapter
            activity.listViewAttachments.layoutManager = LinearLayoutManager(activity.applicationContext)

            activity.listViewAttachmentsConfirm.adapter = activity.orderAttachmentConfirmAdapter
            activity.listViewAttachmentsConfirm.layoutManager = LinearLayoutManager(activity.applicationContext)
            activity.listViewAttachmentsConfirm.setHasFixedSize(false)

            // The list starts with one EmptyModel entry. confirmStepSelected checks index 0 for
            // it, and both adapters are given this same list.
            activity.listAttachments.add(EmptyModel())
            // Fixed size is off only while the content is swapped and is turned back on
            // afterwards, the same pattern used in the page refresh below.
            activity.listViewAttachments.setHasFixedSize(false)
            activity.orderAttachmentAdapter.swap(activity.listAttachments)
            activity.listViewAttachments.setHasFixedSize(true)


            activity.orderAttachmentConfirmAdapter.swap(activity.listAttachments)

            // Tapping an attachment opens the image slider; the delete button removes it.
            activity.orderAttachmentAdapter.setOnClickItem(AttachmentSliderClickListener(this))
            activity.orderAttachmentConfirmAdapter.setOnClickItem(AttachmentPreviewClickListener(this))
            activity.orderAttachmentAdapter.setOnClickDelete(AttachmentRemoveClickListener(this))

            // -1 is the default when the extra is absent, so an attachment is only added when the
            // intent carries a type.
            val type = activity.intent.getIntExtra("EXTRA_ATTACHMENT_TYPE", -1)
            if (type != -1) {
                // A barcode attachment needs an image file. The bundled drawable is decoded and
                // written to the file returned by cameraGalleryGetFile before the attachment is
                // added. If no file is returned, the attachment is skipped.
                if (type == EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType) {
                    var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources,
                        br.com.dorlato.mobypharma.R.drawable.img_rx_mais)
                    var uri = activity.cameraGalleryGetFile()
                    if (uri != null) {
                        activity.saveBitmap(bitmap, uri)
                        activity.addAttachment(type)
                    }
                } else activity.addAttachment(type)
            }

            // All URIs from the intent are added in a single call. A missing or empty list is
            // ignored.
            val uris = activity.intent.getStringArrayListExtra("EXTRA_LIST_URI_ATTACHMENT")
            if (uris != null && uris.size > 0) {
                activity.addAttachment(uris)
            }

            // Each choice closes the sheet itself; the results arrive in onActivityResult. The
            // gallery allows picking one image or several.
            activity.orderAttachmentDialog.setOnClickGalleryListener {
                activity.openGallery(true)
            }

            activity.orderAttachmentDialog.setOnClickCameraListener {
                activity.openCamera()
            }

            activity.orderAttachmentDialog.setOnClickBarcodeListener {
                activity.openBarcodeScanner()
            }

            activity.btnNewAttachment.setOnClickListener(AttachmentAddClickListener(this))

            // Each checked option shows exactly one of the three panels. An id not listed, such as
            // -1 when the group is cleared, leaves the panels as they are.
            activity.radioGroupDelivery.setOnCheckedChangeListener { group, checkedId ->
                when (checkedId) {
                    br.com.dorlato.mobypharma.R.id.radioDeliveryStore -> {
                        activity.layoutStories.visibility = View.VISIBLE
                        activity.layoutLockers.visibility = View.GONE
                        activity.layoutAddresses.visibility = View.GONE
                    }

                    br.com.dorlato.mobypharma.R.id.radioDeliveryLocker -> {
                        activity.layoutStories.visibility = View.GONE
                        activity.layoutLockers.visibility = View.VISIBLE
                        activity.layoutAddresses.visibility = View.GONE
                    }

                    br.com.dorlato.mobypharma.R.id.radioDeliveryAddress -> {
                        activity.layoutStories.visibility = View.GONE
                        activity.layoutLockers.visibility = View.GONE
                        activity.layoutAddresses.visibility = View.VISIBLE
                    }
                }
            }

            activity.listViewStories.adapter = activity.orderDeliveryAdapterStore
            activity.listViewStories.layoutManager = LinearLayoutManager(activity.applicationContext)

            activity.listViewLockers.adapter = activity.orderDeliveryAdapterLocker
            activity.listViewLockers.layoutManager = LinearLayoutManager(activity.applicationContext)

            activity.listViewAddresses.adapter = activity.orderDeliveryAdapterAddress
            activity.listViewAddresses.layoutManager = LinearLayoutManager(activity.applicationContext)

            activity.listViewAddressesConfirm.adapter = activity.orderDeliveryAdapterAddressConfirm
            activity.listViewAddressesConfirm.layoutManager = LinearLayoutManager(activity.applicationContext)
            activity.listViewAddressesConfirm.setHasFixedSize(false)

            // The store and locker spinners and lists follow the branch request's loading state.
            activity.headquarterViewModel.loading.observe(activity, LockersStateObserver(this))

            // Setting true before observing means the first value the observer gets starts the
            // address spinner.
            activity.addressViewModel.loading.setValue(true)

            // Null values are ignored, and once the activity is destroyed the spinner is no longer
            // touched.
            activity.addressViewModel.loading.observe(activity, Observer { isLoading ->
                isLoading?.let { if (!activity.isDestroyed) { if (it) activity.loadingAddresses.start() else activity.loadingAddresses.stop() } }
            })

            // Once the addresses are synced, AddressesObserver shows the stored list.
            activity.addressViewModel.sync(true, true, true).observe(activity, AddressesObserver(this))

            activity.btnAddAddress.setOnClickListener {
                val addressInsertListener: OrderInsertActivity.AddressInsertListener = object : OrderInsertActivity.AddressInsertListener {
                    override fun onSuccess() {
                        // After an address is inserted, addresses are synced again and the new
                        // one, last in the list, is selected.
                        activity.enabledSelectAddressOnSwap = true
                        // The qualified this is needed because a bare this here is the anonymous
                        // listener. Each successful insert adds another observer, on the new
                        // LiveData returned by this sync call.
                        activity.addressViewModel.sync(true, true, true).observe(activity, AddressesObserver(this@OrderInsertStepperListener))
                    }
                }
                val addressInsert = FragmentAddressInsert.newInstance(null, true)
                addressInsert.addressInsertListener = addressInsertListener
                // The insert form opens as a dialog fragment, and its result comes back only
                // through onSuccess above.
                addressInsert.show(activity.supportFragmentManager, "dialog_address_insert")
            }
        }

        // Positions 0 and 1 rebind the attachment lists, 2 fills the confirm page, and any other
        // position only scrolls and hides the keyboard.
        when (newStepPosition) {
            0, 1 -> {
                activity.listViewAttachments.setHasFixedSize(false)
                // Notifying a change over the whole range rebinds every row without adding or
                // removing items.
                activity.orderAttachmentAdapter.notifyItemRangeChanged(0, activity.orderAttachmentAdapter.itemCount)
                activity.listViewAttachments.setHasFixedSize(true)

                activity.orderAttachmentConfirmAdapter.notifyItemRangeChanged(0, activity.orderAttachmentConfirmAdapter.itemCount)

                // The delivery page loads the branches once; StoresAndLockersObserver splits them
                // into stores and lockers. From here on showMessages stays false, which silences
                // alertMessage dialogs for the rest of the screen.
                if (newStepPosition == 1 && !deliveryOptionsLoaded) {
                    // The flag is set before the request, so returning to page 1 never asks again,
                    // even if the first request fails.
                    deliveryOptionsLoaded = true
                    activity.showMessages = false
                    activity.headquarterViewModel.getUnidades().observe(activity, StoresAndLockersObserver(this))
                }
            }
            2 -> confirmStepSelected()
        }
        // This runs on every selection, including right after the one-time setup.
        activity.layoutStep1.scrollTo(0, 0)
        KeyboardUtil.hideKeyboard(activity)
    }

    /**
     * Fills the confirm page from the first two pages. The "no attachment" layout is recomputed on
     * every visit, because attachments can change on earlier steps.
     */
    private fun confirmStepSelected() {
        with(activity) {
            // The title is trimmed first. For "  Rx  " the string resource gets the bold,
            // upper-cased confirm label and "Rx". A blank title shows the empty placeholder in
            // bold.
            if (inputTitle.text.toString().trim().isNotEmpty()) {
                confirmTitleText.setTypeface(null, Typeface.NORMAL)
                // Upper-casing uses the device's default locale, so the label follows the user's
                // language rules.
                val text = getString(R.string.label_order_title_confirm, "<b>${getString(R.string.label_confirm).toUpperCase(Locale.getDefault())}</b>", inputTitle.text.toString().trim())
                confirmTitleText.text = Html.fromHtml(text)
            } else {
                confirmTitleText.setTypeface(null, Typeface.BOLD)
                confirmTitleText.text = getString(R.string.empty_text)
            }
            // The observation follows the same rule as the title. It is ellipsized at the end in
            // both branches, so long text stays on the lines the view allows.
            if (inputObs.text.toString().trim().isNotEmpty()) {
                confirmObsText.setTypeface(null, Typeface.NORMAL)
                confirmObsText.ellipsize = TextUtils.TruncateAt.END
                val text = getString(R.string.label_order_message_confirm, "<b>${getString(R.string.label_confirm).toUpperCase(Locale.getDefault())}</b>", inputObs.text.toString().trim())
                confirmObsText.text = Html.fromHtml(text)
            } else {
                confirmObsText.setTypeface(null, Typeface.BOLD)
                confirmObsText.ellipsize = TextUtils.TruncateAt.END
                confirmObsText.text = getString(R.string.empty_text)
            }

            // The confirm list gets its adapter again each time the page is shown.
            listViewAttachmentsConfirm.adapter = orderAttachmentConfirmAdapter

            // The delivery type is the label of the checked option, if any.
            textDeliveryTypeConfirm.text = findViewById<RadioButton>(radioGroupDelivery.checkedRadioButtonId)?.text

            // Only OrderAttachmentModel items whose image loaded count here, so the EmptyModel
            // entry and failed images are left out.
            var listAttachmentsFilteredError = activity.listAttachments.filter { it is OrderAttachmentModel && !it.loadImgError }

            // Example: [EmptyModel] gives 0 but starts with EmptyModel, so the panel is hidden. A
            // single failed image gives 0 and shows the panel. One loaded image gives 1 and hides
            // it.
            if (listAttachmentsFilteredError.size == 0 && activity.listAttachments[0] !is EmptyModel) {
                activity.layoutConfirmAttachmentNoData.visibility = View.VISIBLE
            } else {
                activity.layoutConfirmAttachmentNoData.visibility = View.GONE
            }
        }
    }

    override fun onReturn() {

    }
}
