package com.torrelin.user.varanasimultirecharge.MODELS.Authentication

/** The states, districts or genders Signup offers: server[0].data[i].ID / NAME. */
data class SignupListResponse(val server: List<ListData>) {

    /**
     * data may be null when the reply has no list, so check it before indexing.
     */
    data class ListData(val RESPONSESTATUS: String?, val MESSAGE: String?, val data: List<ListItem>?)

    data class ListItem(val ID: String?, val NAME: String?)
}
