package br.com.dorlato.mobypharma.data.model

/**
 * Dose counters of one alarm and of all alarms, read by DoseDao.getTotalizadores.
 */
class DoseTotalizadoresModel(
        var qtd_total: Int = 0,
        var qtd_tomada: Int = 0,
        var qtd_total_do_id: Int = 0,
        var qtd_tomada_do_id: Int = 0
)
