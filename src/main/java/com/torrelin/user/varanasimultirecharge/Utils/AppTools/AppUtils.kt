package com.torrelin.user.varanasimultirecharge.Utils.AppTools

/**
 * App-wide settings held as const strings, so each value is inlined into the code that reads it at
 * compile time.
 */
class AppUtils {
    companion object {

        const val mobile1 = "5550100000"
        const val mobile2 = ""
        const val email = "support@mail.example"
        // 1-> True
        const val autoOperatorSelector = "1"


        // 1-> Budget Plan
        const val OfferPlan = "1"


        // 1-> showing dynamic banners else STV Banners on home page
        const val isDynamicBanners = "1"

        /**
         * Flags here hold "1" or "0" as text rather than Boolean, so any check on them compares
         * strings.
         */
        const val isDynamicNotificationEnable = "0"

        const val isHeavyRefreshEnable = "0"

        // 1 -> Signup ,  0 -> Login
        const val signupOption = "1"


        // 1 -> Enable MPIN ,  0 -> Disable
        const val mPinOption = "1"

        // 1 -> Show Confirm pin Dialog before Recharge ,  0 -> Disable
        const val rechargeConfirmationOption = "0"

        const val isDynamicBottomBanners = "0"

        const val isSTV = "0"

    }
}
