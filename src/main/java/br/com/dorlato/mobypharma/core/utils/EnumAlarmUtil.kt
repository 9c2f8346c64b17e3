/*
 * Describes alarm intervals, durations and dose types as enums. It turns them into localized
 * labels and into lists of maps for selection. IntervalId and IntervalHours declare the same
 * constant names, so a name can be used to look up either the id string or the hour count.
 * getIntervalList and getDurationList each return a fresh list on every call, and each entry map
 * uses the key strings from the matching Keys enum.
 */
package br.com.dorlato.mobypharma.core.utils

import android.content.Context
import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App

class EnumAlarmUtil {

    enum class IntervalId(val intervalId: String) { _1h("1h"), _2h("2h"), _3h("3h"), _4h("4h"), _6h("6h"), _8h("8h"), _12h("12h"), _24h("24h"), _48h("48h"), _1x("1x"), _2x("2x"), _3x("3x"), _7d("7d"), _15d("15d"), _1m("1m") }
    /**
     * Per-day counts become hours between doses: _1x is 24, _2x is 12 and _3x is 8. _1m is 720,
     * which is 30 days.
     */
    enum class IntervalHours(val intervalHours: Int) { _1h(1), _2h(2), _3h(3), _4h(4), _6h(6), _8h(8), _12h(12), _24h(24), _48h(48), _1x(24), _2x(12), _3x(8), _7d(168), _15d(360), _1m(720) }
    enum class IntervalKeys(val intervalKey: String) { key("key"), intervalId("intervalId"), label("label") }

    enum class DurationKeys(val durationKey: String) { key("key"), label("label") }

    enum class Type(val type: Int) { capsule(0), syrup(1), drops(2) }

    companion object {

        /**
         * Accepts either the enum name with its leading underscore or the plain id string. Any
         * other value, including "_1m" and "1m", falls through to the one-month label.
         */
        fun getIntervalString(context: Context, interval: String): String = when(interval){
            "_1h" -> context.getString(R.string.hint_1_hour)
            "_2h" -> context.getString(R.string.hint_x_hours, "2")
            "_3h" -> context.getString(R.string.hint_x_hours, "3")
            "_4h" -> context.getString(R.string.hint_x_hours, "4")
            "_6h" -> context.getString(R.string.hint_x_hours, "6")
            "_8h" -> context.getString(R.string.hint_x_hours, "8")
            "_12h" -> context.getString(R.string.hint_x_hours, "12")
            "_24h" -> context.getString(R.string.hint_x_hours, "24")
            "_48h" -> context.getString(R.string.hint_x_hours, "48")
            "_1x" -> context.getString(R.string.hint_x_in_day, "1")
            "_2x" -> context.getString(R.string.hint_x_in_day, "2")
            "_3x" -> context.getString(R.string.hint_x_in_day, "3")
            "_7d" -> context.getString(R.string.hint_x_days, "7")
            "_15d" -> context.getString(R.string.hint_x_days, "15")
            "1h" -> context.getString(R.string.hint_1_hour)
            "2h" -> context.getString(R.string.hint_x_hours, "2")
            "3h" -> context.getString(R.string.hint_x_hours, "3")
            "4h" -> context.getString(R.string.hint_x_hours, "4")
            "6h" -> context.getString(R.string.hint_x_hours, "6")
            "8h" -> context.getString(R.string.hint_x_hours, "8")
            "12h" -> context.getString(R.string.hint_x_hours, "12")
            "24h" -> context.getString(R.string.hint_x_hours, "24")
            "48h" -> context.getString(R.string.hint_x_hours, "48")
            "1x" -> context.getString(R.string.hint_x_in_day, "1")
            "2x" -> context.getString(R.string.hint_x_in_day, "2")
            "3x" -> context.getString(R.string.hint_x_in_day, "3")
            "7d" -> context.getString(R.string.hint_x_days, "7")
            "15d" -> context.getString(R.string.hint_x_days, "15")
            else -> context.getString(R.string.hint_1_month)
        }

        fun getIntervalList(context: Context): ArrayList<HashMap<String, Any>> {

            val stringUtil: StringUtil = App.stringUtil

            val intervals: ArrayList<HashMap<String, Any>> = ArrayList()

            for (intervalName in IntervalId.values()) {

                // The 1h, 2h and 3h intervals are left out of the list
                val selectedId = mutableListOf<String>()
                selectedId.add(IntervalId._1h.intervalId)
                selectedId.add(IntervalId._2h.intervalId)
                selectedId.add(IntervalId._3h.intervalId)
                if (!selectedId.contains(intervalName.intervalId)) {

                    val map = HashMap<String, Any>()
                    // The key entry holds the IntervalId constant itself, not its string, so
                    // callers have to cast it from Any.
                    map[IntervalKeys.key.intervalKey] = intervalName
                    map[IntervalKeys.intervalId.intervalKey] = intervalName.intervalId
                    // toString yields the constant name, such as "_4h", which matches the
                    // underscore branches of getIntervalString.
                    map[IntervalKeys.label.intervalKey] = EnumAlarmUtil.getIntervalString(context, intervalName.toString())
                    intervals.add(map)

                }
            }

            return intervals
        }

        fun getDurationList(context: Context): ArrayList<HashMap<String, Any>> {

            val durations: ArrayList<HashMap<String, Any>> = ArrayList()

            // This produces thirty entries with Int keys 1 to 30. Only 1 gets the singular one-day
            // label, and every other entry passes its number to the plural text.
            for (i in 1..30) {
                val map = HashMap<String, Any>()
                map[DurationKeys.key.durationKey] = i
                map[DurationKeys.label.durationKey] = (if (i.toInt() == 1) context.getString(R.string.hint_1_day)
                else context.getString(R.string.hint_x_days, i.toString()))
                durations.add(map)
            }

            return durations
        }
    }

}
