package com.cydalin.app.ui.home

import com.cydalin.app.data.api.dto.DailyRoutineDto
import com.cydalin.app.data.repository.AppResult

/**
 * Passes the repository result through unchanged, so failures reach callers as AppResult.
 */
private suspend fun HomeViewModel.fetchDailyRoutines(): AppResult<List<DailyRoutineDto>> {
    return contentRepo.getDailyRoutines()
}
