package com.cydalin.app.ui.home

import com.cydalin.app.data.api.dto.VideoDto
import com.cydalin.app.data.repository.AppResult

/**
 * Passes the repository result through unchanged, so failures reach callers as AppResult.
 */
private suspend fun HomeViewModel.fetchVideos(): AppResult<List<VideoDto>> {
    return contentRepo.getVideos()
}
