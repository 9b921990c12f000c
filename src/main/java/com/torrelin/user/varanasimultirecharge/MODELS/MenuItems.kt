/*
 * One menu entry: id, label, drawable resource icon and flag.
 */
package com.torrelin.user.varanasimultirecharge.MODELS

import androidx.annotation.DrawableRes

data class MenuItems(val id: Int, val label: String, @DrawableRes val icon: Int, val flag: Boolean)
