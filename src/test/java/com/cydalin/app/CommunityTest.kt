/*
 * Drives the community screen and CommunityViewModel against the test backend. It checks three
 * things: a post typed into the feed appears there and goes out as create_post; a like changes the
 * flag and the count at once and survives a failed call; joining a group flips membership before
 * join_group is sent. The view-model tests wait for the feed or the groups to load first, because
 * the actions target items by id.
 */
package com.cydalin.app

import com.cydalin.app.ui.community.CommunityViewModel
import org.junit.Assert.assertEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextInput
import org.junit.Test

class CommunityTest : AppTest() {

    @Test
    fun theFeedShowsAndAPublishedPostAppears() {
        logIn()
        clickText("Red")
        waitForText("Hoy el capitulo 2 me animo mucho")
        compose.onNode(hasSetTextAction()).performTextInput("Gracias por orar por mi familia")
        clickText("Publicar")
        // The matcher leaves out the text field, which may still hold the typed words, so only the
        // published post in the feed can end the wait.
        waitFor { compose.onAllNodes(hasText("Gracias por orar por mi familia") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Gracias por orar por mi familia", requests("create_post").single().get("content").asString)
    }

    @Test
    fun aLikeTogglesAndAFailingLikeReverts() {
        logIn()
        val vm = newViewModel<CommunityViewModel>()
        waitFor { vm.state.value.feed.isNotEmpty() }
        vm.likePost(1)
        // The values are read right after the call, so the like is applied to state without
        // waiting for any request.
        assertEquals(true to 4, vm.state.value.feed.single().let { it.isLiked to it.likes })
        waitFor { requests("like_post").isNotEmpty() }
        // With the backend stopped, the second like first unlikes post 1 and the failed call then
        // restores it. Waiting for isLiked to turn true again and finding 4 likes shows the
        // revert.
        backend.backend.stop()
        vm.likePost(1)
        waitFor { vm.state.value.feed.single().isLiked }
        assertEquals(4, vm.state.value.feed.single().likes)
    }

    @Test
    fun joiningAGroupFlipsMembership() {
        logIn()
        val vm = newViewModel<CommunityViewModel>()
        waitFor { vm.state.value.groups.isNotEmpty() }
        vm.joinGroup(2)
        // Group 2 is a member as soon as the call returns; the request with group_id 2 is checked
        // afterwards.
        assertEquals(true, vm.state.value.groups.first { it.id == 2 }.isMember)
        waitFor { requests("join_group").isNotEmpty() }
        assertEquals(2, requests("join_group").single().get("group_id").asInt)
    }
}
