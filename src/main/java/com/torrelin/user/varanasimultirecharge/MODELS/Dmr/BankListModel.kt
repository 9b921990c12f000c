package com.torrelin.user.varanasimultirecharge.MODELS.Dmr

/** One bank of the dmr/bank-list reply, with the IFSC the service gives for it. */
class BankListModel(bank_name: String?, ifsc: String?) {
    /**
     * The constructor's bank_name is stored as bank. Both values may be null.
     */
    var bank: String? = bank_name
    var ifsc: String? = ifsc
}
