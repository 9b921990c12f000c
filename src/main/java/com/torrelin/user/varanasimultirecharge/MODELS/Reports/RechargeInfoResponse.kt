/*
 * Gson shape of the recharge summary: success, failure and received amounts with hit counts, all
 * as strings. Even server itself may be null.
 */
package com.torrelin.user.varanasimultirecharge.MODELS.Reports

data class RechargeInfoResponse(val server: List<RechargeInfoData>?) {

    data class RechargeInfoData(
        val RESPONSESTATUS: String?,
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
