package com.torrelin.user.varanasimultirecharge.MODELS.Reports

/**
 * One ledger line (ledger-list), in the order the keys Head, Date, To_From, "Trans. No",
 * Particulars, balance, IN and OUT are read.
 */
class LedgerReportModel(
    Head:String?,
    Date:String?,
    To_From:String?,
    TransNo:String?,
    Particulars:String?,
    balance:String?,
    IN:String?,
    OUT:String?
) {
    /**
     * All eight values must be non-null, or construction throws.
     */
    var Head:String=Head!!
    var Date:String=Date!!
    var To_From:String=To_From!!
    /**
     * Holds the value of the "Trans. No" key, which can't be a field name because of its dot and
     * space.
     */
    var TransNo:String=TransNo!!
    var Particulars:String=Particulars!!
    var balance:String=balance!!
    var IN:String=IN!!
    var OUT:String=OUT!!
}
