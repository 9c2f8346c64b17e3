/*
 * Robolectric tests that fill in OrderInsertActivity's stepper pages and check what reaches the
 * server: notes only, a gallery image delivered to an address, and a barcode for store pickup.
 * Further tests cover refusing an empty first page and browsing images in the slider. Each test
 * signs in through the screens, and the new-order screen is built either from a plain intent or
 * from the one MainActivity's speed dial starts. The helpers drive the stepper. next clicks the
 * bar's button and idles, chooseDelivery picks the radio and the titled row, send confirms and
 * waits for the screen to finish, and serverOrder reads the order back from the server. Images are
 * small JPEGs served through Robolectric's content resolver under content Uris.
 */
package br.com.dorlato.mobypharma.view.activity

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.dorlato.app.view.adapter.AttachmentSliderAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.support.Seed
import br.com.dorlato.mobypharma.support.resetAppDb
import br.com.dorlato.mobypharma.support.resetStandIn
import br.com.dorlato.mobypharma.support.row
import br.com.dorlato.mobypharma.support.serverOrderList
import br.com.dorlato.mobypharma.support.signInOnScreens
import br.com.dorlato.mobypharma.support.startStandInServers
import br.com.dorlato.mobypharma.support.waitUntil
import br.com.dorlato.mobypharma.view.fragment.NewAttachmentDialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** New order: prescription page, delivery page, confirm and send. */
@RunWith(RobolectricTestRunner::class)
class OrderInsertActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        startStandInServers()
        signInOnScreens()
    }

    @After
    fun reset() {
        resetStandIn()
        resetAppDb()
    }

    @Test
    fun sendsAnOrderWithNotesOnlyAndTheListShowsIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fabAddOrderText).performClick()
        val request = shadowOf(main).nextStartedActivityForResult
        val insert = insertScreen(request.intent)
        insert.findViewById<EditText>(R.id.inputTitle).setText("Colírio")
        insert.findViewById<EditText>(R.id.inputObs).setText("Colírio lubrificante, frasco de 10 ml")
        // The first page accepts notes alone, with no attachment.
        next(insert)
        chooseDelivery(insert, R.id.radioDeliveryAddress, R.id.listAddresses, "Avenida Paulista, 1000")
        next(insert)
        // The confirmation page repeats the notes before sending.
        assertTrue(insert.findViewById<TextView>(R.id.confirm_order_obs).text.contains("Colírio lubrificante, frasco de 10 ml"))
        send(insert)

        val sent = serverOrder("Colírio")
        assertEquals("Colírio lubrificante, frasco de 10 ml", sent.getString("observacoes"))
        assertEquals(Seed.ADDRESS_ID, sent.getInt("enderecoId"))
        // No attachment was added, so anexos is sent as an empty array.
        assertEquals(0, sent.getJSONArray("anexos").length())
        // Back on the main screen the list comes down again with the new order
        shadowOf(main).receiveResult(request.intent, shadowOf(insert).resultCode, null)
        waitUntil { (0 until main.orderAdapter.itemCount).any { main.orderAdapter.getItem(it)?.apiid == sent.getInt("id") } }
    }

    @Test
    fun sendsAnOrderWithAGalleryImageToHomeDelivery() {
        // The main screen's speed dial picks the image first, then opens the new order with it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fabAddOrderGallery).performClick()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Here the picked image comes back as the intent's data rather than as clipData.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image("receita")))
        val insert = insertScreen(shadowOf(main).nextStartedActivity)
        // Waits until the image's row shows its picture before leaving page 1.
        waitUntilUploaded(insert, 1)
        insert.findViewById<EditText>(R.id.inputTitle).setText("Receita do ortopedista")
        next(insert)
        chooseDelivery(insert, R.id.radioDeliveryAddress, R.id.listAddresses, "Avenida Paulista, 1000")
        next(insert)
        send(insert)

        val sent = serverOrder("Receita do ortopedista")
        assertEquals(Seed.ADDRESS_ID, sent.getInt("enderecoId"))
        val attachment = sent.getJSONArray("anexos").getJSONObject(0)
        // The gallery attachment is sent with tipo 2 and non-empty content.
        assertEquals(2, attachment.getInt("tipo"))
        assertTrue(attachment.getString("conteudo").isNotEmpty())
        // The thank-you screen clears the temp files; the order's detail still shows its picture
        Robolectric.buildActivity(OrderReceivedActivity::class.java).setup()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java,
                Intent(app, OrderDetailActivity::class.java).putExtra("EXTRA_API_ID", sent.getInt("id"))).setup().get()
        val list = detail.findViewById<RecyclerView>(R.id.listViewAttachments)
        waitUntil { list.adapter!!.itemCount == 1 && list.row(0).findViewById<ImageView>(R.id.img).drawable != null }
    }

    @Test
    fun sendsAnOrderByBarcodeForStorePickup() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The main screen's speed dial scans first, then opens the new order with the barcode
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fabAddOrderBarcode).performClick()
        val scanRequest = shadowOf(main).nextStartedActivityForResult
        // Only created, not started; handleResult is handed a zxing Result directly instead of a
        // live scan.
        val scan = Robolectric.buildActivity(ScanActivity::class.java, scanRequest.intent).create().get()
        scan.handleResult(Result("7891234567895", null, null, BarcodeFormat.EAN_13))
        // The scan's result code and intent are passed unchanged to the main screen.
        shadowOf(main).receiveResult(scanRequest.intent, shadowOf(scan).resultCode, shadowOf(scan).resultIntent)
        val insert = insertScreen(shadowOf(main).nextStartedActivity)
        waitUntilUploaded(insert, 1)
        insert.findViewById<EditText>(R.id.inputTitle).setText("Receita digital")
        next(insert)
        // Store pickup uses the other radio and the store list.
        chooseDelivery(insert, R.id.radioDeliveryStore, R.id.listStories, "Farmácia Exemplo Centro")
        next(insert)
        send(insert)

        val sent = serverOrder("Receita digital")
        // The chosen store goes out as filialId 11, and the barcode attachment as tipo 1 with the
        // scanned text as its content.
        assertEquals(11, sent.getInt("filialId"))
        val attachment = sent.getJSONArray("anexos").getJSONObject(0)
        assertEquals(1, attachment.getInt("tipo"))
        assertEquals("7891234567895", attachment.getString("conteudo"))
    }

    @Test
    fun firstPageWithoutNotesOrAttachmentIsRefused() {
        val insert = insertScreen()
        next(insert)
        // With neither notes nor an attachment, next shows the required-field message and the
        // pager, the stepper's first child, stays on page 0.
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(insert.getString(R.string.error_required_attachment_or_obs), alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(0, (insert.findViewById<ViewGroup>(R.id.stepperLayout).getChildAt(0) as ViewPager).currentItem)
    }

    @Test
    fun browsesTheOrdersImagesInTheSlider() {
        val insert = insertScreen()
        pickFromGallery(insert, Intent().apply {
            // Both images come in one clipData, in this order, so row 1 holds the second image.
            clipData = ClipData.newRawUri(null, image("frente")).apply { addItem(ClipData.Item(image("verso"))) }
        })
        waitUntilUploaded(insert, 2)
        // Tapping the second row opens the slider at index 1, with the gallery label as subtitle.
        attachments(insert).row(1).findViewById<View>(R.id.layoutItem).performClick()

        // The slider opens on the tapped image; both pictures are there to swipe through
        val slider = Robolectric.buildActivity(ImageSliderActivity::class.java, shadowOf(insert).nextStartedActivity).setup().get()
        val pager = slider.findViewById<ViewPager>(R.id.pager)
        assertEquals(1, pager.currentItem)
        assertEquals(insert.getString(R.string.label_attachment_type_gallery), slider.findViewById<Toolbar>(R.id.toolbar).subtitle)
        // qtdImgLoaded counts the images the adapter has loaded; both must load before the
        // drawables are checked.
        waitUntil { (pager.adapter as AttachmentSliderAdapter).qtdImgLoaded == 2 }
        assertEquals(2, (0 until pager.childCount).count { pager.getChildAt(it).findViewById<ImageView>(R.id.image).drawable != null })
        // Moving the pager back and idling checks that the first image can be reached too.
        pager.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, pager.currentItem)
    }

    /** The new-order screen once its pages are set up. */
    private fun insertScreen(intent: Intent = Intent(app, OrderInsertActivity::class.java)): OrderInsertActivity {
        val insert = Robolectric.buildActivity(OrderInsertActivity::class.java, intent).setup().get()
        // Waits until the attachment list has at least one row, which it has even when the order
        // has no attachment yet.
        waitUntil { attachments(insert).adapter!!.itemCount > 0 }
        return insert
    }

    private fun attachments(insert: OrderInsertActivity) = insert.findViewById<RecyclerView>(R.id.listAnexos)

    /** Page 1's "new attachment" sheet, gallery; the picker answers with the given images. */
    private fun pickFromGallery(insert: OrderInsertActivity, picked: Intent) {
        insert.findViewById<View>(R.id.btnNewAttachment).performClick()
        // Idling attaches the bottom sheet fragment before it is looked up; single fails if there
        // is none or more than one.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = insert.supportFragmentManager.fragments.filterIsInstance<NewAttachmentDialogFragment>().single()
        sheet.requireView().findViewById<View>(R.id.btnGallery).performClick()
        val pick = shadowOf(insert).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        shadowOf(insert).receiveResult(pick.intent, Activity.RESULT_OK, picked)
    }

    /** A small JPEG the gallery serves under a content Uri. */
    private fun image(name: String): Uri {
        val uri = Uri.parse("content://media/external/images/media/$name")
        // A 40 by 60 RGB image encoded as JPEG with ImageIO on the JVM, so no device codec is
        // needed.
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // From now on, opening this Uri through the app's content resolver returns these bytes.
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(jpeg.toByteArray()))
        return uri
    }

    /** Each attachment row shows its picture once its upload is done. */
    private fun waitUntilUploaded(insert: OrderInsertActivity, count: Int) = waitUntil {
        val list = attachments(insert)
        // Requires exactly count rows, each with its img view visible.
        list.adapter!!.itemCount == count && (0 until count).all { list.row(it).findViewById<View>(R.id.img).visibility == View.VISIBLE }
    }

    /** The stepper's next (or, on the last page, confirm) button. */
    private fun next(insert: OrderInsertActivity) {
        // The stepper's second child is its button bar; the view at index 2 is the next or confirm
        // button.
        val bar = insert.findViewById<ViewGroup>(R.id.stepperLayout).getChildAt(1) as ViewGroup
        bar.getChildAt(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Page 2: the delivery kind, then the row whose title is given, once the list has loaded. */
    private fun chooseDelivery(insert: OrderInsertActivity, radio: Int, listId: Int, title: String) {
        insert.findViewById<View>(radio).performClick()
        val list = insert.findViewById<RecyclerView>(listId)
        // Stays -1 until a row with the title is found; the block below sets it again on each try.
        var position = -1
        waitUntil {
            position = (0 until list.adapter!!.itemCount).firstOrNull {
                list.row(it).findViewById<TextView>(R.id.labelTitle).text.toString() == title
            } ?: -1
            position >= 0
        }
        list.row(position).findViewById<View>(R.id.layoutGroup).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Confirm on the last page: the order goes to the server and the thank-you screen opens. */
    private fun send(insert: OrderInsertActivity) {
        next(insert)
        // The screen finishes only once sending is done, so waiting on isFinishing waits for the
        // server's answer.
        waitUntil { insert.isFinishing }
        assertEquals(OrderReceivedActivity::class.java.name, shadowOf(insert).nextStartedActivity.component!!.className)
        // The result code is resultRefreshOrder, the same value main uses as its request code when
        // it opens this screen.
        assertEquals(MainActivity.resultRefreshOrder, shadowOf(insert).resultCode)
    }

    /**
     * last picks the newest order with that title and throws if none matches.
     */
    private fun serverOrder(title: String): JSONObject = serverOrderList().last { it.getString("titulo") == title }
}
