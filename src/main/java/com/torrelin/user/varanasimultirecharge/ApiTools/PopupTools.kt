/*
 * Shows one shared, non-cancellable progress dialog, and builds message dialogs from layouts that
 * hold txt_message and btn_ok. showProgressDialog and hideProgreesDialog share the static
 * progressDialog, so each show must be paired with a hide. The named popups differ only in the
 * layout they pass to show.
 */
package com.torrelin.user.varanasimultirecharge.ApiTools

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.torrelin.user.varanasimultirecharge.R

class PopupTools {

    companion object {
        /**
         * At most one progress dialog exists app-wide; it is null once hidden.
         */
        private var progressDialog: Dialog? = null

        fun showProgressDialog(activity: Activity) {
            // A second show while one is visible does nothing, so nested loads don't stack
            // spinners, and a single hide closes it for all of them.
            if (progressDialog?.isShowing == true) return
            progressDialog = Dialog(activity).apply {
                setContentView(R.layout.progress_dialog)
                setCancelable(false)
                show()
            }
        }

        fun hideProgreesDialog(activity: Activity) {
            if (progressDialog?.isShowing == true) progressDialog?.dismiss()
            // Cleared even when the dialog is not showing, so the next show builds a new Dialog on
            // whatever activity is current then.
            progressDialog = null
        }

        /** A dialog with the given layout showing the message in txt_message; its btn_ok closes it, then runs onOk. */
        fun show(activity: Activity, layout: Int, message: String, onOk: () -> Unit = {}) {
            val dialog = Dialog(activity)
            dialog.setContentView(layout)
            // The back key and outside taps don't close this dialog, so btn_ok is how it gets
            // dismissed and how onOk gets run.
            dialog.setCancelable(false)
            dialog.findViewById<TextView>(R.id.txt_message).text = message
            dialog.findViewById<Button>(R.id.btn_ok).setOnClickListener {
                // Dismissed first, so onOk runs with the dialog already closed.
                dialog.dismiss()
                onOk()
            }
            dialog.show()
            // A plain Dialog is only as wide as its widest view, which cuts the message; take the screen's width.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        /**
         * NoRecordPopup and Popup both use top_up and look the same. None of these wrappers passes
         * onOk, so pressing OK only closes the dialog.
         */
        fun NoRecordPopup(activity: Activity, message: String) = show(activity, R.layout.top_up, message)

        fun Popup(activity: Activity, message: String) = show(activity, R.layout.top_up, message)

        fun MemberAddPopup(activity: Activity, message: String) = show(activity, R.layout.add_member_topup, message)

        fun MemberAddPopupFailure(activity: Activity, message: String) =
            show(activity, R.layout.add_member_topup_failure, message)

        fun StockTransferPopUp(activity: Activity, message: String) = show(activity, R.layout.topupsuccess, message)

        fun StockTransferFailurePopUp(activity: Activity, message: String) = show(activity, R.layout.topupfail, message)

        fun DmrBenVerifyPopUp(activity: Activity, message: String) = show(activity, R.layout.user_verify, message)

        fun DmrPayAmountPopUp(activity: Activity, message: String) = show(activity, R.layout.topupsuccess, message)
    }
}
