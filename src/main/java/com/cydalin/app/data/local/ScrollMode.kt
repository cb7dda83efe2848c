/*
 * Lists the scroll modes that ReaderPreferences persists by their enum names.
 */
package com.cydalin.app.data.local

enum class ScrollMode { HORIZONTAL, VERTICAL }
