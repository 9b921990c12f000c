package com.torrelin.user.varanasimultirecharge.Activities.Home.AEPS

import android.view.View
import android.widget.AdapterView

/**
 * Keeps the add-bank screen's bank_id on the id of the bank chosen in its spinner (the id list is
 * in the same order as the names).
 */
class BankSpinnerItemSelectedListener(private val activity: AddAepsNewBankActivity) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes the id list directly, so that list needs one id per spinner entry, in
        // the same order as the names.
        activity.bank_id = activity.arrylist_bank_id!!.get(position)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
