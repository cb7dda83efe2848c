package com.cydalin.app

import org.junit.rules.ExternalResource
import stubs.StubBackend

/** Starts the stand-in backend and points the app at it for one test. */
class StubBackendRule : ExternalResource() {
    lateinit var backend: StubBackend

    override fun before() {
        backend = StubBackend().start().install()
    }

    override fun after() {
        backend.stop()
    }

    /**
     * Server threads append under this same lock, so the copy is read without a concurrent change.
     */
    fun actions(): List<String> = synchronized(backend.requests) { backend.requests.map { it.first } }
}
