/*
 * Gathers fixed strings and numeric ids in one companion object, so other code reads them as
 * Const.NAME without an instance; each const val is inlined at compile time.
 */
package com.torrelin.user.varanasimultirecharge.Utils

class Const {
    companion object{

        const val ELECTRICITY = "Electricity"
        const val PREPAID = "prepaid"
        const val POSTPAID = "postpaid"

        const val API_SUCCESS = "1"
        const val API_ERROR = "1"
        /**
         * INVALID_LOGIN followed by a JSON object with an empty server array, so an exact match
         * differs from matching INVALID_LOGIN alone.
         */
        const val INVALID_LOGIN_SERVER = "Invalid-Login{\"server\":[]}"
        const val baseUrl = "https://topup-service.example/"
        const val baseUrlDirectory = "web-services/mobile-url-go-new/"
        const val EXCEPTION="Exception"
        const val ERROR="Error"
        const val INVALID_LOGIN="Invalid-Login"
        const val RETAILER_USER_TYPE="R"
        const val WHATSAPP_NUMBER="0"


        /**
         * Report and account action ids run from 9 to 27, with WHATSAPP at 28, never overlapping
         * service ids 1 to 8.
         */
        const val RECHARGE_REPORT_ID=9
        const val LEDGER_REPORT_ID=10
        const val STOCK_REPORT_ID=11
        const val MY_COMMISSION_ID=12
        const val MY_PURCHASE_ID=13
        const val SEARCH_RECHARGE_ID=14
        const val STOCK_TRANSFER_ID=15
        const val ADD_ACCOUNT_ID=16

        const val CHECK_STATUS_ID=17
        const val USER_LIST_ID=18
        const val PAYMENT_REQUEST_ID=19
        const val CHANGE_PASSWORD_ID=20
        const val DMR_ID=21
        const val DMR_TRANSFER_ID=22
        const val DMR_STOCK_REPORT_ID=23
        const val DMR_REPORT_ID=24
        const val AEPS_ID=25
        const val CHANGE_MPIN_ID=26
        const val DAILY_REPORT_ID=27
        const val WHATSAPP=28
        /**
         * The ids are not in listing order: DTH_ID is 2 and POSTPAID_ID is 3.
         */
        const val PREPAID_ID=1
        const val POSTPAID_ID=3
        const val DTH_ID=2
        const val ELECTRICITY_ID=4
        const val GAS_ID=5
        const val INSURANCE_ID=6
        const val GOOGLE_REDEEM_ID=7
        const val FAST_TAG_ID=8


        /**
         * Exact message text; equality checks against it are case-sensitive.
         */
        const val RECHARGE_SUBMITTED = "Recharge Submitted"
        const val RECHARGE_SUCCESS = "Recharge Success"
        const val RECHARGE_RECEIVED = "Recharge Received"
        const val SUCCESS = "Success"

        const val WARNING = "Warning"

        // Dashboard icons theme
        const val DASHBOARD_ICONS_THEME1="1"
        const val DASHBOARD_ICONS_THEME2="2"


    }


}
