package br.com.dorlato.mobypharma.core.utils

/** Apps and addresses the contact screen opens; the social value is appended to each URL. */
object SocialStrings {
    const val instagramPackage = "com.instagram.android"
    const val instagramPackageURL = "http://instagram.com/_u/"
    const val instagramBrowserURL = "https://instagram.com/"
    const val twitterPackageURL = "twitter://user?screen_name="
    const val twitterBrowserURL = "https://twitter.com/"
    const val googlePlusBrowserURL = "https://plus.google.com/"
    const val youtubePackage = "com.google.android.youtube"
    const val facebookPackage = "com.facebook.katana"
    const val facebookPackageURL = "fb://page/"
    const val facebookBrowserURL = "https://www.facebook.com/"
    const val whatsappBrowserURL = "https://api.whatsapp.com/send?phone="
}
