/*
 * Gson shape of the top and bottom banner replies; each item holds an image URL.
 */
package com.torrelin.user.varanasimultirecharge.MODELS

data class BannersResponse(val server: List<BannersData>) {

    data class BannersData(
        val RESPONSESTATUS: String?,
        val data: List<BannersDataItems>?
    ) {
        data class BannersDataItems(val img: String?)
    }
}
