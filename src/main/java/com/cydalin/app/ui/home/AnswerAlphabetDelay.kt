package com.cydalin.app.ui.home

import kotlinx.coroutines.delay

/**
 * Waits longer after a wrong answer (900 ms vs 500 ms) before advancing.
 */
private suspend fun answerAlphabetDelay(isCorrect: Boolean, model: HomeViewModel) {
    delay(if (isCorrect) 500L else 900L)
    model.moveAlphabetToNext()
}
