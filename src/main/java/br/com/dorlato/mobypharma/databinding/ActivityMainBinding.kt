/*
 * Looks up the add-order buttons and their rows once, when the binding is built on the layout's
 * root, and exposes them as fields. @JvmField makes each one a plain public field for Java
 * callers, with no getter. Each id must be present in the inflated layout, or the non-null field
 * fails when the binding is built.
 */
package br.com.dorlato.mobypharma.databinding

import android.view.View
import android.widget.LinearLayout

import androidx.databinding.ViewDataBinding

import br.com.dorlato.mobypharma.R

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * The binding data binding generates for layout activity_main: the add-order buttons and their rows.
 */
class ActivityMainBinding(root: View) : ViewDataBinding(root) {
    @JvmField val fabAdd: FloatingActionButton = root.findViewById(R.id.fabAdd)
    @JvmField val fabAddOrderText: FloatingActionButton = root.findViewById(R.id.fabAddOrderText)
    @JvmField val fabAddOrderCamera: FloatingActionButton = root.findViewById(R.id.fabAddOrderCamera)
    @JvmField val fabAddOrderGallery: FloatingActionButton = root.findViewById(R.id.fabAddOrderGallery)
    @JvmField val fabAddOrderBarcode: FloatingActionButton = root.findViewById(R.id.fabAddOrderBarcode)
    @JvmField val layoutFabAddOrderText: LinearLayout = root.findViewById(R.id.layoutFabAddOrderText)
    @JvmField val layoutFabAddOrderCamera: LinearLayout = root.findViewById(R.id.layoutFabAddOrderCamera)
    @JvmField val layoutFabAddOrderGallery: LinearLayout = root.findViewById(R.id.layoutFabAddOrderGallery)
    @JvmField val layoutFabAddOrderBarcode: LinearLayout = root.findViewById(R.id.layoutFabAddOrderBarcode)
}
