/*
 * Holds the community screen's state and drives the ApiService calls behind it: the feed,
 * conversations, groups, profile, posting, likes and group membership. Each action launches a
 * coroutine in viewModelScope, gets a bearer token from SessionManager, and writes its result into
 * one CommunityUiState through update. Construction calls loadAll, which starts four independent
 * loads that may finish in any order. Each load writes only its own field. Likes and group joins
 * change local state first and flip it back on failure. Posting reports success through a one-shot
 * SharedFlow and then reloads the feed.
 */
package com.cydalin.app.ui.community

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cydalin.app.data.api.ApiService
import com.cydalin.app.data.api.dto.CreatePostRequest
import com.cydalin.app.data.local.SessionManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.json.JSONObject

@HiltViewModel
class CommunityViewModel @Inject constructor(
    private val api: ApiService,
    private val session: SessionManager
) : ViewModel() {

    /**
     * Every writer goes through update, so the concurrent loads each replace only their own field
     * and don't overwrite one another.
     */
    private val _state = MutableStateFlow(CommunityUiState())
    val state: StateFlow<CommunityUiState> = _state.asStateFlow()

    // One-shot event: emitted once per successfully published post.
    private val _postCreated = MutableSharedFlow<Unit>()
    /**
     * With no replay or buffer, an emit made while nothing is collecting is dropped, so the screen
     * must be collecting before a post succeeds.
     */
    val postCreated: SharedFlow<Unit> = _postCreated.asSharedFlow()

    init { loadAll() }

    /**
     * Each call launches its own coroutine and returns at once, so the four requests run
     * concurrently with no set completion order.
     */
    fun loadAll() {
        loadFeed()
        loadConversations()
        loadGroups()
        loadProfile()
    }

    fun loadFeed() {
        viewModelScope.launch {
            // Clearing error here also clears an error left by an earlier createPost.
            _state.update { it.copy(isLoading = true, error = null) }
            try {
                val token = session.bearer()
                val response = api.getCommunityFeed(token)
                if (response.isSuccessful) {
                    val posts = response.body()?.data ?: emptyList()
                    _state.update { it.copy(feed = posts, isLoading = false) }
                } else {
                    // An error status empties the feed but leaves error null, so only the
                    // exception path gives the screen a message.
                    _state.update { it.copy(feed = emptyList(), isLoading = false) }
                }
            } catch (e: Exception) {
                // A thrown exception also leaves an empty feed, and says why.
                _state.update { it.copy(feed = emptyList(), isLoading = false, error = "Sin conexion: no se pudo cargar el feed.") }
            }
        }
    }

    /**
     * Failures here are swallowed and keep whatever conversations were already in state, unlike
     * loadFeed, which empties its list.
     */
    private fun loadConversations() {
        viewModelScope.launch {
            try {
                val token = session.bearer()
                val response = api.getConversations(token)
                if (response.isSuccessful) {
                    _state.update { it.copy(conversations = response.body()?.data ?: emptyList()) }
                }
            } catch (_: Exception) {}
        }
    }

    private fun loadGroups() {
        viewModelScope.launch {
            try {
                val token = session.bearer()
                val response = api.getGroups(token)
                if (response.isSuccessful) {
                    _state.update { it.copy(groups = response.body()?.data ?: emptyList()) }
                }
            } catch (_: Exception) {}
        }
    }

    private fun loadProfile() {
        viewModelScope.launch {
            try {
                val token = session.bearer()
                val response = api.getProfile(token)
                if (response.isSuccessful) {
                    // A successful response with no body or data sets profile to null.
                    _state.update { it.copy(profile = response.body()?.data) }
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Publicar un nuevo post en el feed de comunidad.
     *
     * Si el servidor lo acepta, se emite [postCreated] y se recarga el feed;
     * si no, se deja el mensaje de error en el estado.
     */
    fun createPost(content: String, documentId: Int? = null, page: Int? = null) {
        viewModelScope.launch {
            _state.update { it.copy(error = null) }
            try {
                val token = session.bearer()
                val response = api.createPost(
                    token,
                    CreatePostRequest(content, documentId, page)
                )
                if (response.isSuccessful) {
                    // The event is sent before the reload, and loadFeed launches separately, so
                    // this coroutine does not wait for the new feed.
                    _postCreated.emit(Unit)
                    loadFeed()
                } else {
                    // An error status carries the server's message in the error body.
                    val serverMessage = runCatching { response.errorBody()?.string()?.let { JSONObject(it).getString("message") } }.getOrNull()
                    _state.update {
                        // Retrofit's body() is null on an error status, so in practice the server
                        // message is used first and the fixed text is the fallback.
                        it.copy(error = response.body()?.message ?: serverMessage ?: "No se pudo publicar. Intenta de nuevo.")
                    }
                }
            } catch (e: Exception) {
                _state.update { it.copy(error = "Sin conexion: no se pudo publicar.") }
            }
        }
    }

    fun likePost(postId: Int) {
        _state.update { s ->
            s.copy(feed = s.feed.map {
                // The count follows the old flag: a liked post with 5 likes becomes unliked with
                // 4.
                if (it.id == postId) it.copy(
                    isLiked = !it.isLiked,
                    likes = if (it.isLiked) it.likes - 1 else it.likes + 1
                ) else it
            })
        }
        // A thrown exception or an error status reverts the toggle.
        viewModelScope.launch {
            try {
                val token = session.bearer()
                // check throws on an error status, which sends it into the same revert as a
                // network exception.
                check(api.likePost(token, mapOf("post_id" to postId)).isSuccessful)
            } catch (_: Exception) {
                // Revertir el optimistic update
                _state.update { s ->
                    s.copy(feed = s.feed.map {
                        // The revert reapplies the same toggle to the current state, so 4 unliked
                        // goes back to 5 liked. If the user tapped again in between, it flips that
                        // newer state instead.
                        if (it.id == postId) it.copy(
                            isLiked = !it.isLiked,
                            likes = if (it.isLiked) it.likes - 1 else it.likes + 1
                        ) else it
                    })
                }
            }
        }
    }

    fun joinGroup(groupId: Int) {
        _state.update { s ->
            s.copy(groups = s.groups.map {
                if (it.id == groupId) it.copy(isMember = !it.isMember) else it
            })
        }
        viewModelScope.launch {
            try {
                val token = session.bearer()
                // Only a thrown exception reverts the toggle. The response status is not checked.
                api.joinGroup(token, mapOf("group_id" to groupId))
            } catch (_: Exception) {
                _state.update { s ->
                    s.copy(groups = s.groups.map {
                        if (it.id == groupId) it.copy(isMember = !it.isMember) else it
                    })
                }
            }
        }
    }

    fun clearError() = _state.update { it.copy(error = null) }

    val userName: String get() = session.userName ?: ""
    /**
     * Falls back from userNombre to userName, and to "Usuario" when both are null.
     */
    val userFullName: String get() = session.userNombre ?: session.userName ?: "Usuario"
}
