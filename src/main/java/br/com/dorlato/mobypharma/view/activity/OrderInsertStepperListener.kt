package br.com.dorlato.mobypharma.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.KeyboardUtil
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.view.fragment.FragmentAddressInsert

import com.rey.material.R
import com.stepstone.stepper.StepperLayout
import com.stepstone.stepper.VerificationError

import kotlin.jvm.internal.Ref

/**
 * Stepper callbacks for the order insert screen. firstTimeStep is a shared Ref, so the caller and
 * this listener see the same flag.
 */
internal class OrderInsertStepperListener(
    private val activity: OrderInsertActivity,
    val firstTimeStep: Ref.BooleanRef
) : StepperLayout.StepperListener {

    override fun onCompleted(completeButton: View) {
    }

    override fun onError(verificationError: VerificationError) {
    }

    override fun onStepSelected(newStepPosition: Int) {

        // Views are looked up and listeners and observers registered only on the first step
        // selection. Later selections skip this block, so nothing is registered twice.
        if (!firstTimeStep.element) {

            firstTimeStep.element = true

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
            activity.listViewAddresses = activity.findViewById(br.com.farmaconde.farmaconde.R.id.listAddresses)

            activity.textViewOptionLocker = activity.findViewById(br.com.dorlato.mobypharma.R.id.textOptionLocker)
            activity.textHtmlOptionLocker = ""
            // With lockers disabled, the locker option is hidden. Otherwise its label comes from
            // the "optionName" entry of the lockers prefs, and stays null if those prefs are null.
            if (!activity.lockersEnabled) activity.radioDeliveryLocker.visibility = View.GONE else activity.radioDeliveryLocker.text = activity.userPrefs.lockers?.optString("optionName")

            activity.listViewAddressesConfirm = activity.findViewById(br.com.dorlato.mobypharma.R.id.listAddressesConfirm)
            activity.listViewAttachmentsConfirm = activity.findViewById(br.com.dorlato.mobypharma.R.id.listAnexosConfirm)
            activity.textDeliveryTypeConfirm = activity.findViewById(br.com.dorlato.mobypharma.R.id.text_delivery_type_confirm)

            activity.confirmTitleText = activity.findViewById(br.com.dorlato.mobypharma.R.id.confirm_order_title)
            activity.confirmObsText = activity.findViewById(br.com.dorlato.mobypharma.R.id.confirm_order_obs)
            activity.layoutConfirmAttachmentNoData = activity.findViewById(br.com.dorlato.mobypharma.R.id.layout_attachment_no_data)
            activity.inputTitle.requestFocus()
            // The title field takes focus, but the soft keyboard stays hidden until the user taps
            // a field.
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

            activity.inputTitle.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    // Any edit clears a validation error shown on the title.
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

            // An EmptyModel row is added before the first swap. The confirm step checks index 0
            // for it.
            activity.listAttachments.add(EmptyModel())
            activity.listViewAttachments.setHasFixedSize(false)
            activity.orderAttachmentAdapter.swap(activity.listAttachments)
            activity.listViewAttachments.setHasFixedSize(true)


            // Both adapters are given the same listAttachments, so the edit and confirm lists show
            // the same entries.
            activity.orderAttachmentConfirmAdapter.swap(activity.listAttachments)

            activity.orderAttachmentAdapter.setOnClickItem { model, item ->
                activity.orderAttachmentDialog.show()
            }

            activity.orderAttachmentConfirmAdapter.setOnClickItem { model, item ->
                activity.orderAttachmentDialog.show()
            }

            activity.orderAttachmentAdapter.setOnClickDelete { model, item ->
                activity.listAttachments.remove(model)
                // Notifies only the removed position, so just that row is updated.
                activity.orderAttachmentAdapter.notifyItemRemoved(item)
                activity.addAttachment(0)
            }

            // -1 means the intent carried no attachment type.
            val type = activity.intent.getIntExtra("EXTRA_ATTACHMENT_TYPE", -1)
            if (type != -1) {
                // A barcode attachment needs an image file. The bundled drawable is decoded and
                // written to the file returned by cameraGalleryGetFile before the attachment is
                // added. If no file is returned, a NullPointerException ends the step setup.
                if (type == EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType) {
                    var bitmap: Bitmap = BitmapFactory.decodeResource(activity.resources,
                        br.com.dorlato.mobypharma.R.drawable.img_rx_mais)
                    var uri = activity.cameraGalleryGetFile()
                    if (uri != null) {
                        activity.saveBitmap(bitmap, uri)
                    } else throw NullPointerException()
                }
                activity.addAttachment(type)
            }

            val uris = activity.intent.getStringArrayListExtra("EXTRA_LIST_URI_ATTACHMENT")
            // URIs passed in the intent are attached only when the list is non-empty.
            if (uris != null && uris.size > 0) {
                activity.addAttachment(uris)
            }

            activity.orderAttachmentDialog.setOnClickGalleryListener { dialog, which ->
                activity.onClickAddAttachment(0)
                activity.orderAttachmentDialog.hide()
            }

            activity.orderAttachmentDialog.setOnClickCameraListener { dialog, which ->
                activity.onClickAddAttachment(1)
                activity.orderAttachmentDialog.hide()
            }

            activity.orderAttachmentDialog.setOnClickBarcodeListener { dialog, which ->
                activity.addAttachment(-1)
                activity.orderAttachmentDialog.hide()
            }

            activity.btnNewAttachment.setOnClickListener {
                activity.loadCameraGalleryOptions()
            }

            // Exactly one of the store, locker and address layouts is visible for each known
            // delivery choice. Any other id leaves visibility unchanged.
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

            // Loading is set true before observing, so the observer's first value starts the store
            // spinner. It is set back to false once unidades arrives.
            activity.headquarterViewModel.loading.setValue(true)

            activity.headquarterViewModel.loading.observe(activity, Observer { isLoading ->
                isLoading?.let {
                    if (it) {
                        // Guards against starting or stopping the spinner views once the activity
                        // is destroyed.
                        if (!activity.isDestroyed) activity.loadingStories.start()
                    } else {
                        if (!activity.isDestroyed) activity.loadingStories.stop()
                    }
                }
            })

            activity.headquarterViewModel.unidades.observe(activity, Observer { model ->
                activity.orderDeliveryAdapterStore.swap(model)
                activity.headquarterViewModel.loading.setValue(false)
            })

            activity.addressViewModel.loading.setValue(true)

            activity.addressViewModel.loading.observe(activity, Observer { isLoading ->
                isLoading?.let { if (!activity.isDestroyed) { if (it) activity.loadingAddresses.start() else activity.loadingAddresses.stop() } }
            })

            activity.addressViewModel.sync(true, true, false).observe(activity, Observer {
                // The synced address list is treated as non-null. A null value throws here.
                activity.orderDeliveryAdapterAddress.swap(it!!)
            })

            activity.btnAddAddress.setOnClickListener {
                val addressInsertListener: OrderInsertActivity.AddressInsertListener = object : OrderInsertActivity.AddressInsertListener {
                    override fun onSuccess() {
                        // After an address is inserted, addresses are synced again. The confirm
                        // delivery text is set to the description of the selected address, if any.
                        activity.addressViewModel.sync(true, true, false).observe(activity, Observer { itList ->
                            activity.orderDeliveryAdapterAddress.swap(itList!!)

                            activity.orderDeliveryAdapterAddress?.let {
                                it.getSelectedItem()?.let {
                                    activity.textDeliveryTypeConfirm.text = it.descricao
                                }
                            }
                        })
                    }
                }
                val addressInsert = FragmentAddressInsert.newInstance(null, true)
                addressInsert.addressInsertListener = addressInsertListener
                addressInsert.show(activity.supportFragmentManager, "dialog_address_insert")
            }
        }

        // Step position 2 uses the confirm-step views. The "no attachment" layout is recomputed on
        // every visit, because attachments can change on earlier steps.
        if (newStepPosition == 2) {

            var listAttachmentsFilteredError = activity.listAttachments.filter { it is OrderAttachmentModel && !it.loadImgError }

            // Shown only when no OrderAttachmentModel loaded without error and the first entry is
            // not the EmptyModel placeholder. For example, [model with loadImgError = true] shows
            // it, while [EmptyModel] hides it.
            if (listAttachmentsFilteredError.size == 0 && activity.listAttachments[0] !is EmptyModel) {
                activity.layoutConfirmAttachmentNoData.visibility = View.VISIBLE
            } else {
                activity.layoutConfirmAttachmentNoData.visibility = View.GONE
            }
        }
        // Runs on every step change, including after the first-time setup above.
        KeyboardUtil.hideKeyboard(activity)
    }

    override fun onReturn() {

    }
}
