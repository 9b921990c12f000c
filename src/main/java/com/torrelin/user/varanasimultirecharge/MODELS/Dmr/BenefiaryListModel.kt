package com.torrelin.user.varanasimultirecharge.MODELS.Dmr

/**
 * One beneficiary of a DMR sender, as BeneficiaryListActivity builds it: the sender's mobile and
 * name come from the screen, the rest from the beneficiary-list reply. The last two values are
 * passed as empty strings by the list screen.
 */
class BenefiaryListModel(
    var cusmobile: String,
    var name: String,
    var cusname: String,
    var bankacc: String,
    var bank: String,
    var ifsc: String,
    var benid: String,
    var extra1: String,
    var extra2: String
)
