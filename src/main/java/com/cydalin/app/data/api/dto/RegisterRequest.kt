/*
 * Bundles five sign-up fields, all required because none has a default.
 */
package com.cydalin.app.data.api.dto

data class RegisterRequest(
    val nombre: String,
    val username: String,
    val celular: String,
    val correo: String,
    val password: String,
)
