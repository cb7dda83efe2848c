package com.cydalin.app.ui.home

import com.cydalin.app.data.api.dto.AudioSessionDto
import com.cydalin.app.data.repository.AppResult

/**
 * Passes the repository result through unchanged, so failures reach callers as AppResult.
 */
private suspend fun HomeViewModel.fetchAudioSessions(): AppResult<List<AudioSessionDto>> {
    return contentRepo.getAudioSessions()
}
