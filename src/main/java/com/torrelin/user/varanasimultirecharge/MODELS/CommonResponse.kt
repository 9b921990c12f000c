/*
 * Status and message only; used by the password reset reply.
 */
package com.torrelin.user.varanasimultirecharge.MODELS

data class CommonResponse(val server: List<CommonData>) {

    data class CommonData(val RESPONSESTATUS: String?, val MESSAGE: String?)
}
