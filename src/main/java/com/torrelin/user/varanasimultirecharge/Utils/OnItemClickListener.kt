/*
 * Callback that hands back a chosen item's name and id.
 */
package com.torrelin.user.varanasimultirecharge.Utils

interface OnItemClickListener {
    fun getSelectedValue(name: String, id: Int)
}
