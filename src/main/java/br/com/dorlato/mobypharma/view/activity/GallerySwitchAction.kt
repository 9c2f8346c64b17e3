package br.com.dorlato.mobypharma.view.activity

/**
 * The gallery click, run once the switch prompt is answered.
 */
class GallerySwitchAction(private val listener: GalleryClickListener) : () -> Unit {
    override fun invoke() {
        listener.activity.openGallery(true)
    }
}
