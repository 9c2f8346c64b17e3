/*
 * Copies reminders from a read-only legacy SQLite file into the app's own database. Each legacy
 * reminder row becomes an AlarmModel. The model is saved through AlarmRepository, and in that
 * save's callback its generated doses take the legacy taken dates by position. Those doses are
 * then saved, notifications are added for untaken ones, and the remaining-dose count is updated.
 * Each stage is asynchronous on the io scheduler and observed on the main thread, so a stage
 * starts only after the previous one succeeds, and any error is only logged, ending the chain for
 * that alarm alone.
 */
package br.com.dorlato.mobypharma.core.utils.IonicMigrator

import android.app.Application
import android.util.Log

import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.repository.AlarmRepository
import br.com.dorlato.mobypharma.data.repository.DoseRepository
import br.com.dorlato.mobypharma.view.App

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Locale

object IonicMigrator {

    fun migrateFromIonic(application: Application, dbName: String) {
        migrateAlerts(application, dbName)
    }

    fun migrateAlerts(application: Application, dbName: String) {
        val db = IonicDatabaseHelper(application.applicationContext, dbName)
        val ionicDatabase = db.openDatabase()

        // Gives one row per reminder, joined to its first untaken dose (lowest id with tomada =
        // 0). The WHERE drops any reminder whose proximadose is set but that has no untaken dose;
        // reminders with a null proximadose pass even without a dose row.
        val cursor = ionicDatabase.rawQuery(
            "SELECT l.nome, l.datainicio, l.intervalo, l.duracao, l.tipo, d.data, l.proximadose, l.id, l.dosagemIntervaloIrregular, l.hora1, l.hora2, l.hora3 " +
                    "FROM lembrete l " +
                    "left join dose d ON l.id = d.lembreteid " +
                    "WHERE d.id = (SELECT MIN(d1.id) FROM dose d1 WHERE d1.lembreteid = d.lembreteid AND d1.tomada = 0) " +
                    "OR l.proximadose IS NULL " +
                    "GROUP BY l.id", emptyArray()
        )

        // EXEMPLO DE PEGAR OS DADOS
        while (cursor.moveToNext()) {
            val newAlert = AlarmModel()
            newAlert.nome = cursor.getString(0)
            newAlert.intervalo = when (cursor.getString(2)) { // REGRA DE MUDANÇA DE ALGUNS INTERVALOS MANUALMENTE
                "1w" -> "7d"
                "1M" -> "1m"
                else -> cursor.getString(2)
            }
            newAlert.dataInicio =
                DateUtil.stringToCalendarLocale(
                    cursor.getString(1), DateUtil.Format.DATE_FULL.string, Locale.ENGLISH
                ).time
            // The stored value has a one-character suffix that is removed before parsing, so "14d"
            // gives 14; anything that is not an integer afterwards throws and ends the whole loop.
            newAlert.duracao = cursor.getString(3).dropLast(1).toInt()
            // Legacy type 1 becomes 0, 2 becomes 1, and so on.
            newAlert.tipo = cursor.getInt(4)-1 // EXEMPLO DE COMO CORRIGIR UM DADO ANTES DE SALVAR NO ROOM
            // Only the value 1 counts as true; 0 or any other number gives false.
            newAlert.dosagemIntervaloIrregular = cursor.getInt(8) == 1
            // Empty strings become null, so unused hour slots are stored as absent rather than
            // blank.
            newAlert.hora1 = cursor.getString(9)
                .let { if (it.isNullOrEmpty()) null else it }
            newAlert.hora2 = cursor.getString(10)
                .let { if (it.isNullOrEmpty()) null else it }
            newAlert.hora3 = cursor.getString(11)
                .let { if (it.isNullOrEmpty()) null else it }
            // Read here because the dose query in the save callback needs the legacy key, while
            // the model's id becomes the new database id.
            val oldID = cursor.getInt(7) // ID ANTIGO NECESSÁRIO PARA ACHAR A RELAÇÃO ENTRE ALARME E DOSE

            // Column 5 is the date of the first untaken dose from the join, not l.proximadose; it
            // is null when no dose row was joined, and the alarm then has no next dose.
            val proximaDose = cursor.getString(5)
            if (proximaDose.isNullOrEmpty())
                newAlert.proximaDose = null
            else {
                val proximaDoseCalendar = DateUtil.stringToCalendarLocale(
                    proximaDose, DateUtil.Format.DATE_FULL.string, Locale.ENGLISH
                )
                // ZERA SEGUNDOS E MILISSEGUNDOS PARA MANTER O PADRÃO
                proximaDoseCalendar.set(Calendar.SECOND, 0)
                proximaDoseCalendar.set(Calendar.MILLISECOND, 0)
                newAlert.proximaDose = proximaDoseCalendar.time
            }

            // New repositories are built for every row, both backed by the shared App.db DAOs.
            val alarmRepository = AlarmRepository(application, App.db.alarmDao())
            val doseRepository = DoseRepository(application, App.db.doseDao())

            // SE NECESSÁRIO GERAR DOSE APENAS PARA ALARMES ATIVOS USAR O ALARM REPOSITORY

            alarmRepository.saveAlarmDB(newAlert)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ alarmId ->
                    newAlert.id = alarmId

                    // A separate connection is opened because this callback may run after the
                    // loop's cursor and connection are closed.
                    val dose_db = IonicDatabaseHelper(application.applicationContext, dbName)
                    val dose_ionicDatabase = dose_db.openDatabase()

                    // QUERY PARA BUSCAR O VALOR DA DATA TOMADA DAS DOSES (DEVERÁ SER ALTERADO CASO SEJA NECESSÁRIO BUSCAR OUTROS VALORES)
                    val doses = dose_ionicDatabase.rawQuery(
                        "SELECT datatomada FROM dose WHERE lembreteid = ? ORDER BY id ASC",
                        arrayOf(oldID.toString())
                    )

                    // Generated doses are matched to legacy doses by position in id order, so the
                    // third generated dose takes the third legacy row's datatomada.
                    val newDoses = newAlert.generateDoses()
                    newDoses.forEachIndexed { index, dose ->
                        // PEGANDO A DATA TOMADA PRESENTE NO BANCO DE DADOS ANTERIOR. DEVERÁ SER ALTERADO CASO SEJA NECESSÁRIO BUSCAR OUTROS VALORES
                        // Doses beyond the legacy rows have no datatomada.
                        val dataTomada = if (doses.moveToPosition(index)) doses.getString(0) else null
                        if (!dataTomada.isNullOrEmpty()) {
                            dose.dataTomada =
                                DateUtil.stringToCalendarLocale(
                                    dataTomada, DateUtil.Format.DATE_FULL.string, Locale.ENGLISH
                                ).time
                        }
                    }
                    // Both are closed before the next asynchronous save, which reads nothing more
                    // from the legacy file.
                    doses.close()
                    dose_db.closeDatabase()

                    doseRepository.saveDB(newDoses)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            {
                                // Runs only after the doses are saved, so notifications are added
                                // only for doses already stored.
                                newDoses.forEach { dose ->
                                    if (dose.dataTomada == null) // PARA DOSES NÃO TOMADAS, ENVIA AS NOTIFICAÇÕES
                                        dose.addNotification(application.applicationContext, newAlert)
                                }
                                // Uses the id returned by saveAlarmDB, which was set on newAlert
                                // in the outer callback.
                                alarmRepository.updateDosesRestantes(newAlert.id)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe({
                                        println("Doses restantes atualizadas com sucesso")
                                    }, { error ->
                                        Log.d("updateNextDose", error.message.toString())
                                    })
                            }, { error ->
                                Log.d("addAllDoseDB", error.message.toString())
                            }
                        )
                }, { error ->
                    Log.d("addAlarmDB", error.message.toString())
                })
        }
        // Closes right after the loop, while the save callbacks may still be pending; they use
        // their own connections.
        cursor.close()
        db.closeDatabase()
    }
}
