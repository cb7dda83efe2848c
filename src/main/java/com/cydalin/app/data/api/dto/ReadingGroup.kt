/*
 * Describes a reading group; Gson maps the snake_case JSON keys to the annotated camelCase
 * properties.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class ReadingGroup(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    @SerializedName("member_count") val memberCount: Int = 0,
    @SerializedName("current_book") val currentBook: String? = null,
    @SerializedName("is_member") val isMember: Boolean = false,
)
