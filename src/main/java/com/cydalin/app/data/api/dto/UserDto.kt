/*
 * Carries a user's numeric id and three text fields as immutable values.
 */
package com.cydalin.app.data.api.dto

data class UserDto(
    val id: Int,
    val nombre: String,
    val username: String,
    val correo: String
)
