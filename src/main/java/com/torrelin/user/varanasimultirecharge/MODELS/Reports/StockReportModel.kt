/*
 * Holds one stock report row as six non-null strings; a null constructor argument throws
 * NullPointerException from its !! unwrap.
 */
package com.torrelin.user.varanasimultirecharge.MODELS.Reports

class StockReportModel(
    head:String?,
    date:String?,
    acc:String?,
    stock:String?,
    opening:String?,
    closing:String?
) {
    var head:String=head!!
    var date:String=date!!
    var acc:String=acc!!
    var stock:String=stock!!
    var opening:String=opening!!
    var closing:String=closing!!
}
