/*
 * One chat bubble: its role, "user" or "mentor" in AulaViewModel, and its text.
 */
package com.cydalin.app.ui.aula

data class ChatEntry(val role: String, val text: String)
