package com.torrelin.user.varanasimultirecharge.MODELS.Reports

/**
 * One member account (account-list): name, account no, parent, designation, mobile and the main
 * and DMR wallet balances.
 */
class UserListModel(
    acc_name:String?,
    Column1:String?,
    parent_acc_no:String?,
    dsgn:String?,
    mobile:String?,
    bal_stock:String?,
    dmr_stock:String?
) {
    /**
     * All seven values must be non-null. A null from the reply throws NullPointerException here.
     */
    var acc_name:String=acc_name!!
    var Column1:String=Column1!!
    var parent_acc_no:String=parent_acc_no!!
    var dsgn:String=dsgn!!
    var mobile:String=mobile!!
    var bal_stock:String=bal_stock!!
    var dmr_stock:String=dmr_stock!!

    /**
     * Returns acc_name. This is never null despite the String? return type.
     */
    fun getname():String? {
        return acc_name
    }
}
