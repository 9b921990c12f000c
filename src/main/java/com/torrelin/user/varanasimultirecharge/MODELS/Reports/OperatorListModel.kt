package com.torrelin.user.varanasimultirecharge.MODELS.Reports

/** One operator of the load-opr list; imgid is the operator id, which also names its image. */
class OperatorListModel(
    var imgid: String,
    var operator: String,
    var status: String,
    var category: String
)
