/*
 * Collects the registration fields in local state and checks them before calling
 * AuthViewModel.register. Required fields and the password match are checked on the client. The
 * view model's loading flag swaps the button for a spinner, and its error or success text appears
 * below the fields. The private Field helper gives every input the same single-line, full-width
 * look, with masking for the two password fields.
 */
package com.cydalin.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cydalin.app.R
import com.cydalin.app.ui.theme.indigo600

@Composable
fun RegisterScreen(onBack: () -> Unit, vm: AuthViewModel = hiltViewModel()) {
    val state by vm.state.collectAsState()
    var nombre by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var celular by remember { mutableStateOf("") }
    var correo by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var confirm by remember { mutableStateOf("") }
    // Holds a string resource id; null means the last local check passed.
    var localError by remember { mutableStateOf<Int?>(null) }

    Column(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars).verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The view model's state is reset before going back.
            IconButton(onClick = { vm.clearState(); onBack() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.register_back_desc))
            }
            Text(stringResource(R.string.register_title), fontSize = 22.sp, fontWeight = FontWeight.Bold, color = indigo600)
        }
        Field(nombre, { nombre = it }, R.string.register_field_nombre, R.string.register_hint_nombre)
        Field(username, { username = it }, R.string.register_field_username, R.string.register_hint_username)
        // celular is the only field not checked for blankness, so it may be sent empty.
        Field(celular, { celular = it }, R.string.register_field_celular, R.string.register_hint_celular)
        Field(correo, { correo = it }, R.string.register_field_correo, R.string.register_hint_correo)
        // The two password fields pass no hint, so they show no placeholder.
        Field(password, { password = it }, R.string.register_field_password, null, secret = true)
        Field(confirm, { confirm = it }, R.string.register_field_confirm, null, secret = true)
        // A local validation error takes precedence over the view model's error.
        val message = localError?.let { stringResource(it) } ?: state.error
        if (message != null) Text(message, color = MaterialTheme.colorScheme.error)
        // The success text is shown alongside any error rather than in its place; it comes
        // straight from the view model.
        state.successMsg?.let { Text(it, color = indigo600) }
        if (state.isLoading) {
            CircularProgressIndicator(color = indigo600)
        } else {
            // The click handler writes localError and then reads it back in the same call. A state
            // write is visible at once, so register runs only when the checks just passed, and
            // confirm is passed along too.
            Button(
                onClick = {
                    localError = when {
                        // The checks run in order, so only the first failing one is reported. With
                        // every required field filled but password "abc" and confirm "abd", the
                        // result is the mismatch message. With a blank correo, it is the fields
                        // message whatever the passwords are.
                        nombre.isBlank() || username.isBlank() || correo.isBlank() || password.isBlank() -> R.string.error_register_fields
                        password != confirm -> R.string.error_passwords_mismatch
                        else -> null
                    }
                    if (localError == null) vm.register(nombre, username, celular, correo, password, confirm)
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.register_button)) }
        }
    }
}

@Composable
private fun Field(value: String, onChange: (String) -> Unit, label: Int, hint: Int?, secret: Boolean = false) {
    // hint?.let yields a placeholder lambda only when a hint id is given; a null hint leaves the
    // slot empty.
    OutlinedTextField(
        value = value, onValueChange = onChange, singleLine = true, modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(label)) },
        placeholder = hint?.let { { Text(stringResource(it)) } },
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
    )
}
