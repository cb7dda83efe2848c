/*
 * STAND-IN for the platform's PDF engine (pdfium), which the test host (Robolectric) does not
 * have: Robolectric shadows of android.graphics.pdf.PdfRenderer and its Page, registered in
 * src/test/resources/robolectric.properties. It renders no PDF content: it reads the page count
 * and each page's size from the file's page objects and their MediaBox, and draws a plain white
 * page with its number.
 */
package stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream
import java.io.IOException

@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    private lateinit var realRenderer: PdfRenderer

    /** Width and height in points of each page, in document order. */
    internal var pageSizes: List<Pair<Int, Int>> = emptyList()
    private var openPage: PdfRenderer.Page? = null
    private var closed = false

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        // The descriptor stays open: the caller closes it after the renderer.
        val text = String(FileInputStream(input.fileDescriptor).readBytes(), Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("not a PDF file")
        val objects = Regex("""\d+\s+\d+\s+obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL).findAll(text).map { it.groupValues[1] }
        val inherited = objects.firstOrNull { Regex("""/Type\s*/Pages\b""").containsMatchIn(it) }?.let(::mediaBox)
        pageSizes = objects.filter { Regex("""/Type\s*/Page\b(?!s)""").containsMatchIn(it) }
            .map { mediaBox(it) ?: inherited ?: (612 to 792) }.toList()
    }

    private fun mediaBox(obj: String): Pair<Int, Int>? {
        val box = Regex("""/MediaBox\s*\[([^\]]*)]""").find(obj) ?: return null
        val n = box.groupValues[1].trim().split(Regex("\\s+")).map { it.toDouble() }
        return Math.round(n[2] - n[0]).toInt() to Math.round(n[3] - n[1]).toInt()
    }

    @Implementation
    protected fun getPageCount(): Int = pageSizes.size

    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page {
        check(!closed) { "Already closed" }
        check(openPage == null) { "Current page not closed" }
        require(index in pageSizes.indices) { "Invalid page index" }
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, realRenderer),
            ClassParameter.from(Int::class.javaPrimitiveType, index),
        ).also { openPage = it }
    }

    internal fun pageClosed() {
        openPage = null
    }

    /**
     * Closing with a page still open is allowed here. The platform renderer throws.
     */
    @Implementation
    protected fun close() {
        closed = true
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfRendererPage {
    private lateinit var renderer: ShadowPdfRenderer
    private var index = 0

    @Implementation
    protected fun __constructor__(owner: PdfRenderer, index: Int) {
        renderer = Shadow.extract(owner)
        this.index = index
    }

    @Implementation
    protected fun getIndex(): Int = index

    @Implementation
    protected fun getWidth(): Int = renderer.pageSizes[index].first

    @Implementation
    protected fun getHeight(): Int = renderer.pageSizes[index].second

    /**
     * destClip, transform and renderMode are ignored and the whole bitmap is painted. The platform
     * renderer draws into the clip through transform.
     */
    @Implementation
    protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
        val canvas = Canvas(destination)
        canvas.drawColor(Color.WHITE)
        val paint = Paint().apply { color = Color.DKGRAY; textSize = destination.width / 6f; textAlign = Paint.Align.CENTER }
        canvas.drawText("${index + 1}", destination.width / 2f, destination.height / 2f, paint)
    }

    @Implementation
    protected fun close() {
        renderer.pageClosed()
    }
}
