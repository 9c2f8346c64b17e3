package br.com.dorlato.mobypharma.view.activity

/**
 * The insert-order click, run once the switch prompt is answered.
 */
class OrderInsertSwitchAction(private val listener: OrderInsertClickListener) : () -> Unit {
    override fun invoke() {
        listener.activity.openActivity(OrderInsertActivity::class.java, MainActivity.resultRefreshOrder)
    }
}
