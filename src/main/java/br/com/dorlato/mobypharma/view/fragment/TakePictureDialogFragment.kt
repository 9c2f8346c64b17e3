/*
 * Bottom sheet that offers camera, gallery and remove actions. Each tap runs the matching listener
 * if one is set and then dismisses the sheet. The listeners and showButtonRemove are plain fields,
 * so a sheet recreated by the framework starts with none of them and with the remove button
 * hidden.
 */
package br.com.dorlato.mobypharma.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import br.com.dorlato.mobypharma.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TakePictureDialogFragment() : BottomSheetDialogFragment() {

	/**
	 * Read only in onViewCreated, so it must be set before the sheet is shown; a later change does
	 * not alter the button.
	 */
	var showButtonRemove: Boolean = false

	/**
	 * Read when the button is tapped, so these can be set at any time before then; with null, the
	 * tap only dismisses.
	 */
	var onClickCamera: OnClickListener? = null
	var onClickGallery: OnClickListener? = null
	var onClickRemove: OnClickListener? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(br.com.dorlato.mobypharma.R.layout.fragment_take_picture_dialog, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		requireView().findViewById<LinearLayout>(R.id.btnCamera).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {

				onClickCamera?.let {
					onClickCamera?.onClick()
				}

				// Runs whether or not a listener exists, so every tap closes the sheet.
				dismiss()
			}
		})

		requireView().findViewById<LinearLayout>(R.id.btnGallery).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {

				onClickGallery?.let {
					onClickGallery?.onClick()
				}

				dismiss()
			}
		})

		requireView().findViewById<LinearLayout>(R.id.btnRemove).setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {

				onClickRemove?.let {
					onClickRemove?.onClick()
				}

				dismiss()
			}
		})

		if (showButtonRemove) {
			requireView().findViewById<LinearLayout>(R.id.btnRemove).visibility = View.VISIBLE
		}else {
			// GONE also removes the button's space from the layout, unlike INVISIBLE.
			requireView().findViewById<LinearLayout>(R.id.btnRemove).visibility = View.GONE
		}

	}

	fun setOnClickCameraListener(onClickItem: OnClickListener) {
		this.onClickCamera = onClickItem
	}

	fun setOnClickGalleryListener(onClickItem: OnClickListener) {
		this.onClickGallery = onClickItem
	}

	fun setOnClickRemoveListener(onClickItem: OnClickListener) {
		this.onClickRemove = onClickItem
	}

	/**
	 * Callback with no arguments; the handler in use tells which action was chosen.
	 */
	interface OnClickListener {
		fun onClick();
	}

}
