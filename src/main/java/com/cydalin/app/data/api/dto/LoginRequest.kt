/*
 * Holds one username and password pair for a login request.
 */
package com.cydalin.app.data.api.dto

data class LoginRequest(
    val username: String,
    val password: String,
)
