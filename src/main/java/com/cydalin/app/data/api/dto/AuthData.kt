/*
 * Holds the token and user carried in AuthResponse's nullable data field.
 */
package com.cydalin.app.data.api.dto

data class AuthData(
    val token: String,
    val user: UserDto,
)
