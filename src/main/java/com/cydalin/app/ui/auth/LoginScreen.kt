/*
 * Shows the login form and drives AuthViewModel. The username starts from the saved value, and the
 * remember checkbox starts ticked when one was saved. Pressing the button checks both fields
 * locally and then calls login. When the view model's state reports success, an effect stores or
 * clears the saved username, resets the state and navigates on. Errors come from two sources: a
 * local resource id for empty fields and the view model's message, with the local one shown first.
 */
package com.cydalin.app.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.cydalin.app.R
import com.cydalin.app.ui.theme.indigo600

@Composable
fun LoginScreen(
    onLoggedIn: () -> Unit,
    onGoRegister: () -> Unit,
    vm: AuthViewModel = hiltViewModel(),
) {
    val state by vm.state.collectAsState()
    var username by remember { mutableStateOf(vm.getSavedUsername()) }
    // These use remember, not rememberSaveable, so the values reset when the activity is
    // recreated; the username is then read again from the saved value.
    var password by remember { mutableStateOf("") }
    var rememberUser by remember { mutableStateOf(username.isNotBlank()) }
    // Holds a string resource id rather than text; it is resolved with stringResource during
    // composition.
    var localError by remember { mutableStateOf<Int?>(null) }

    // Keyed on success, so the effect reruns whenever the flag changes, and its body acts only
    // when the flag is true. It stores the username choice, then clears the state, then leaves the
    // screen.
    LaunchedEffect(state.success) {
        if (state.success) {
            vm.setSavedUsername(username, rememberUser)
            vm.clearState()
            onLoggedIn()
        }
    }

    Column(
        Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.systemBars).verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(painterResource(R.drawable.logo), contentDescription = stringResource(R.string.login_logo_desc), modifier = Modifier.size(88.dp))
        Text(stringResource(R.string.app_tagline), fontSize = 13.sp)
        Text(stringResource(R.string.login_title), fontSize = 24.sp, fontWeight = FontWeight.Bold, color = indigo600)
        OutlinedTextField(
            value = username, onValueChange = { username = it }, singleLine = true,
            label = { Text(stringResource(R.string.login_label_username)) }, modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = password, onValueChange = { password = it }, singleLine = true,
            label = { Text(stringResource(R.string.login_label_password)) }, modifier = Modifier.fillMaxWidth(),
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        )
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            Checkbox(checked = rememberUser, onCheckedChange = { rememberUser = it })
            Text(stringResource(R.string.login_remember))
        }
        // The local validation error takes precedence over the view model's error. For example,
        // after a server error, pressing the button with an empty password replaces that message
        // with the required-fields text.
        val message = localError?.let { stringResource(it) } ?: state.error
        if (message != null) Text(message, color = MaterialTheme.colorScheme.error)
        // While loading, a spinner replaces the button, so login cannot be pressed again until the
        // state changes.
        if (state.isLoading) {
            CircularProgressIndicator(color = indigo600)
        } else {
            // isBlank treats input made only of whitespace as empty.
            Button(
                onClick = {
                    if (username.isBlank() || password.isBlank()) {
                        localError = R.string.error_fields_required
                    } else {
                        localError = null
                        // Clearing localError first lets a server error from this attempt show
                        // through; the values are sent as typed, untrimmed.
                        vm.login(username, password)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.login_button)) }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.login_no_account))
            // The view model's state is reset before navigating away.
            TextButton(onClick = { vm.clearState(); onGoRegister() }) { Text(stringResource(R.string.login_go_register)) }
        }
    }
}
