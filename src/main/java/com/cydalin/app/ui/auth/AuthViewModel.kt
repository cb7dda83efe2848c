/*
 * Drives login and registration: each call validates input locally, then runs the repository call
 * in viewModelScope and publishes the outcome as a fresh AuthUiState on one StateFlow. A
 * successful login also starts background sync, and the remembered login username lives in
 * SessionManager.
 */
package com.cydalin.app.ui.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydalin.app.data.local.SessionManager
import com.cydalin.app.data.repository.AppResult
import com.cydalin.app.data.repository.AuthRepository
import com.cydalin.app.data.sync.AppSyncScheduler
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepo: AuthRepository,
    private val session: SessionManager,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    /**
     * Every update replaces the whole state, so a new loading or error state drops any earlier
     * message or success flag.
     */
    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    fun login(username: String, password: String) {
        // Blank input such as "  " fails fast without launching a coroutine.
        if (username.isBlank() || password.isBlank()) {
            _state.value = AuthUiState(error = "Completa usuario y contrasena")
            return
        }
        viewModelScope.launch {
            _state.value = AuthUiState(isLoading = true)
            // Only the username is trimmed; the password is passed exactly as typed.
            when (val r = authRepo.login(username.trim(), password)) {
                is AppResult.Success -> {
                    // Sync starts only after a successful login: periodic work first, then an
                    // immediate run.
                    AppSyncScheduler.schedulePeriodic(appContext)
                    AppSyncScheduler.triggerNow(appContext)
                    _state.value = AuthUiState(success = true)
                }
                is AppResult.Error -> _state.value = AuthUiState(error = r.message)
            }
        }
    }

    fun register(
        nombre: String, username: String, celular: String,
        correo: String, password: String, confirmPassword: String
    ) {
        // The phone number is optional; it is still trimmed and sent, possibly empty.
        if (nombre.isBlank() || username.isBlank() || correo.isBlank() || password.isBlank()) {
            _state.value = AuthUiState(error = "Completa los campos obligatorios")
            return
        }
        // Compared untrimmed, so "abc " and "abc" count as different.
        if (password != confirmPassword) {
            _state.value = AuthUiState(error = "Las contrasenas no coinciden")
            return
        }
        viewModelScope.launch {
            _state.value = AuthUiState(isLoading = true)
            when (val r = authRepo.register(nombre.trim(), username.trim(), celular.trim(), correo.trim(), password)) {
                is AppResult.Success -> _state.value = AuthUiState(success = true, successMsg = r.data)
                is AppResult.Error -> _state.value = AuthUiState(error = r.message)
            }
        }
    }

    fun clearState() { _state.value = AuthUiState() }

    /**
     * Yields "" when nothing is saved, so callers never get null.
     */
    fun getSavedUsername() = session.savedLoginUsername.orEmpty()

    fun setSavedUsername(username: String, remember: Boolean) {
        // Unchecking remember clears any previously saved name.
        session.savedLoginUsername = if (remember) username.trim() else null
    }
}
