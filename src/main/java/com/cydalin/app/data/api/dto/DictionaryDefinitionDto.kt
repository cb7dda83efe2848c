/*
 * Pairs one word with its definition, both as non-null strings.
 */
package com.cydalin.app.data.api.dto

data class DictionaryDefinitionDto(
    val word: String,
    val definition: String
)
