/*
 * Holds the result of a phone check: an optional supplier and an optional list of top-up options
 * with amounts and display names.
 */
package com.rensanix.loong.module.livingPayment.model.bean

data class CheckPhoneBean(
    val supplier: String? = null,
    val list: List<CheckPhoneList>? = null
) {
    data class CheckPhoneList(
        val top_up_money: Double,
        val discount_amount: Double,
        val ext_tag: String,
        val supplier: String,
        val type: String,
        val display_name: String,
        val moneyCNY: Double
    )
}
