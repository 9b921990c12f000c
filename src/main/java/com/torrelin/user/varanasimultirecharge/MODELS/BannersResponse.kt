package com.torrelin.user.varanasimultirecharge.MODELS

import com.google.gson.annotations.SerializedName

data class BannersResponse(val server: List<BannersData>) {

    data class BannersData(
        @SerializedName("RESPONSESTATUS") val rESPONSESTATUS: String?,
        val data: List<BannersDataItems>?
    ) {
        data class BannersDataItems(val img: String?)
    }
}
