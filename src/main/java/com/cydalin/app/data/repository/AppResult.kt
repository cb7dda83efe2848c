package com.cydalin.app.data.repository

/**
 * Resultado genérico para operaciones remotas: o llega data, o un mensaje
 * de error listo para mostrar.
 */
sealed class AppResult<out T> {
    /**
     * Error uses Nothing so it fits any AppResult<T> through covariance.
     */
    data class Success<T>(val data: T) : AppResult<T>()
    data class Error(val message: String) : AppResult<Nothing>()
}
