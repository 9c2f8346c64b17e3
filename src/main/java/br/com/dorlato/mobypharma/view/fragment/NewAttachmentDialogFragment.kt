/*
 * Shows a bottom sheet with camera, gallery and barcode buttons. Each click runs the matching
 * callback if one was set and then dismisses the sheet. Callbacks are held in public nullable
 * fields, set either directly or through the three setters. They need to be assigned before the
 * user taps, since a null callback just closes the sheet.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import br.com.dorlato.mobypharma.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class NewAttachmentDialogFragment : BottomSheetDialogFragment() {

    /**
     * Null means a tap on the camera button only dismisses the sheet; the gallery and barcode
     * fields follow the same rule.
     */
    var onClickCamera: OnClickListener? = null
    var onClickGallery: OnClickListener? = null
    var onClickBarcode: OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_new_attachment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The lookup depends on the fragment_order_new_attachment layout, inflated in
        // onCreateView, containing this id.
        requireView().findViewById<LinearLayout>(R.id.btnCamera).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                if(onClickCamera != null) {
                    onClickCamera?.onClick()
                }
                // Dismissal follows the callback whether or not one was set.
                this@NewAttachmentDialogFragment.dismiss()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.btnGallery).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                if(onClickGallery != null) {
                    onClickGallery?.onClick()
                }
                this@NewAttachmentDialogFragment.dismiss()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.btnBarcode).setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                if(onClickBarcode != null) {
                    onClickBarcode?.onClick()
                }
                this@NewAttachmentDialogFragment.dismiss()
            }
        })
    }


    /**
     * Same effect as assigning onClickCamera directly; the non-null parameter means these setters
     * cannot clear a callback.
     */
    fun setOnClickCameraListener(onClickItem: OnClickListener){
        this.onClickCamera = onClickItem
    }

    fun setOnClickGalleryListener(onClickItem: OnClickListener){
        this.onClickGallery = onClickItem
    }

    fun setOnClickBarcodeListener(onClickItem: OnClickListener){
        this.onClickBarcode = onClickItem
    }

    /**
     * A callback with no arguments: the caller gets neither the view nor the fragment. Being a
     * fun interface, it can be given as a lambda.
     */
    fun interface OnClickListener{
        fun onClick()
    }

}
