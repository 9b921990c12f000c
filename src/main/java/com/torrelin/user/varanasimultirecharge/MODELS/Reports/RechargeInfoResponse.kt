package com.torrelin.user.varanasimultirecharge.MODELS.Reports

import com.google.gson.annotations.SerializedName

data class RechargeInfoResponse(val server: List<RechargeInfoData>?) {

    data class RechargeInfoData(
        @SerializedName("RESPONSESTATUS") val rESPONSESTATUS: String?,
        val data: List<RechargeInfoItem>?
    )

    data class RechargeInfoItem(
        val successAmt: String?,
        val successHits: String?,
        val failureAmt: String?,
        val failureHits: String?,
        val receivedAmt: String?,
        val receivedHits: String?
    )
}
