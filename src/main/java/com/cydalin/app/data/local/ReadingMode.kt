/*
 * Lists the reading modes that ReaderPreferences stores by their names.
 */
package com.cydalin.app.data.local

enum class ReadingMode { LIGHT, DARK, SEPIA }
