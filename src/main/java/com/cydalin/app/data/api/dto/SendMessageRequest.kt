/*
 * Request body naming the recipient (sent as JSON key to_user) and the message content.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class SendMessageRequest(
    @SerializedName("to_user") val toUser: String,
    val content: String
)
