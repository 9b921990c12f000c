package com.torrelin.user.varanasimultirecharge.Activities.Home.OfferPages;

/** One plan or offer row of the offer pages, with what a new recharge form needs. */
public class RechargeViewOffers_Contacts {
    /**
     * All fields are public strings. The adapters show them without parsing or null checks.
     */
    public String amount, description, plan_name, validity, num, cat, opr_name, opr_id, circle, key, bal;
}
