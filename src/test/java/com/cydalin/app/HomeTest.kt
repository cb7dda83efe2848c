package com.cydalin.app

import com.cydalin.app.ui.home.HomeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class HomeTest : AppTest() {

    @Test
    fun homeListsTheDocumentsAndVideosAndADocumentOpensTheReader() {
        logIn()
        scrollToText("Esperanza en la prueba")
        scrollToText("Guia de oracion")
        clickText("Guia de oracion")
        waitForText("Estudiar con IA")
        // The reader fetched document 1 from its url and cached it under that id.
        waitFor { compose.activity.cacheDir.listFiles().orEmpty().any { it.name.startsWith("cydalin_html_1_") } }
    }

    @Test
    fun documentsStillShowFromTheCacheWhenTheBackendFails() {
        logIn()
        scrollToText("Guia de oracion")
        backend.backend.stop()
        val vm = newViewModel<HomeViewModel>()
        waitFor { !vm.state.value.isLoading }
        assertTrue(vm.state.value.documents.any { it.titulo == "Guia de oracion" })
        assertTrue(vm.state.value.videos.any { it.titulo == "Esperanza en la prueba" })
    }

    @Test
    fun aOneLetterSearchMakesNoCallAndARealOneListsResults() {
        logIn()
        val vm = newViewModel<HomeViewModel>()
        vm.search("g")
        assertTrue(requests("search_content").isEmpty())
        assertTrue(vm.state.value.searchResults.isEmpty())
        vm.search("guia")
        waitFor { vm.state.value.searchResults.isNotEmpty() }
        assertEquals("guia", requests("search_content").single().get("q").asString)
    }
}
