package com.torrelin.user.varanasimultirecharge.MODELS.Reports

/**
 * One commission rate (my-commission): category, operator name and percent.
 */
class CommissionListModel(
    category:String?,
    std_op_name:String?,
    ref_per:String?
) {
    /**
     * A null value from the reply throws NullPointerException when the row is created.
     */
    var category:String=category!!
    var std_op_name:String=std_op_name!!
    var ref_per:String=ref_per!!
}
