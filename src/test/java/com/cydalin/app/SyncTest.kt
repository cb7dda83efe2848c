/*
 * Exercises background sync against the stub backend. A worker built with the app's own worker
 * factory is run directly under runBlocking. Its effects are read back from the app's SQLite file
 * and its files directory. The scheduler test only asks WorkManager which unique work it holds.
 * The sync tests log in and scroll to a known title first, so a session exists before the worker
 * runs.
 */
package com.cydalin.app

import android.database.sqlite.SQLiteDatabase
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import com.cydalin.app.data.sync.AppSyncScheduler
import com.cydalin.app.data.sync.AppSyncWorker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.StubBackend
import java.io.File

class SyncTest : AppTest() {
    private val app get() = compose.activity.application as CydaLinApp
    private val offlineTables = listOf("offline_courses", "offline_lessons", "offline_documents", "offline_videos", "offline_routines")

    /**
     * Opens a new read-write handle on the app's database file on each call; callers close it with
     * use, so no handle outlives one query.
     */
    private fun database() = SQLiteDatabase.openDatabase(app.getDatabasePath("cydalin.db").path, null, SQLiteDatabase.OPEN_READWRITE)

    private fun rows(table: String): Int = database().use { db ->
        db.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }
    }

    private fun runWorker(): ListenableWorker.Result {
        // Passing the app's worker factory lets the worker get what the app hands it; the builder
        // would otherwise build it by its default factory.
        val worker = TestListenableWorkerBuilder<AppSyncWorker>(app).setWorkerFactory(app.workManagerConfiguration.workerFactory).build()
        return runBlocking { worker.doWork() }
    }

    @Test
    fun withASessionTheWorkerFillsTheOfflineTables() {
        logIn()
        scrollToText("Guia de oracion")
        // Emptying all five offline tables first means the counts below can only come from this
        // worker run, not from what was stored while logging in.
        database().use { db -> offlineTables.forEach { db.delete(it, null, null) } }
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertEquals(1, rows("offline_courses"))
        assertEquals(2, rows("offline_lessons"))
        offlineTables.forEach { assertTrue(it, rows(it) > 0) }
    }

    @Test
    fun aDocumentDownloadCutShortIsFetchedWholeOnTheNextSync() {
        logIn()
        scrollToText("Guia de oracion")
        val local = File(app.filesDir, "offline_documents/document_1.html").apply { delete() }
        // The stub sends guia.html cut in half once, so the first run gets a partial file; the
        // second run, with the name already removed from the set, must replace it with the whole
        // file.
        backend.backend.truncatedFiles += "guia.html"
        runWorker()
        runWorker()
        assertEquals(File(StubBackend.findRoot(), "files/guia.html").readText(), local.readText())
    }

    @Test
    fun withoutASessionTheWorkerSucceedsAndStoresNothing() {
        assertEquals(ListenableWorker.Result.success(), runWorker())
        // Without a session no request reaches the stub at all, not even one that fails.
        assertTrue(backend.actions().isEmpty())
    }

    @Test
    fun theSchedulerEnqueuesTheUniquePeriodicAndOneTimeWork() {
        AppSyncScheduler.schedulePeriodic(app)
        AppSyncScheduler.triggerNow(app)
        val workManager = WorkManager.getInstance(app)
        val periodic = workManager.getWorkInfosForUniqueWork("cydalin_periodic_sync").get()
        val once = workManager.getWorkInfosForUniqueWork("cydalin_boot_sync").get()
        assertEquals(1, periodic.size)
        assertEquals(1, once.size)
        // The one-time work may already be running or finished, so any state but cancelled passes.
        assertTrue(once.single().state != WorkInfo.State.CANCELLED)
    }
}
