/*
 * Wraps a row view that takes no data and handles no clicks.
 */
package br.com.dorlato.mobypharma.view.adapter.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class LoadingHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
}
