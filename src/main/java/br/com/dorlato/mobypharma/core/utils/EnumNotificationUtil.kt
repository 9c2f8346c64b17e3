package br.com.dorlato.mobypharma.core.utils

class EnumNotificationUtil {

    /**
     * Keys of a notification's data: the push data keys of the server and the extras that
     * SplashActivity routes by (VIEW names the screen, EXTRA_ID its record).
     */
    enum class Fields(val string: String) {
        TITLE("title"),
        BODY("body"),
        VIEW("view"),
        EXTRA_ID("EXTRA_ID"),
        NOTIFICATION_ID("NOTIFICATION_ID"),
        BADGE("badge"),
        IMAGE("image")
    }
}
