/*
 * Summarises one conversation with another user, mapping snake_case JSON keys. Unread defaults to
 * zero and the text fields default to empty strings.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class Conversation(
    @SerializedName("other_user") val otherUser: String = "",
    @SerializedName("other_name") val otherName: String = "",
    @SerializedName("last_message") val lastMessage: String = "",
    @SerializedName("last_at") val lastAt: String = "",
    val unread: Int = 0,
)
