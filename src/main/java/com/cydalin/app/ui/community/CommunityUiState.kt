/*
 * An immutable snapshot of the community screen; every change makes a copy.
 */
package com.cydalin.app.ui.community

import com.cydalin.app.data.api.dto.CommunityPost
import com.cydalin.app.data.api.dto.Conversation
import com.cydalin.app.data.api.dto.ReadingGroup
import com.cydalin.app.data.api.dto.UserProfile

/**
 * Every field has a default, so CommunityUiState() is the idle, empty starting state.
 */
data class CommunityUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val feed: List<CommunityPost> = emptyList(),
    val conversations: List<Conversation> = emptyList(),
    val groups: List<ReadingGroup> = emptyList(),
    val profile: UserProfile? = null,
)
