package br.com.dorlato.mobypharma.core.utils

class EnumSocial {

    /**
     * Names of the store's social links and contact kinds, kept in the social table (nome, type,
     * icon) and matched against the contacts' "Tipo" ("telefone" is a phone).
     */
    enum class Social(val string: String) {
        FACEBOOK("facebook"),
        TWITTER("twitter"),
        WEBSITE("website"),
        GOOGLEPLUS("googleplus"),
        YOUTUBE("youtube"),
        WHATSAPP("whatsapp"),
        INFO("info"),
        INSTAGRAM("instagram"),
        EMAIL("email"),
        PHONE("telefone"),
        FAX("fax")
    }
}
