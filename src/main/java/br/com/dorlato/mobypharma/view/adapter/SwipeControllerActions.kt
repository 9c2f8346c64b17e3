package br.com.dorlato.mobypharma.view.adapter

/**
 * What a swipe past the limit does, given the adapter position of the row.
 */
interface SwipeControllerActions {
    fun onLeftClicked(position: Int)
    fun onRightClicked(position: Int)
}
