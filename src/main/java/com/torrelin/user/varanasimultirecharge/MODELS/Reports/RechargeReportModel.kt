/*
 * Holds one row of a recharge report as sixteen non-null string properties. The constructor
 * accepts nullable arguments and unwraps each with !!, so a null for any column throws
 * NullPointerException during construction.
 */
package com.torrelin.user.varanasimultirecharge.MODELS.Reports

class RechargeReportModel(
    txnid:String?,
    date:String?,
    member:String?,
    operator:String?,
    number:String?,
    amt:String?,
    rechargestatus:String?,
    successid:String?,
    closingbal:String?,
    openingbal:String?,
    oprname:String?,
    accname:String?,
    tot_comm:String?,
    acc_mob:String?,
    parent_acc_no:String?,
    parent_acc_name:String?
) {
    /**
     * Every property is a var, so callers can overwrite values later; amounts and balances stay
     * text and must be parsed before any arithmetic.
     */
    var txnid:String=txnid!!
    var date:String=date!!
    var member:String=member!!
    var operator:String=operator!!
    var number:String=number!!
    var amt:String=amt!!
    var rechargestatus:String=rechargestatus!!
    var successid:String=successid!!
    var closingbal:String=closingbal!!
    var openingbal:String=openingbal!!
    var oprname:String=oprname!!
    var accname:String=accname!!
    var tot_comm:String=tot_comm!!
    var acc_mob:String=acc_mob!!
    var parent_acc_no:String=parent_acc_no!!
    var parent_acc_name:String=parent_acc_name!!
}
