package com.cydalin.app.data.repository

import com.cydalin.app.data.api.dto.DocumentDto
import java.io.File
import java.io.FileOutputStream
import okhttp3.Request

// Devuelve la ruta local del documento descargado, o null si no se permite o falla la descarga.
internal suspend fun ContentRepository.downloadDocumentIfAllowedBody(dto: DocumentDto): String? {
    if (!dto.permitirDescarga || dto.url.isBlank()) return null
    return runCatching {
        // Extensión tomada de la url sin query; si falta o no son 2 a 5 alfanuméricos se usa html.
        // Ejemplo: ".../guia.pdf?t=1" da "pdf".
        val ext = dto.url
            .substringBefore('?')
            .substringAfterLast('.', missingDelimiterValue = "html")
            .ifBlank { "html" }
            .takeIf { it.matches(Regex("[A-Za-z0-9]{2,5}")) } ?: "html"
        val dir = File(context.filesDir, "offline_documents").apply { mkdirs() }
        val file = File(dir, "document_${dto.id}.$ext")
        // Un archivo ya descargado y no vacío se reutiliza sin volver a pedirlo a la red.
        if (file.exists() && file.length() > 0L) return@runCatching file.absolutePath
        val request = Request.Builder()
            .url(dto.url)
            .header("Authorization", session.bearer())
            .build()
        okHttpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return@runCatching null
            val body = response.body ?: return@runCatching null
            // Una copia cortada por la red se borra, para que no se reutilice como copia offline.
            runCatching { FileOutputStream(file).use { output -> body.byteStream().copyTo(output) } }
                .onFailure { file.delete() }.getOrThrow()
            // Si la copia quedó vacía se devuelve null, aunque el archivo vacío se queda en disco.
            file.takeIf { file.length() > 0L }?.absolutePath
        }
    }.getOrNull()
}
