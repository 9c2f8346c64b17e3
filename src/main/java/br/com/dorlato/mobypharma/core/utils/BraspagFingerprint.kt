/*
 * Holds a mutable merchant identifier and a constant base address as singleton values.
 */
package br.com.dorlato.mobypharma.core.utils

object BraspagFingerprint {

    var providerMerchantID = "FAGRON"

    val url = "https://h.online-metrix.net/"

}
