/*
 * One sermon record with metadata, an optional structured body and a separate sermonText string.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class SermonDto(
    val id: Long,
    val title: String = "",
    @SerializedName("input_text") val inputText: String = "",
    @SerializedName("base_scripture") val baseScripture: String = "",
    val status: String = "generated",
    val version: Int = 1,
    @SerializedName("created_at") val createdAt: String = "",
    @SerializedName("updated_at") val updatedAt: String = "",
    val sermon: SermonBodyDto? = null,
    @SerializedName("sermon_text") val sermonText: String = ""
)
