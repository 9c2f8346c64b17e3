package br.com.dorlato.mobypharma.core.utils

class EnumSocial {

    /**
     * Kinds of contact and social link. The string is stored in the social table (nome, type,
     * icon) and is the "Tipo" of a store phone, so it must not change between versions.
     */
    enum class Social(val string: String) {
        INFO("info"),
        PHONE("telefone"),
        EMAIL("email"),
        FAX("fax"),
        WEBSITE("website"),
        WHATSAPP("whatsapp"),
        INSTAGRAM("instagram"),
        TWITTER("twitter"),
        YOUTUBE("youtube"),
        GOOGLEPLUS("googleplus"),
        FACEBOOK("facebook")
    }
}
