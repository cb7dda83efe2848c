/*
 * Builds the app's navigation host, with one composable destination per route in Routes. The
 * destinations are wired through callbacks that call navigate or popBackStack on a single
 * remembered NavController. Routes.reader and Routes.videoPlayer build the paths, and the reader
 * and video destinations read them back as typed arguments, URL-decoding the string ones. The
 * reader destination picks the PDF reader or the HTML reader from the document URL.
 */
package com.cydalin.app.ui.navigation

import java.net.URLDecoder
import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.cydalin.app.ui.auth.LoginScreen
import com.cydalin.app.ui.auth.RegisterScreen
import com.cydalin.app.ui.home.HomeScreen
import com.cydalin.app.ui.htmlreader.HtmlReaderScreen
import com.cydalin.app.ui.reader.ReaderScreen
import com.cydalin.app.ui.sermons.SermonComposerScreen
import com.cydalin.app.ui.videos.VideoPlayerScreen
import com.cydalin.app.ui.videos.VideoScreen

@Composable
fun NavGraph(startDestination: String) {
    val nav = rememberNavController()
    // Kept in one lambda so Home opens every document through the same route builder.
    val openReader: (Int, String, String, String?) -> Unit = { id, title, url, cover -> nav.navigate(Routes.reader(id, title, url, cover)) }
    NavHost(navController = nav, startDestination = startDestination) {
        composable(Routes.LOGIN) {
            LoginScreen(
                onLoggedIn = { nav.navigate(Routes.HOME) { popUpTo(Routes.LOGIN) { inclusive = true } } },
                onGoRegister = { nav.navigate(Routes.REGISTER) },
            )
        }
        composable(Routes.REGISTER) { RegisterScreen(onBack = { nav.popBackStack() }) }
        composable(Routes.HOME) {
            HomeScreen(
                onOpenReader = openReader,
                onOpenVideo = { nav.navigate(Routes.videoPlayer(it.id, it.titulo, it.youtubeUrl)) },
                onOpenVideos = { nav.navigate(Routes.VIDEOS) },
                onLogout = { nav.navigate(Routes.LOGIN) { popUpTo(Routes.HOME) { inclusive = true } } },
            )
        }
        composable(Routes.VIDEOS) {
            VideoScreen(onBack = { nav.popBackStack() }, onOpenVideo = { nav.navigate(Routes.videoPlayer(it.id, it.titulo, it.youtubeUrl)) })
        }
        composable(Routes.SERMONS) { SermonComposerScreen(onBack = { nav.popBackStack() }) }
        composable(
            Routes.READER,
            arguments = listOf(
                navArgument("docId") { type = NavType.IntType },
                navArgument("title") { type = NavType.StringType },
                navArgument("url") { type = NavType.StringType },
                navArgument("coverUrl") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { entry ->
            val args = entry.arguments!!
            // URLDecoder turns "+" into a space, so a literal "+" in the URL survives only if it
            // was encoded as %2B.
            val url = URLDecoder.decode(args.getString("url").orEmpty(), "UTF-8")
            val title = URLDecoder.decode(args.getString("title").orEmpty(), "UTF-8")
            // The query string is ignored when checking the extension: ".../a.PDF?v=2" opens
            // ReaderScreen, while ".../a.html" or a URL with no extension opens HtmlReaderScreen.
            if (url.substringBefore('?').endsWith(".pdf", ignoreCase = true)) {
                ReaderScreen(documentId = args.getInt("docId"), documentUrl = url, title = title, onBack = { nav.popBackStack() })
            } else {
                // A blank cover, including the default "", is passed on as null.
                val cover = URLDecoder.decode(args.getString("coverUrl").orEmpty(), "UTF-8").ifBlank { null }
                HtmlReaderScreen(documentId = args.getInt("docId"), documentUrl = url, title = title, coverUrl = cover, onBack = { nav.popBackStack() })
            }
        }
        composable(
            Routes.VIDEO_PLAYER,
            arguments = listOf(
                navArgument("videoId") { type = NavType.IntType },
                navArgument("title") { type = NavType.StringType },
                navArgument("url") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { entry ->
            val args = entry.arguments!!
            VideoPlayerScreen(
                videoId = args.getInt("videoId"),
                title = URLDecoder.decode(args.getString("title").orEmpty(), "UTF-8"),
                url = URLDecoder.decode(args.getString("url").orEmpty(), "UTF-8"),
                onBack = { nav.popBackStack() },
            )
        }
    }
}
