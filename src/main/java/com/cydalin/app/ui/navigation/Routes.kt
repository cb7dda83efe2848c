/*
 * Names the app's navigation destinations; READER and VIDEO_PLAYER are placeholder patterns that
 * reader and videoPlayer fill with form-encoded values.
 */
package com.cydalin.app.ui.navigation

import java.net.URLEncoder

object Routes {
    const val LOGIN    = "login"
    const val REGISTER = "register"
    const val HOME     = "home"
    const val SERMONS  = "sermons"
    const val VIDEOS   = "videos"
    const val READER       = "reader/{docId}/{title}/{url}/{coverUrl}"
    const val VIDEO_PLAYER = "video_player/{videoId}/{title}?url={url}"

    /**
     * Encoding turns '/' into %2F and spaces into '+', which keeps each value inside one path
     * segment, and a null coverUrl becomes an empty segment.
     */
    fun reader(docId: Int, title: String, url: String, coverUrl: String?) =
        "reader/$docId/${URLEncoder.encode(title, "UTF-8")}/${URLEncoder.encode(url, "UTF-8")}/${URLEncoder.encode(coverUrl ?: "", "UTF-8")}"

    fun videoPlayer(videoId: Int, title: String, url: String) =
        "video_player/$videoId/${URLEncoder.encode(title, "UTF-8")}?url=${URLEncoder.encode(url, "UTF-8")}"
}
