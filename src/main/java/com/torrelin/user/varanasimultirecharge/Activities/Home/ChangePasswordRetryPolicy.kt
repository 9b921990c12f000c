package com.torrelin.user.varanasimultirecharge.Activities.Home

import com.android.volley.DefaultRetryPolicy

/** One attempt with a 20 s timeout: a password change is not sent twice. */
class ChangePasswordRetryPolicy : DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
