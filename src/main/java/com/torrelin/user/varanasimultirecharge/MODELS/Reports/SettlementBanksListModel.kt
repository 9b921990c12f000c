package com.torrelin.user.varanasimultirecharge.MODELS.Reports

/**
 * One settlement bank account of the user, as aeps/banks/list sends it.
 */
class SettlementBanksListModel(
    NAME:String?,
    ACCOUNT:String?,
    IFSC:String?
) {
    /**
     * A null name, account or IFSC throws when the row is built.
     */
    var NAME:String=NAME!!
    var ACCOUNT:String=ACCOUNT!!
    var IFSC:String=IFSC!!
}
