/*
 * Response with a success flag and a message that may be null.
 */
package com.cydalin.app.data.api.dto

data class SimpleResponse(
    val success: Boolean,
    val message: String?
)
