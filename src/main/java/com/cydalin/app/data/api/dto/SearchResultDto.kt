/*
 * Represents one search hit; type, id and title have no defaults, while the rest fall back to
 * empty strings or a null cover URL.
 */
package com.cydalin.app.data.api.dto

import com.google.gson.annotations.SerializedName

data class SearchResultDto(
    val type: String,
    val id: Int,
    val title: String,
    val subtitle: String = "",
    val description: String = "",
    val url: String = "",
    @SerializedName("cover_url") val coverUrl: String? = null,
)
