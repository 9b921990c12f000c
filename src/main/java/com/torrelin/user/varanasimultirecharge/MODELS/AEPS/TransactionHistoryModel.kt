package com.torrelin.user.varanasimultirecharge.MODELS.AEPS

/**
 * One row of the AEPS transaction list (aeps/settlement/list).
 */
class TransactionHistoryModel(
    DATE:String?,
    REQID:String?,
    BANK:String?,
    MODE:String?,
    STATUS:String?
) {
    /**
     * Every field must be non-null. A null from the reply throws NullPointerException when the row
     * is built.
     */
    var DATE:String=DATE!!
    var REQID:String=REQID!!
    var BANK:String=BANK!!
    var MODE:String=MODE!!
    var STATUS:String=STATUS!!
}
