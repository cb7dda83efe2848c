/*
 * Drives a VideoPlayerViewModel bound to a video after logging in, and checks its ui state. The
 * tests cover votes, comments and their replies, the per-session comment limit and the switch to
 * another video. Each test acts on the view model and then polls with waitFor, since the results
 * arrive asynchronously from the stub backend.
 */
package com.cydalin.app

import androidx.lifecycle.viewModelScope
import com.cydalin.app.ui.companion.SafetyPolicy
import com.cydalin.app.ui.videos.VideoPlayerViewModel
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class VideoPlayerTest : AppTest() {
    private lateinit var vm: VideoPlayerViewModel
    private val ui get() = vm.ui.value

    @Before
    fun openVideo() {
        logIn()
        vm = newViewModel()
        vm.bindVideo(1, "Esperanza en la prueba")
        // Binding counts one view, so this wait shows the first load has arrived before any test
        // acts.
        waitFor { ui.views == 1 }
    }

    /** Sends a comment and waits out the reply's pause. */
    private fun comment(text: String) {
        vm.sendComment(text)
        // Waiting first for the send to start, or for a notice refusing it, keeps the second wait
        // from passing before sending has begun.
        waitFor { ui.isSending || ui.notice != null }
        waitFor { !ui.isSending }
    }

    @Test
    fun aLikeThenADislikeMovesTheVoteAndTheCounts() {
        vm.onLike()
        waitFor { ui.userVote == 1 }
        assertEquals(1 to 0, ui.likes to ui.dislikes)
        vm.onDislike()
        waitFor { ui.userVote == -1 }
        // A dislike after a like both adds the dislike and takes back the like, so 1 to 0 becomes
        // 0 to 1.
        assertEquals(0 to 1, ui.likes to ui.dislikes)
    }

    @Test
    fun aCommentGetsAStoredReply() {
        comment("Me dio esperanza en la prueba")
        waitFor { ui.comments.size == 2 }
        // Newest first: the reply above the comment it answers.
        assertEquals(listOf("assistant", "user"), ui.comments.map { it.role })
        assertTrue(ui.comments[0].message.startsWith("Te escucho"))
        // One comment out of the three allowed per session leaves 2.
        assertEquals(2, ui.remaining)
    }

    @Test
    fun aSecondTapWhileSendingStoresNoSecondComment() {
        // This call is not awaited, so the next one arrives while it is still sending and must be
        // dropped.
        vm.sendComment("Gracias")
        comment("Gracias")
        assertEquals(1, ui.comments.count { it.role == "user" })
        assertEquals(2, ui.remaining)
    }

    @Test
    fun bindingAnotherVideoShowsItsCountsAndStopsWatchingTheFirst() {
        vm.onLike()
        waitFor { ui.userVote == 1 }
        vm.bindVideo(2, "Otro video")
        // The new video starts with one view and no vote from this user, since the like was on
        // video 1.
        waitFor { ui.views == 1 && ui.userVote == 0 }
        // One collector for the counts and one for the comments: the first video's are gone.
        waitFor { vm.viewModelScope.coroutineContext[Job]!!.children.count() == 2 }
    }

    @Test
    fun aCrisisCommentGetsTheEmergencyText() {
        comment("me quiero morir")
        waitFor { ui.comments.size == 2 }
        assertEquals(SafetyPolicy().emergencyMessage(), ui.comments[0].message)
        // The emergency text is produced without a companion_chat request reaching the backend.
        assertTrue(requests("companion_chat").isEmpty())
    }

    @Test
    fun theFourthCommentInASessionIsRefused() {
        repeat(3) { comment("Gracias ${it + 1}") }
        comment("Gracias 4")
        // Three comments use up the allowance, so the fourth leaves 0 remaining, shows a notice
        // naming the limit and adds no user comment.
        assertEquals(0, ui.remaining)
        assertTrue(ui.notice!!.contains("3 comentarios"))
        assertEquals(3, ui.comments.count { it.role == "user" })
    }
}
