package br.com.dorlato.mobypharma.support

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The shown view under this one whose text is the given text, if any. */
fun View.withText(text: String): View? = when {
    visibility != View.VISIBLE -> null
    this is TextView && this.text.toString() == text -> this
    this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).withText(text) }.firstOrNull()
    else -> null
}
