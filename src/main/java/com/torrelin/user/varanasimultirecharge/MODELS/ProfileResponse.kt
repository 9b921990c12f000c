/*
 * Gson shape of the profile reply. @SerializedName maps JSON keys such as UBalStock to uBalStock.
 * Gson fills fields by reflection, so data can still be null despite its non-null type.
 */
package com.torrelin.user.varanasimultirecharge.MODELS

import com.google.gson.annotations.SerializedName

data class ProfileResponse(val server: List<ProfileData>) {

    data class ProfileData(val RESPONSESTATUS: String?, val message: String?, val data: List<Item>)

    data class Item(
        @SerializedName("UBalStock") val uBalStock: String?,
        @SerializedName("UDMRStock") val uDMRStock: String?,
        @SerializedName("UUsername") val uUsername: String?,
        @SerializedName("UName") val uName: String?,
        @SerializedName("UMobile") val uMobile: String?,
        @SerializedName("UType") val uType: String?
    )
}
