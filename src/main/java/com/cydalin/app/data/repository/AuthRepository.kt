package com.cydalin.app.data.repository

import com.cydalin.app.data.api.ApiService
import com.cydalin.app.data.api.dto.LoginRequest
import com.cydalin.app.data.api.dto.RegisterRequest
import com.cydalin.app.data.local.SessionManager
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repositorio de autenticación: traduce respuestas de la API a [AppResult],
 * guarda el token y los datos del usuario en la sesión y cierra sesión
 * limpiándola.
 */
@Singleton
class AuthRepository @Inject constructor(
    private val api: ApiService,
    private val session: SessionManager
) {

    suspend fun register(
        nombre: String, username: String, celular: String, correo: String, password: String
    ): AppResult<String> {
        // Any thrown exception becomes an Error with a connection message, so callers only handle
        // AppResult.
        return try {
            val res = api.register(RegisterRequest(nombre, username, celular, correo, password))
            // Success needs both a 2xx status and success == true in the body; a 2xx with success
            // false is an error.
            if (res.isSuccessful && res.body()?.success == true) {
                AppResult.Success(res.body()?.message ?: "Registro exitoso")
            } else {
                AppResult.Error(res.body()?.message ?: "Error al registrar")
            }
        } catch (e: Exception) {
            // Error de red: lo informamos sin propagar la excepción a la UI.
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    /**
     * Session is written only when status, success flag and data all hold; otherwise nothing is
     * stored.
     */
    suspend fun login(username: String, password: String): AppResult<Unit> {
        return try {
            val res = api.login(LoginRequest(username, password))
            val auth = res.body()?.data
            if (res.isSuccessful && res.body()?.success == true && auth != null) {
                // Token is stored before the user fields; a throw here still ends as Error,
                // possibly after a partial write.
                session.token = auth.token
                session.userName = auth.user.username
                session.userNombre = auth.user.nombre
                AppResult.Success(Unit)
            } else {
                AppResult.Error(res.body()?.message ?: "Usuario o contrasena incorrectos")
            }
        } catch (e: Exception) {
            AppResult.Error("Sin conexion: ${e.message}")
        }
    }

    /**
     * The remote call comes first because it needs the bearer still in session; clear() runs even
     * if it throws.
     */
    suspend fun logout() {
        try {
            api.logout(session.bearer())
        } catch (e: Exception) {
            // Aunque falle la invalidación remota, cerramos la sesión local.
        }
        session.clear()
    }
}
