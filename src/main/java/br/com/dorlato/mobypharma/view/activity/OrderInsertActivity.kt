/*
 * Runs a stepped form for creating an order, where step 0 collects attachments (camera photos,
 * gallery images or a barcode scan) and notes, and step 1 collects a delivery address, store or
 * locker. The complete action sends the order. Each attachment is shrunk, recompressed and saved
 * as a numbered JPEG in the temp directory, then added to listAttachments, which both attachment
 * adapters display. A 2-second timer starts a chain that uploads pending attachments one at a time
 * under pedidoIdTemp, and the order is sent under that same id. After the server accepts the
 * order, it is stored locally along with its successful attachments, and then the thank-you screen
 * opens.
 */
package br.com.dorlato.mobypharma.view.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.data.model.EmptyModel
import br.com.dorlato.app.view.adapter.MyStepperAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.factory.AddressViewModelFactory
import br.com.dorlato.mobypharma.core.factory.HeadquarterViewModelFactory
import br.com.dorlato.mobypharma.core.factory.OrderViewModelFactory
import br.com.dorlato.mobypharma.core.utils.EnumOrderUtil
import br.com.dorlato.mobypharma.core.utils.ImageRotatorUtil
import br.com.dorlato.mobypharma.core.utils.ImageUtil
import br.com.dorlato.mobypharma.core.viewmodel.AddressViewModel
import br.com.dorlato.mobypharma.core.viewmodel.HeadquarterViewModel
import br.com.dorlato.mobypharma.core.viewmodel.OrderViewModel
import br.com.dorlato.mobypharma.data.local.UserPrefs
import br.com.dorlato.mobypharma.data.model.AddressModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.OrderAttachmentModel
import br.com.dorlato.mobypharma.data.model.OrderModel
import br.com.dorlato.mobypharma.data.model.StoreModel
import br.com.dorlato.mobypharma.view.adapter.OrderAttachmentAdapter
import br.com.dorlato.mobypharma.view.adapter.OrderDeliveryAdapter
import br.com.dorlato.mobypharma.view.fragment.NewAttachmentDialogFragment

import com.google.android.material.textfield.TextInputEditText
import com.rey.material.widget.ProgressView

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Timer
import java.util.UUID

import kotlin.concurrent.fixedRateTimer
import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_order_insert.*

class OrderInsertActivity : BaseActivity() {

    internal lateinit var layoutStep1 : NestedScrollView
    internal lateinit var orderViewModel: OrderViewModel
    internal lateinit var headquarterViewModel: HeadquarterViewModel
    internal lateinit var addressViewModel: AddressViewModel
    lateinit var userPrefs: UserPrefs

    private lateinit var viewLoadingMask: View
    private lateinit var viewLoadingProgress: View

    // Page-1 attachment list. The confirm-page adapter (built with two true flags) is swapped to
    // the same listAttachments, so a position taken from this adapter is also used to notify that
    // one.
    internal lateinit var orderAttachmentAdapter: OrderAttachmentAdapter
    internal lateinit var orderAttachmentConfirmAdapter: OrderAttachmentAdapter

    internal lateinit var orderDeliveryAdapterStore: OrderDeliveryAdapter
    internal lateinit var orderDeliveryAdapterLocker: OrderDeliveryAdapter
    // Confirm-page delivery list, which always holds one item: the model last clicked in the
    // store, locker or address list.
    internal lateinit var orderDeliveryAdapterAddressConfirm: OrderDeliveryAdapter

    internal lateinit var orderDeliveryAdapterAddress: OrderDeliveryAdapter

    internal lateinit var listViewAttachments: RecyclerView
    internal lateinit var listViewAttachmentsConfirm: RecyclerView
    internal lateinit var listViewStories: RecyclerView
    internal lateinit var listViewAddresses: RecyclerView
    internal lateinit var listViewAddressesConfirm: RecyclerView
    internal lateinit var loadingStories: ProgressView
    internal lateinit var loadingLockers: ProgressView
    internal lateinit var loadingAddresses: ProgressView
    internal lateinit var listViewLockers: RecyclerView

    internal lateinit var layoutLockers: RelativeLayout
    internal lateinit var layoutAddresses: LinearLayout
    internal lateinit var layoutStories: RelativeLayout

    internal lateinit var layoutConfirmAttachmentNoData: LinearLayout

    internal lateinit var inputTitle: TextInputEditText
    internal lateinit var inputObs: TextInputEditText

    internal lateinit var confirmTitleText: TextView
    internal lateinit var confirmObsText: TextView

    internal lateinit var btnNewAttachment: FrameLayout
    internal lateinit var btnAddAddress: FrameLayout

    internal lateinit var radioGroupDelivery: RadioGroup
    internal lateinit var radioDeliveryLocker: RadioButton

    internal lateinit var textViewOptionLocker: TextView
    internal lateinit var textHtmlOptionLocker: String

    internal lateinit var textDeliveryTypeConfirm: TextView

    internal var orderAttachmentDialog = NewAttachmentDialogFragment()
    // Holds either a lone EmptyModel placeholder or OrderAttachmentModel items in insertion order.
    // addAttachment drops the placeholder when the first real attachment arrives, and the upload
    // timer checks only index 0 to tell the two cases apart.
    internal var listAttachments = arrayListOf<IModel>()
    internal var listStories = arrayListOf<IModel>()
    internal var listLockers = arrayListOf<IModel>()
    internal var listAddresses = arrayListOf<IModel>()

    // Random per activity instance. syncAttachment uploads every attachment under it, and
    // saveOrderApi sends the order with it, so both carry the same id.
    var pedidoIdTemp = UUID.randomUUID()

    // Set in onCreate from the stored lockers preference.
    var lockersEnabled = false
    var enabledSelectAddressOnSwap = false

    // When false, alert messages from orderViewModel are dropped instead of shown.
    internal var showMessages = true

    // True from when the timer starts an upload chain until syncAttachments finds nothing left to
    // upload. While set, it stops the timer from starting a second chain and blocks leaving step
    // 0.
    internal var syncAttachmentInProgress = false
    private var saveAttachmentApiInProgress = false

    // Cap on the number of attachments, enforced in addAttachment(uris) and named in its error
    // message.
    internal var maxAttachment = 10
    // Suffix for temp file names: new_order_file_0.jpg, new_order_file_1.jpg and so on. It only
    // grows, so names stay unique within this activity even after items are removed.
    private var numberAttachment = 0

    /**
     * The upload timer, cancelled when the screen is destroyed.
     */
    private var syncAttachmentTimer: Timer? = null

    /**
     * Told when the address dialog has saved a new address.
     */
    interface AddressInsertListener {
        fun onSuccess()
    }

    companion object {
        const val NEW_ATTACHMENT_TEMP_FILE_PREFIX = "new_order_file_"
        /**
         * Fixed file name given to the camera/gallery helpers in onCreate. Every new attachment is
         * then rewritten under the prefixed, numbered name.
         */
        const val NEW_ATTACHMENT_TEMP_FILE = "new_order_file.jpg"
        const val EXTRA_LIST_URI_ATTACHMENT = "EXTRA_LIST_URI_ATTACHMENT"
        const val EXTRA_ATTACHMENT_TYPE = "EXTRA_ATTACHMENT_TYPE"
    }

    // Setup order is preferences, loading mask, view models, adapters, step validators, listeners
    // and observers, and last the upload timer. The timer comes last so it never sees an adapter
    // that is not yet initialized.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_order_insert)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        userPrefs = UserPrefs(applicationContext)

        // Lockers start enabled when a non-empty lockers value is stored in the preferences. The
        // locker list loaded at step 3 can still turn them off.
        if (userPrefs.lockers != null) {
            if (userPrefs.lockers!!.length() > 0) {
                lockersEnabled = true
            }
        }

        // The mask sits above page content (elevation 10), with the progress view above it (11).
        // Being clickable, the mask swallows taps so the stepper can't be used while the order is
        // sending.
        viewLoadingMask = findViewById<View>(R.id.viewLoading).findViewById(R.id.viewLoading_mask)
        viewLoadingMask.alpha = 0.8f
        viewLoadingMask.elevation = 10f
        viewLoadingMask.isClickable = true

        viewLoadingProgress = findViewById<View>(R.id.viewLoading).findViewById(R.id.viewLoading_progress)
        viewLoadingProgress.elevation = 11f

        // View models come from ViewModelProviders with application-bound factories, so each is
        // tied to this activity's lifecycle.
        orderViewModel = ViewModelProviders.of(this, OrderViewModelFactory(application)).get(OrderViewModel::class.java)

        headquarterViewModel = ViewModelProviders.of(this, HeadquarterViewModelFactory(application)).get(HeadquarterViewModel::class.java)

        addressViewModel = ViewModelProviders.of(this, AddressViewModelFactory(application)).get(AddressViewModel::class.java)

        orderAttachmentAdapter = OrderAttachmentAdapter(applicationContext)
        orderDeliveryAdapterStore = OrderDeliveryAdapter(applicationContext)
        orderDeliveryAdapterLocker = OrderDeliveryAdapter(applicationContext)
        orderDeliveryAdapterAddress = OrderDeliveryAdapter(applicationContext)
        orderAttachmentConfirmAdapter = OrderAttachmentAdapter(applicationContext, true, true)
        orderDeliveryAdapterAddressConfirm = OrderDeliveryAdapter(applicationContext, true)

        // A click marks the item in its own list and replaces the confirm item with it. The locker
        // and address handlers below do the same, so the confirm page shows the last item clicked
        // in any of the three lists.
        orderDeliveryAdapterStore.setOnClickItem(object : OrderDeliveryAdapter.OnClickItem {
            override fun onClick(model: IModel) {
                orderDeliveryAdapterStore.selectPosition(orderDeliveryAdapterStore.getPosition(model))
                orderDeliveryAdapterAddressConfirm.swap(arrayListOf(model), 0)
            }
        })

        orderDeliveryAdapterLocker.setOnClickItem(object : OrderDeliveryAdapter.OnClickItem {
            override fun onClick(model: IModel) {
                orderDeliveryAdapterLocker.selectPosition(orderDeliveryAdapterLocker.getPosition(model))
                orderDeliveryAdapterAddressConfirm.swap(arrayListOf(model), 0)
            }
        })

        orderDeliveryAdapterAddress.setOnClickItem(object : OrderDeliveryAdapter.OnClickItem {
            override fun onClick(model: IModel) {
                orderDeliveryAdapterAddress.selectPosition(orderDeliveryAdapterAddress.getPosition(model))
                orderDeliveryAdapterAddressConfirm.swap(arrayListOf(model), 0)
            }
        })

        // Configures the camera/gallery helpers with the temp directory and
        // NEW_ATTACHMENT_TEMP_FILE. addAttachment later reads each new image from
        // cameraGalleryGetFile().
        cameraGallerySetOptions(DIR_TEMP_FILES(applicationContext), NEW_ATTACHMENT_TEMP_FILE)

        val adapter = MyStepperAdapter(supportFragmentManager, this)
        // Step 0 passes only when no upload chain is running, every attachment is marked complete,
        // and there are either notes or at least one attachment that uploaded without error.
        // Example: one photo whose upload failed and blank notes. The first two checks pass, the
        // second filter comes back empty, and the step is refused.
        adapter.setValidateStep(0) {
            if (syncAttachmentInProgress) {
                showMessage(getString(R.string.label_wait_validation_attachment), getString(R.string.label_attention))
                return@setValidateStep false
            }
            // Catches attachments added since the last timer tick, before any chain has started on
            // them.
            var error = listAttachments.filter {it is OrderAttachmentModel && !it.loadImgComplete }
            if (error.isNotEmpty()) {
                showMessage(getString(R.string.label_wait_validation_attachment), getString(R.string.label_attention))
                return@setValidateStep false
            }
            // Reused to hold the attachments whose upload succeeded. An EmptyModel never counts,
            // so a placeholder-only list means notes are required.
            error = listAttachments.filter {it is OrderAttachmentModel && !it.loadImgError }
            if (inputObs.text?.trim().isNullOrEmpty() && error.isEmpty()) {
                showMessage(getString(R.string.error_required_attachment_or_obs), getString(R.string.label_attention))
                return@setValidateStep false
            }

            return@setValidateStep true
        }
        // Requires a selection in the list that matches the checked radio button, where
        // positionSelected -1 means nothing is picked. If no button is checked, no branch matches
        // and the step passes.
        adapter.setValidateStep(1) {
            var valid = true
            when {
                radioGroupDelivery.checkedRadioButtonId == R.id.radioDeliveryAddress && orderDeliveryAdapterAddress.positionSelected == -1 -> {
                    showMessage(getString(R.string.error_required_delivery_home), getString(R.string.label_attention))
                    valid = false
                }
                radioGroupDelivery.checkedRadioButtonId == R.id.radioDeliveryStore && orderDeliveryAdapterStore.positionSelected == -1 -> {
                    showMessage(getString(R.string.error_required_delivery_store), getString(R.string.label_attention))
                    valid = false
                }
                radioGroupDelivery.checkedRadioButtonId == R.id.radioDeliveryLocker && orderDeliveryAdapterLocker.positionSelected == -1 -> {
                    showMessage(getString(R.string.error_required_delivery_locker), getString(R.string.label_attention))
                    valid = false
                }
            }
            return@setValidateStep valid
        }
        adapter.setCompleteAction {
            sendOrder()
        }

        stepperLayout.adapter = adapter
        // Keeps pages up to two steps away attached, so the views the listener looked up on first
        // selection stay in place while moving between steps.
        stepperLayout.setOffscreenPageLimit(2)
        // The step listener finds each page's views on the first step selection and sets them up.
        stepperLayout.setListener(OrderInsertStepperListener(this, Ref.BooleanRef()))

        // The mask and progress follow loading, which is on only while the order is being sent.
        orderViewModel.loading.value = false
        orderViewModel.loading.observe(this, androidx.lifecycle.Observer {
            viewLoadingMask.visibility = if (it) View.VISIBLE else View.GONE
            viewLoadingProgress.visibility = if (it) View.VISIBLE else View.GONE
        })

        // Empty or null messages are ignored, so resetting toastMessage shows nothing.
        orderViewModel.toastMessage.observe(this, androidx.lifecycle.Observer {
            if (!it.isNullOrEmpty()) Toast.makeText(this@OrderInsertActivity, it, Toast.LENGTH_LONG).show()
        })

        // Alerts are shown as dialogs only while showMessages is true.
        orderViewModel.alertMessage.observe(this, androidx.lifecycle.Observer {
            if (!it.isNullOrEmpty()) {
                if (showMessages) showMessage(it)
            }
        })

        // Fires immediately and then every 2000 ms on a non-daemon timer thread. Each tick hops to
        // the UI thread, so listAttachments and the flag are only touched there. A chain starts
        // when index 0 is an attachment, at least one attachment isn't complete, and no chain is
        // running. The cast inside the filter relies on every item being an OrderAttachmentModel
        // once index 0 is one.
        syncAttachmentTimer = fixedRateTimer("syncAttachment", false, 0L, 2000L) {
            runOnUiThread {
                if (listAttachments.isNotEmpty() && (listAttachments[0] is OrderAttachmentModel) && (listAttachments.filter { !(it as OrderAttachmentModel).loadImgComplete }).isNotEmpty() && !syncAttachmentInProgress) {
                    syncAttachmentInProgress = true
                    syncAttachments()
                }
            }
        }
    }

    override fun onDestroy() {
        // The timer thread keeps firing, and holds this activity through its task, until it is
        // cancelled.
        syncAttachmentTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Sends the order: title and notes from page 1 and the address or store picked for the
     * checked delivery type. The attachments were uploaded under pedidoIdTemp, the id the order
     * is sent with. On success the thank-you screen opens and the caller refreshes its order list.
     */
    private fun sendOrder() {
        val order = OrderModel()
        order.tituloPedido = inputTitle.text.toString().trim()
        order.observacoesAdicionais = inputObs.text.toString().trim()
        // Only the id for the checked delivery type is set. Addresses go to enderecoId as a Long,
        // while stores and lockers both go to filialId. With no selection, the as? cast yields
        // null and the field stays null.
        when (radioGroupDelivery.checkedRadioButtonId) {
            R.id.radioDeliveryAddress -> order.enderecoId = (orderDeliveryAdapterAddress.modelSelected as? AddressModel)?.apiid?.toLong()
            R.id.radioDeliveryStore -> order.filialId = (orderDeliveryAdapterStore.modelSelected as? StoreModel)?.apiid
            R.id.radioDeliveryLocker -> order.filialId = (orderDeliveryAdapterLocker.modelSelected as? StoreModel)?.apiid
        }
        // Shows the mask. The failure branch below hides it again, and on success keepSentOrder
        // hides it after the local save.
        orderViewModel.loading.value = true
        orderViewModel.saveOrderApi(order, pedidoIdTemp, activity = this).observe(this, androidx.lifecycle.Observer { response ->
            if (response?.success == true) {
                keepSentOrder(order, response.pedidoId)
            } else {
                orderViewModel.loading.value = false
                // Shows the server's first error, or a generic connection message when there is no
                // response or no errors.
                showMessage(response?.errors?.firstOrNull() ?: getString(R.string.error_standard_request_internet))
            }
        })
    }

    /**
     * Stores the sent order under the server's id and its uploaded attachments under the local id,
     * so the order's detail lists them. Photos are renamed, as the thank-you screen deletes the
     * temp files.
     */
    private fun keepSentOrder(order: OrderModel, pedidoId: Int?) {
        // Marks the order as synced under the server id before the local save.
        order.apiid = pedidoId
        order.sync = true
        orderViewModel.saveOrderDB(order).observe(this, androidx.lifecycle.Observer {
            // Reads the saved row back by server id to get its local id. A null pedidoId looks up
            // 0.
            val stored = orderViewModel.getByApiID(pedidoId ?: 0)
            stored.observe(this, androidx.lifecycle.Observer { saved ->
                stored.removeObservers(this)
                // Only attachments whose upload succeeded are stored, and index counts positions
                // in this filtered list rather than in listAttachments.
                val attachments = ArrayList(listAttachments.filterIsInstance<OrderAttachmentModel>().filter { !it.loadImgError })
                attachments.forEachIndexed { index, attachment ->
                    attachment.pedidoId = saved?.id ?: 0
                    // Barcode attachments keep their description. Each photo is renamed to
                    // order_<localId>_<index>.jpg (for example order_42_0.jpg), and the new name
                    // is stored in conteudoArquivo.
                    if (attachment.orderAttachmentType != EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType) {
                        val kept = File(DIR_TEMP_FILES(applicationContext), "order_${attachment.pedidoId}_$index.jpg")
                        attachment.file?.renameTo(kept)
                        attachment.conteudoArquivo = kept.name
                    }
                }
                // Only after the attachments are written are the mask hidden, the thank-you screen
                // opened, the refresh result set for MainActivity and this screen finished.
                orderViewModel.saveOrderAttachmentDB(attachments).observe(this, androidx.lifecycle.Observer {
                    orderViewModel.loading.value = false
                    startActivity(Intent(applicationContext, OrderReceivedActivity::class.java))
                    setResult(MainActivity.resultRefreshOrder)
                    finish()
                })
            })
        })
    }

    // The toolbar's up arrow goes through onBackPressed, so it gets the same confirm dialog.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Uploads the first attachment that isn't complete. It then marks that attachment complete,
    // setting loadImgError when the call reports false, refreshes both lists at its row and
    // recurses for the next one. When none remain it clears syncAttachmentInProgress. A failed
    // item is marked complete too, so it is not retried. The row index comes from
    // orderAttachmentAdapter and is written back into listAttachments, which relies on the two
    // lists matching position for position.
    private fun syncAttachments() {
        val filter = listAttachments.filter { it is OrderAttachmentModel && !it.loadImgComplete }
        if (filter.isNotEmpty()) {
            val model = filter[0] as OrderAttachmentModel
            orderViewModel.syncAttachment(model, pedidoIdTemp).observe(this, androidx.lifecycle.Observer {
                val position = orderAttachmentAdapter.getPosition(model)
                model.loadImgError = !it
                model.loadImgComplete = true
                listAttachments[position] = model
                orderAttachmentAdapter.notifyItemChanged(position)
                orderAttachmentConfirmAdapter.notifyItemChanged(position)
                syncAttachments()
            })
        } else {
            syncAttachmentInProgress = false
        }
    }

    // Any type other than camera or gallery gets the barcode label.
    fun getStringAttachmentType(attachmentType : Int): String {
        return when (attachmentType ) {
            EnumOrderUtil.OrderAttachmentType.camera.orderAttachmentType -> {
                getString(R.string.label_attachment_type_camera)
            }
            EnumOrderUtil.OrderAttachmentType.gallery.orderAttachmentType -> {
                getString(R.string.label_attachment_type_gallery)
            }
            else -> {
                getString(R.string.label_attachment_type_barcode)
            }
        }
    }

    // Leaves only if the user confirms the dialog. Otherwise the screen stays as it is.
    override fun onBackPressed() {
        confirm(getString(R.string.label_attention), getString(R.string.label_confirm_finish_activity), listener = DialogInterface.OnClickListener { _, _ ->
            super.onBackPressed()
        })
    }

    /**
     * A gallery result is handled when it carries one image (data) or several (clipData). The
     * scan result is matched on resultCode alone, whatever the requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Gallery picks are copied and processed one by one in addAttachment(uris).
        if (requestCode == codeReqStorage) {
            if (resultCode == Activity.RESULT_OK && (data?.clipData != null || data?.data != null)) {
                val uris = galleryGetListUri()
                addAttachment(uris)
            }
        } else if (requestCode == codeReqCamera) {
            // The camera result is read from the configured camera/gallery file by addAttachment.
            if (resultCode == Activity.RESULT_OK) {
                addAttachment(EnumOrderUtil.OrderAttachmentType.camera.orderAttachmentType)
            }
        }

        // Checked after the request-code branches, so a scan result is added even when the request
        // code matched one of them.
        if(resultCode == ScanActivity.resultScanActivity){
            addAttachment(EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType)
        }
    }

    // Trims the picked list to the free slots, then copies each picked file over the
    // camera/gallery file and processes it as a gallery attachment before moving to the next.
    internal fun addAttachment(uris: ArrayList<String>) {
        if (uris.isNotEmpty()) {
            var listUri = uris
            // An EmptyModel placeholder doesn't count as an attachment
            val initIndexNewAttachments = if (listAttachments[0] is EmptyModel) 0 else listAttachments.size
            // Example: 8 attachments and 5 picked gives 8 + 5 = 13, which exceeds the cap of 10.
            // Only 10 - 8 = 2 files are kept, and a message names the cap of 10.
            val finalSize = initIndexNewAttachments + listUri.size
            if (finalSize > maxAttachment) {
                var max = maxAttachment - initIndexNewAttachments
                // Already at or over the cap means nothing is added, but the message still shows.
                if (max < 0) max = 0
                listUri = listUri.take(max).toCollection(ArrayList())
                showMessage(getString(R.string.error_attachment_max_data, maxAttachment.toString()), getString(R.string.label_attention))
            }
            listUri.forEach {
                val file = File(it)
                val newFile = cameraGalleryGetFile()
                // The copy must finish before addAttachment reads the shared file, which is why
                // each file is handled fully inside this loop.
                copyTo(file, newFile!!)
                addAttachment(EnumOrderUtil.OrderAttachmentType.gallery.orderAttachmentType)
            }
        }
    }

    // Turns the image in the camera/gallery file into a new attachment: it downsamples and rotates
    // it, resizes it with 1720, recompresses it and saves it under the next numbered name. The
    // attachment is appended to the list and both adapters are updated.
    internal fun addAttachment(attachmentType: Int) {
        var removeEmptyModel = false
        // The placeholder is removed only when it is the sole item.
        if (listAttachments.size == 1 && listAttachments[0] is EmptyModel) {
            // Remove EmptyModel item
            listAttachments.removeAt(0)
            removeEmptyModel = true
        }
        val file = cameraGalleryGetFile()!!
        // A barcode scan has no photo, so a bundled drawable is written into the file and goes
        // through the same pipeline to give the row an image.
        if (attachmentType == EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType) {
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.img_rx_mais)
            saveBitmap(bitmap, file)
        }
        val newFileName = NEW_ATTACHMENT_TEMP_FILE_PREFIX + numberAttachment + ".jpg"
        val newFilePath = DIR_TEMP_FILES(applicationContext)
        val newFile = File(newFilePath, newFileName)
        val bitmap = ImageRotatorUtil.handleBitmapDownsamplingAndRotation(file)!!
        val newBitmap = ImageUtil.getResizedBitmap(bitmap, 1720)
        // The JPEG round trip at quality 35 through memory applies the compression loss before
        // saveBitmap writes the file.
        val newBitmap2 = Bitmap.createBitmap(newBitmap)
        val byteArrayOutputStream = ByteArrayOutputStream()
        newBitmap2.compress(Bitmap.CompressFormat.JPEG, 35, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        val newBitmap3 = BitmapFactory.decodeStream(ByteArrayInputStream(byteArray))
        saveBitmap(newBitmap3, newFile)
        // Incremented only after the file is written, so the next attachment gets the next name.
        numberAttachment++
        val description = if (attachmentType == EnumOrderUtil.OrderAttachmentType.barcode.orderAttachmentType) barcodeResult else newFile.name
        val attachment = OrderAttachmentModel(newFile, getString(R.string.label_order_attachment_title_default), getStringAttachmentType(attachmentType), attachmentType, false, false, description)
        listAttachments.add(attachment)
        // Removing the placeholder changed more than one row, so both adapters are swapped to the
        // list. Otherwise only the new last row is announced as inserted.
        if (removeEmptyModel) {
            orderAttachmentAdapter.swap(listAttachments)
            orderAttachmentConfirmAdapter.swap(listAttachments)
        } else {
            listViewAttachments.setHasFixedSize(false)
            orderAttachmentAdapter.notifyItemInserted(listAttachments.size - 1)
            listViewAttachments.setHasFixedSize(true)
            orderAttachmentConfirmAdapter.notifyItemInserted(listAttachments.size - 1)
        }
    }

}
