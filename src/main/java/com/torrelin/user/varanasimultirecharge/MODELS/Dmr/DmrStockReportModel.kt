package com.torrelin.user.varanasimultirecharge.MODELS.Dmr

/** One money transfer of the dmr/dmr-list reply, in the order DmrTransferReportActivity reads the keys. */
class DmrStockReportModel(
    var name: String,
    var t_dt: String,
    var acc_no: String,
    var t_amt: String,
    var t_status: String,
    var succ_id: String,
    var cst_mob_no: String,
    var t_no: String
)
