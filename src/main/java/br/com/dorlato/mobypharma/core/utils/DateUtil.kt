/*
 * Converts between date strings, Calendar, Date and epoch millisecond values, and builds localized
 * labels for months and elapsed time. The parsing helpers share one SimpleDateFormat and set its
 * pattern on each call. The formatting helpers build a fresh formatter in the default locale each
 * time. Month names and relative-time phrases come from string resources through the StringUtil
 * taken from App.
 */
package br.com.dorlato.mobypharma.core.utils

import br.com.dorlato.mobypharma.R
import br.com.dorlato.mobypharma.view.App
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateUtil {

    enum class Format(val string: String) {
        DEFAULT("yyyy-MM-dd HH:mm:ss"),
        DATE_BR("dd/MM/yyyy"),
        DATETIME_BR("dd/MM/yyyy HH:mm"),
        DATE_US("yyyy-MM-dd"),
        ISO("yyyy-MM-dd'T'HH:mm:ss"),
        ISO_SSS("yyyy-MM-dd'T'HH:mm:ss.SSS"),
        HOUR("HH:mm"),
        DATE_FULL("EEE MMM dd yyyy HH:mm:ss zzz")
    }

    companion object {

        /**
         * Shared by stringToCalendar and stringUTCToCalendar. Each of them applies its own pattern
         * before parsing, so a pattern left behind by an earlier call does not affect the next
         * parse.
         */
        private var format: SimpleDateFormat = SimpleDateFormat(DateUtil.Format.DEFAULT.string, Locale.getDefault())

        /**
         * Read from App once, when the companion object is first initialized.
         */
        private var stringUtil: StringUtil = App.stringUtil

        /**
         * Parses in the formatter's current time zone, which is the default zone. A string that
         * does not match the pattern makes parse throw ParseException.
         */
        fun stringToCalendar(string: String, pattern: String = Format.DEFAULT.string): Calendar = Calendar.getInstance().apply {
            format.applyPattern(pattern)
            time = format.parse(string)
        }

        @Throws(ParseException::class)
        fun stringUTCToCalendar(string: String, pattern: String = Format.DEFAULT.string) : Calendar = Calendar.getInstance().apply {
            format.applyPattern(pattern)
            // The zone is switched to UTC only for this parse. The finally block restores the
            // default zone even when parsing fails, so later stringToCalendar calls on the shared
            // formatter do not read their input as UTC.
            format.timeZone = TimeZone.getTimeZone("UTC");
            try {
                time = format.parse(string)
            } finally {
                format.timeZone = TimeZone.getDefault();
            }
        }

        fun stringToCalendarLocale(string: String, pattern: String = Format.DEFAULT.string, locale: Locale): Calendar = Calendar.getInstance().apply {
            // Uses a separate formatter so that month and day names are parsed in the given locale
            // without changing the shared one.
            val localeFormat = SimpleDateFormat(pattern, locale)
            localeFormat.applyPattern(pattern)
            time = localeFormat.parse(string)
        }

        fun dateToCalendar(date: Date): Calendar = Calendar.getInstance().apply {
            time = date
        }

        /**
         * The input must match the ISO pattern without milliseconds, and the result is re-rendered
         * with the requested pattern, for example DATE_BR.
         */
        fun jsonToDate(json: String, pattern: String = Format.DEFAULT.string): String = formatDate(stringToCalendar(json, Format.ISO.string), pattern)

        fun formatDate(cal: Calendar, pattern: String = Format.DEFAULT.string): String = SimpleDateFormat(pattern, Locale.getDefault()).format(cal.time)

        fun formatDate(date: Date, pattern: String = Format.DEFAULT.string): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

        fun formatDate(date: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

        fun formatAtNow(cal: Calendar): String {
            // Shows HH:mm when cal falls on the current day, otherwise dd
            // MMM.
            val today = Calendar.getInstance()
            return if (cal[Calendar.YEAR] == today[Calendar.YEAR] && cal[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR])
                formatDate(cal, "HH:mm") else formatDate(cal, "dd MMM")
        }

        fun dateNow(): Date = Calendar.getInstance().time

        /**
         * Calendar.MONTH is zero-based, so 0 selects text_month_0 and the else branch covers 11.
         */
        fun getMonthStringFromStringDate(string: String, pattern: String = Format.DEFAULT.string): String {

            val month: Int = stringToCalendar(string, pattern).get(Calendar.MONTH)

            return stringUtil.getString(
                    when (month) {
                        0    -> R.string.text_month_0
                        1    -> R.string.text_month_1
                        2    -> R.string.text_month_2
                        3    -> R.string.text_month_3
                        4    -> R.string.text_month_4
                        5    -> R.string.text_month_5
                        6    -> R.string.text_month_6
                        7    -> R.string.text_month_7
                        8    -> R.string.text_month_8
                        9    -> R.string.text_month_9
                        10   -> R.string.text_month_10
                        else -> R.string.text_month_11
                    }
                              )
        }

        fun getTimeAgo(date: Date): String {
            var variableDate = date

            // Timestamps given in seconds are converted to milliseconds
            var time = variableDate.time
            // Values below 1e12 are treated as seconds, so 1.5e9 becomes 1.5e12 milliseconds.
            if (time < 1000000000000L) {
                time *= 1000
            }

            val now = dateNow().time
            // Timestamps in the future, and zero or negative timestamps, all produce the same
            // time_future text.
            if (time > now || time <= 0) {
                return stringUtil.getString(R.string.time_future)
            }

            // Branches are checked in order on the elapsed milliseconds, and counts are floored.
            // For example, 150000 ms is 2 minutes, 90000 ms is the single-minute text with "1",
            // 11400000 ms is 3 hours, and 30 hours gives the one-day text.
            val formattedString: String = when {
                now - time < 60000            -> stringUtil.getString(R.string.time_ago_seconds)
                now - time < 2 * 60000        -> stringUtil.format(R.string.time_ago_minute, ((now - time) / 60000).toString())
                now - time < 60 * 60000       -> stringUtil.format(R.string.time_ago_minutes, ((now - time) / 60000).toString())
                now - time < 2 * 60 * 60000   -> stringUtil.getString(R.string.time_ago_hour)
                now - time < 24 * 60 * 60000  -> stringUtil.format(R.string.time_ago_hours, ((now - time) / (60 * 60000)).toString())
                now - time < 48 * 60 * 60000  -> stringUtil.getString(R.string.time_ago_day)
                else                          -> stringUtil.format(R.string.time_ago_days, ((now - time) / (24 * 60 * 60000)).toString())
            }

            return formattedString
        }

    }

}
