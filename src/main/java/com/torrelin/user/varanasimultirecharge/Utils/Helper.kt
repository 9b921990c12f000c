/*
 * Builds the dashboard menus as lists of MenuItems and opens web links in a browser. Each menu
 * comes in two icon sets: the public getTheme1 methods pass their arguments straight to the
 * first-set builders, while the second-set builders produce the same entries with different
 * drawables. Every builder creates a new ArrayList on each call, so a caller can change the list
 * it gets without affecting later calls. The "others" menus change with userType, and the exact
 * string "R" gets a shorter list. openUrlInChrome first tries a Chrome-specific URI scheme and
 * falls back to a plain view intent.
 */
package com.torrelin.user.varanasimultirecharge.Utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.torrelin.user.varanasimultirecharge.MODELS.MenuItems
import com.torrelin.user.varanasimultirecharge.R
import java.util.ArrayList

/**
 * Holds only companion-object functions, so there is no instance state and callers never need to
 * create a Helper.
 */
class Helper {
    companion object{
        /**
         * Returns the first icon set. The context is needed only to resolve label strings, so any
         * Context works here.
         */
        fun getTheme1DashboardServicesOptions(context: Context): ArrayList<MenuItems>{
           return getThemeIcons1DashboardServicesOptions(context)
        }

        /**
         * Returns seven service entries whose order is the order they are added here. Labels come
         * from context.getString, so they follow that context's resource configuration. Each entry
         * passes true as its fourth argument.
         */
        private fun getThemeIcons1DashboardServicesOptions(context: Context): ArrayList<MenuItems> {
            val menuArrayList : ArrayList<MenuItems> = ArrayList()
            menuArrayList.add(MenuItems(Const.PREPAID_ID,  context.getString(R.string.prepaid_button),R.drawable.prepaid,true ))
            menuArrayList.add(MenuItems(Const.DTH_ID, context.getString(R.string.dth_button),R.drawable.dth,true ))
            menuArrayList.add(MenuItems(Const.POSTPAID_ID, context.getString(R.string.postpaid_button),R.drawable.post,true ))
            menuArrayList.add(MenuItems(Const.ELECTRICITY_ID, context.getString(R.string.electricity_button),R.drawable.electricity,true ))
            menuArrayList.add(MenuItems(Const.GAS_ID, context.getString(R.string.gas_button),R.drawable.gas,true ))
            menuArrayList.add(MenuItems(Const.INSURANCE_ID, context.getString(R.string.insurance_button),R.drawable.insur,true ))
            menuArrayList.add(MenuItems(Const.GOOGLE_REDEEM_ID, context.getString(R.string.google_redeem_button),R.drawable.google,true ))
            return menuArrayList;
        }

        /**
         * Uses the same seven ids, labels and order as the first set, but with theme_icon1
         * drawables. The one exception is the Google redeem entry, which keeps R.drawable.google.
         */
        private fun getThemeIcons2DashboardServicesOptions(context: Context): ArrayList<MenuItems> {
            val menuArrayList : ArrayList<MenuItems> = ArrayList()
            menuArrayList.add(MenuItems(Const.PREPAID_ID,  context.getString(R.string.prepaid_button),R.drawable.prepaid_theme_icon1,true ))
            menuArrayList.add(MenuItems(Const.DTH_ID, context.getString(R.string.dth_button),R.drawable.dth_theme_icon1,true ))
            menuArrayList.add(MenuItems(Const.POSTPAID_ID, context.getString(R.string.postpaid_button),R.drawable.post_theme_icon1,true ))
            menuArrayList.add(MenuItems(Const.ELECTRICITY_ID, context.getString(R.string.electricity_button),R.drawable.electricity_theme_icon1,true ))
            menuArrayList.add(MenuItems(Const.GAS_ID, context.getString(R.string.gas_button),R.drawable.gas_theme_icon1,true ))
            menuArrayList.add(MenuItems(Const.INSURANCE_ID, context.getString(R.string.insurance_button),R.drawable.insur_theme_icon1,true ))
            menuArrayList.add(MenuItems(Const.GOOGLE_REDEEM_ID, context.getString(R.string.google_redeem_button),R.drawable.google,true ))
            return menuArrayList;
        }

        /**
         * Passes userType through unchanged. Any string other than exactly "R", including "" or
         * "r", selects the larger non-R menu.
         */
        fun getTheme1DashboardOthersOptions(context: Context, userType: String): ArrayList<MenuItems> {
            return getThemeIcons1DashboardOthersOptions(context,userType)
        }

        /**
         * Builds the list in fixed groups: six report entries, three extra entries for non-R
         * users, three account entries, a DMR group and three closing entries. Tracing the counts,
         * userType "R" gives 6+3+2+3 = 14 items, and any other value gives 6+3+3+4+3 = 19 items.
         */
        private fun getThemeIcons1DashboardOthersOptions(context: Context, userType: String): ArrayList<MenuItems> {
           // Both log lines use an empty tag and fixed text. Neither prints the actual userType.
           Log.d("", "getTheme1DashboardOthersOptions: 1")
            Log.d("", "getTheme1DashboardOthersOptions: R")
            val menuArrayList : ArrayList<MenuItems> = ArrayList()
            menuArrayList.add(MenuItems(Const.RECHARGE_REPORT_ID, context.getString(R.string.recharge_report_button),R.drawable.recharge_report,true))
            menuArrayList.add(MenuItems(Const.LEDGER_REPORT_ID, context.getString(R.string.ledger_report_button),R.drawable.ledger_report1,true))
            menuArrayList.add(MenuItems(Const.STOCK_REPORT_ID, context.getString(R.string.stock_report_button),R.drawable.stock_report,true ))
            menuArrayList.add(MenuItems(Const.MY_COMMISSION_ID, context.getString(R.string.my_commission_button),R.drawable.commission_rep,true ))
            menuArrayList.add(MenuItems(Const.MY_PURCHASE_ID, context.getString(R.string.my_purchase_button),R.drawable.my_purchage,true ))
            menuArrayList.add(MenuItems(Const.SEARCH_RECHARGE_ID, context.getString(R.string.search_recharge_button),R.drawable.search_recharge,true ))
            // For non-R users, stock transfer, add account and user list are placed between search
            // recharge and check status.
            if(userType!="R"){
                menuArrayList.add(MenuItems(Const.STOCK_TRANSFER_ID, context.getString(R.string.stock_transfer_button),R.drawable.stock_transfer,true ))
                menuArrayList.add(MenuItems(Const.ADD_ACCOUNT_ID, context.getString(R.string.add_account_button),R.drawable.add_account,true ))
                menuArrayList.add(MenuItems(Const.USER_LIST_ID, context.getString(R.string.user_list_button),R.drawable.user_list,true ))
            }
            menuArrayList.add(MenuItems(Const.CHECK_STATUS_ID, context.getString(R.string.check_status_button),R.drawable.check_status,true ))
            menuArrayList.add(MenuItems(Const.PAYMENT_REQUEST_ID, context.getString(R.string.payment_request_button),R.drawable.payment_request,true ))
            menuArrayList.add(MenuItems(Const.CHANGE_PASSWORD_ID, context.getString(R.string.change_password_button),R.drawable.change_password,true ))

            // Both branches start with DMR_ID and end with DMR_REPORT_ID. Only non-R users get
            // transfer and stock report between them, so the DMR group has 2 entries for "R" and 4
            // otherwise.
            if (userType == "R") {
                // This DMR entry uses the same drawable as the ledger report entry above.
                menuArrayList.add(MenuItems(Const.DMR_ID, context.getString(R.string.dmr_button), R.drawable.ledger_report1, true))
                menuArrayList.add(MenuItems(Const.DMR_REPORT_ID, context.getString(R.string.dmr_report_button), R.drawable.dmr_rep1, true))
            } else {
                menuArrayList.add(MenuItems(Const.DMR_ID, context.getString(R.string.dmr_button), R.drawable.ledger_report1, true))
                menuArrayList.add(MenuItems(Const.DMR_TRANSFER_ID, context.getString(R.string.dmr_transfer_button), R.drawable.ic_exchange, true))
                menuArrayList.add(MenuItems(Const.DMR_STOCK_REPORT_ID, context.getString(R.string.dmr_stock_report_button), R.drawable.dmr_stock_rep, true))
                menuArrayList.add(MenuItems(Const.DMR_REPORT_ID, context.getString(R.string.dmr_report_button), R.drawable.dmr_rep1, true))
            }
            menuArrayList.add(MenuItems(Const.AEPS_ID, context.getString(R.string.aeps_button), R.drawable.aeps, true))
            // Change MPIN shares the change_password drawable with the change password entry.
            menuArrayList.add(MenuItems(Const.CHANGE_MPIN_ID, context.getString(R.string.change_mpin_button), R.drawable.change_password, true))
            menuArrayList.add(MenuItems(Const.DAILY_REPORT_ID, context.getString(R.string.daily_report_button), R.drawable.dailyrep, true))
            return menuArrayList;
        }

        /**
         * Mirrors the first-set builder entry for entry, with the same order, ids, userType
         * branching and counts (14 for "R", 19 otherwise). Only the drawables differ.
         */
        private fun getThemeIcons2DashboardOthersOptions(context: Context, userType: String): ArrayList<MenuItems> {
            Log.d("", "getThemeIcons2DashboardOthersOptions: 1")
            Log.d("", "getThemeIcons2DashboardOthersOptions: R")
            val menuArrayList : ArrayList<MenuItems> = ArrayList()
            menuArrayList.add(MenuItems(Const.RECHARGE_REPORT_ID, context.getString(R.string.recharge_report_button),R.drawable.recharge_report_theme_icon1,true))
            menuArrayList.add(MenuItems(Const.LEDGER_REPORT_ID, context.getString(R.string.ledger_report_button),R.drawable.ledger_report1_theme_icon1,true))
            menuArrayList.add(MenuItems(Const.STOCK_REPORT_ID, context.getString(R.string.stock_report_button),R.drawable.stock_report_theme_icon1,true ))
            menuArrayList.add(MenuItems(Const.MY_COMMISSION_ID, context.getString(R.string.my_commission_button),R.drawable.commission_rep_theme_icon1,true ))
            menuArrayList.add(MenuItems(Const.MY_PURCHASE_ID, context.getString(R.string.my_purchase_button),R.drawable.my_purchage_theme_icon1,true ))
            menuArrayList.add(MenuItems(Const.SEARCH_RECHARGE_ID, context.getString(R.string.search_recharge_button),R.drawable.search_recharge_theme_icon1,true ))
            // In this set, stock transfer and add account keep their first-set drawables, while
            // user list switches to the theme_icon1 drawable.
            if(userType!="R"){
                menuArrayList.add(MenuItems(Const.STOCK_TRANSFER_ID, context.getString(R.string.stock_transfer_button),R.drawable.stock_transfer,true ))
                menuArrayList.add(MenuItems(Const.ADD_ACCOUNT_ID, context.getString(R.string.add_account_button),R.drawable.add_account,true ))
                menuArrayList.add(MenuItems(Const.USER_LIST_ID, context.getString(R.string.user_list_button),R.drawable.user_list_theme_icon1,true ))
            }
            menuArrayList.add(MenuItems(Const.CHECK_STATUS_ID, context.getString(R.string.check_status_button),R.drawable.check_status_theme_icon1,true ))
            // Payment request keeps the first-set drawable, unlike its neighbours.
            menuArrayList.add(MenuItems(Const.PAYMENT_REQUEST_ID, context.getString(R.string.payment_request_button),R.drawable.payment_request,true ))
            menuArrayList.add(MenuItems(Const.CHANGE_PASSWORD_ID, context.getString(R.string.change_password_button),R.drawable.change_password_theme_icon1,true ))
            // The check and both branches match the first-set builder. Here DMR_ID uses
            // dmr_icon_theme_icon1 in place of the ledger drawable.
            if(userType=="R") {
                menuArrayList.add(MenuItems(Const.DMR_ID, context.getString(R.string.dmr_button), R.drawable.dmr_icon_theme_icon1, true))
                menuArrayList.add(MenuItems(Const.DMR_REPORT_ID, context.getString(R.string.dmr_report_button), R.drawable.dmr_rep1_theme_icon1, true))
            } else{
               menuArrayList.add(MenuItems(Const.DMR_ID, context.getString(R.string.dmr_button),R.drawable.dmr_icon_theme_icon1,true ))
                // The transfer entry uses ic_exchange in both icon sets.
                menuArrayList.add(MenuItems(Const.DMR_TRANSFER_ID, context.getString(R.string.dmr_transfer_button),R.drawable.ic_exchange,true ))
                menuArrayList.add(MenuItems(Const.DMR_STOCK_REPORT_ID, context.getString(R.string.dmr_stock_report_button),R.drawable.dmr_stock_rep_theme_icon1,true ))
                menuArrayList.add(MenuItems(Const.DMR_REPORT_ID, context.getString(R.string.dmr_report_button),R.drawable.dmr_rep1_theme_icon1,true ))
            }
            menuArrayList.add(MenuItems(Const.AEPS_ID, context.getString(R.string.aeps_button),R.drawable.aeps_theme_icon1,true))
            menuArrayList.add(MenuItems(Const.CHANGE_MPIN_ID, context.getString(R.string.change_mpin_button),R.drawable.change_password_theme_icon1,true))
            // Daily report keeps the first-set drawable R.drawable.dailyrep.
            menuArrayList.add(MenuItems(Const.DAILY_REPORT_ID, context.getString(R.string.daily_report_button),R.drawable.dailyrep,true))
            return menuArrayList;
        }


        /**
         * Returns nothing and reports no failure, so a caller cannot tell whether any browser
         * opened.
         */
        fun openUrlInChrome(context: Context, url: String){
            // The outer catch swallows every exception, including an ActivityNotFoundException
            // thrown by the fallback when nothing can handle the plain url.
            try {
                // The inner try catches only ActivityNotFoundException, so that one case falls
                // through to the plain-url attempt.
                try {
                    // The url is placed into the query exactly as given, with no encoding.
                    val uri = Uri.parse("googlechrome://navigate?url=$url")
                    val i = Intent(Intent.ACTION_VIEW, uri)
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the context is not an
                    // Activity, such as an application or service context.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // If no installed app handles the googlechrome scheme, this throws
                    // ActivityNotFoundException, which moves control to the fallback below.
                    context.startActivity(i)
                } catch (e: ActivityNotFoundException) {
                    // Chrome is not installed
                    val uri =Uri.parse(url);
                    // The fallback is a plain ACTION_VIEW on the raw url, so the system picks
                    // whichever app handles that URI. If url is malformed or has no scheme, no
                    // handler may be found, and that failure is swallowed by the outer catch.
                    val i = Intent(Intent.ACTION_VIEW, uri)
                    // The flag is set again because the fallback builds a new Intent, and the
                    // earlier flag does not carry over.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(i)
                }
            } catch (e: Exception) {}
        }
    }
}
