package br.com.dorlato.mobypharma.view.activity

/**
 * The camera click, run once the switch prompt is answered.
 */
class CameraSwitchAction(private val listener: CameraClickListener) : () -> Unit {
    override fun invoke() {
        listener.activity.openCamera()
    }
}
