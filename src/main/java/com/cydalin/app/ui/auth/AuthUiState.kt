/*
 * Snapshot of an auth screen: loading, error text, success and its message.
 */
package com.cydalin.app.ui.auth

data class AuthUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val success: Boolean = false,
    val successMsg: String? = null
)
