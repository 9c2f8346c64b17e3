/*
 * Holds a medication alarm's schedule and expands it into dated doses. generateDoses steps a
 * calendar forward from dataInicio, or from now, by the hours of intervalo. For 2x and 3x it steps
 * by whole days instead and places two or three doses per day at hora1 to hora3. It stops once the
 * next step reaches dataInicio plus duracao days, then numbers the doses for notifications.
 */
package br.com.dorlato.mobypharma.data.model

import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.core.utils.EnumAlarmUtil
import java.util.Calendar
import java.util.Date

class AlarmModel(
    var id: Long = 0,
    var nome: String? = null,
    var dataInicio: Date? = DateUtil.dateNow(),
    var intervalo: String? = null,
    var duracao: Int? = null,
    var tipo: Int? = 0,
    var proximaDose: Date? = null,
    var dosesRestantes: Int? = null,
    var dosagemIntervaloIrregular: Boolean = false,
    var hora1: String? = null,
    var hora2: String? = null,
    var hora3: String? = null
) : IModel {

    fun generateDoses(): ArrayList<DoseModel> {
        // Criar calendário que deve se passar para "data fim"
        var durationDays = 1
        // A null duracao means a one-day schedule.
        if (duracao != null) {
            durationDays = duracao!!
        }

        val dataInicioCalendario = DateUtil.dateToCalendar(dataInicio ?: DateUtil.dateNow())
        dataInicioCalendario[Calendar.SECOND] = 0

        val calendarEndDate = DateUtil.dateToCalendar(dataInicio ?: DateUtil.dateNow())
        // Data limite: início somado à duração em dias
        calendarEndDate.add(Calendar.DATE, durationDays)
        calendarEndDate[Calendar.SECOND] = 0

        // Intervalo em horas das doses
        val intervalo = this.intervalo ?: EnumAlarmUtil.IntervalId._1x.intervalId
        // The interval id picks an IntervalHours constant by name with a leading underscore; an id
        // with no matching constant throws IllegalArgumentException.
        var timeInterval = EnumAlarmUtil.IntervalHours.valueOf("_$intervalo").intervalHours

        if (intervalo == EnumAlarmUtil.IntervalId._2x.intervalId || intervalo == EnumAlarmUtil.IntervalId._3x.intervalId) {
            // Because the daily hours are fixed, each pass covers one whole day.
            timeInterval = 24
        }

        // Criar doses enquanto a próxima dose estiver dentro do intervalo final
        val alarmList = ArrayList<DoseModel>()
        // The do-while makes at least one pass. Example: with an 8-hour step, a 08:00 start and
        // duracao 2, doses fall at 08, 16, 00, 08, 16 and 00. The next step, 08:00 on day three,
        // is not before the end, so the loop stops with six doses.
        do {
            // Horários dos alarmes que são 2x ou 3x ao dia
            if (intervalo == EnumAlarmUtil.IntervalId._2x.intervalId || intervalo == EnumAlarmUtil.IntervalId._3x.intervalId) {
                val i = if (intervalo == EnumAlarmUtil.IntervalId._2x.intervalId) 2 else 3

                for (doses in 1..i) {
                    // If the matching hora is null or empty, the dose keeps the current clock time
                    // on that date.
                    val dose = Calendar.getInstance()
                    dose[Calendar.DAY_OF_MONTH] = dataInicioCalendario[Calendar.DAY_OF_MONTH]
                    dose[Calendar.MONTH] = dataInicioCalendario[Calendar.MONTH]
                    dose[Calendar.YEAR] = dataInicioCalendario[Calendar.YEAR]

                    var hora: String? = null
                    when (doses) {
                        1 -> hora = hora1
                        2 -> hora = hora2
                        3 -> hora = hora3
                    }

                    if (hora != null && !hora.isEmpty()) {
                        // hora is read as "HH?MM": characters 0-1 give the hour and 3-4 the
                        // minute, so "07:30" gives 7 and 30; shorter or non-digit text throws.
                        dose[Calendar.HOUR_OF_DAY] = Integer.parseInt(hora.substring(0, 2))
                        dose[Calendar.MINUTE] = Integer.parseInt(hora.substring(3, 5))
                    }

                    dose[Calendar.SECOND] = 0

                    alarmList.add(DoseModel().apply {
                        alarmID = this@AlarmModel.id
                        data = dose.time
                    })
                }

            } else {
                alarmList.add(DoseModel().apply {
                    alarmID = this@AlarmModel.id
                    data = dataInicioCalendario.time
                })
            }

            // Próxima dose
            dataInicioCalendario.add(Calendar.HOUR_OF_DAY, timeInterval)

        } while (dataInicioCalendario.time.compareTo(calendarEndDate.time) < 0)

        val fromCal = Calendar.getInstance()
        // toInt keeps only the low 32 bits of the millisecond clock, so the base may be negative;
        // each dose then gets the base plus its position.
        val from = fromCal.timeInMillis.toInt()
        alarmList.mapIndexed { position, item ->  item.notificationID = position + from }

        return alarmList;
    }
}
