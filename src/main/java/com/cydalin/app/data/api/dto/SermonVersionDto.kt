/*
 * Metadata of one sermon version: id, version number, change note and creation timestamp string.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class SermonVersionDto(
    val id: Long,
    val version: Int = 1,
    @SerializedName("change_note") val changeNote: String = "",
    @SerializedName("created_at") val createdAt: String = ""
)
