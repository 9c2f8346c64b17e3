/*
 * Binds one row of a dose list. The constructor looks up every child view once, and bindView fills
 * them from either a DoseModel or a SubtitleModel. For a dose, whether dataTomada is set decides
 * three things: the hour badge colour, the status text and the checkbox. Taps on the row group are
 * forwarded to the adapter's OnClickItem with the bound model.
 */
package br.com.dorlato.app.view.adapter.holder

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.dorlato.app.view.adapter.DoseAdapter
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.DoseModel
import br.com.dorlato.mobypharma.data.model.IModel
import br.com.dorlato.mobypharma.data.model.SubtitleModel

class DoseHolder(viewItem: View, var onClickItem: DoseAdapter.OnClickItem?) : RecyclerView.ViewHolder(viewItem) {

    var layoutGroup: LinearLayout
    var bgHour: FrameLayout
    var labelHour: TextView
    var labelDoseNumber: TextView
    var labelDoseDate: TextView
    var labelSubtitle: TextView
    var doseChecked: FrameLayout
    var doseUnchecked: ImageView
    var checkbox: CheckBox

    init {
        layoutGroup = viewItem.findViewById(R.id.layoutGroup) as LinearLayout
        bgHour = viewItem.findViewById(R.id.bgHour) as FrameLayout
        labelDoseNumber = viewItem.findViewById(R.id.labelDoseNumber) as TextView
        labelHour = viewItem.findViewById(R.id.labelHour) as TextView
        labelDoseDate = viewItem.findViewById(R.id.labelDoseDate) as TextView
        doseChecked = viewItem.findViewById(R.id.doseChecked) as FrameLayout
        doseUnchecked = viewItem.findViewById(R.id.doseUnchecked) as ImageView
        checkbox = viewItem.findViewById(R.id.checkbox) as CheckBox
        // Dose and subtitle views are looked up from the same layout, so every inflated item must
        // contain all nine ids, even rows that only show a subtitle. A missing id makes the cast
        // throw while the holder is being built.
        labelSubtitle = viewItem.findViewById(R.id.doseSubtitle) as TextView
    }

    /**
     * resources and theme are used only to resolve the badge colour, and context only for strings.
     */
    fun bindView(model: IModel, resources: Resources, theme: Resources.Theme, context: Context) {

        // Any other IModel type leaves the views as they were.
        when (model) {
            is DoseModel -> {
                labelDoseNumber.text = context.getString(R.string.label_dose_number_x, model.numeroDose.toString())

                // Despite its name, this holds a resolved colour int. The two-argument,
                // theme-aware getColor exists from API 23 (M); older devices use the one-argument
                // overload.
                val colorResId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (model.dataTomada == null) {
                        resources.getColor(R.color.colorFateSecondaryGrey2, theme)
                    } else resources.getColor(R.color.colorPrimary, theme)

                } else {

                    if (model.dataTomada == null) {
                        resources.getColor(R.color.colorFateSecondaryGrey2)

                    } else resources.getColor(R.color.colorPrimary)
                }

                bgHour.backgroundTintList = ColorStateList.valueOf(colorResId)



                // The hour comes from the scheduled model.data, not from the time the dose was
                // taken.
                labelHour.text = DateUtil.formatDate(model.data, DateUtil.Format.HOUR.string)
                if (model.dataTomada == null) {
                    labelDoseDate.text = context.getString(R.string.label_dose_pending)
                    checkbox.isChecked = false
                } else {
                    // This builds text such as "<used-at label> <date>", with the date pattern
                    // taken from a string resource. The branch is reached only when dataTomada is
                    // non-null.
                    labelDoseDate.text = "${context.getString((R.string.label_dose_used_at))} ${DateUtil.formatDate(model.dataTomada!!,
                            context.getString(R.string.format_dose_date_full))}"
                    checkbox.isChecked = true

                }


                // The listener is attached only if a callback exists at bind time. The lambda
                // reads onClickItem again when the row is tapped.
                onClickItem?.let {
                    layoutGroup.setOnClickListener {
                        onClickItem?.onClick(model)
                    }
                }


            }

            is SubtitleModel -> {
                labelSubtitle.text = model.text
            }
        }

    }
}
