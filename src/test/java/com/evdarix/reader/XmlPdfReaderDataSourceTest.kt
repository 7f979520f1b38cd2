package com.evdarix.reader

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.evdarix.onereader.data.article.ArticleNative
import com.evdarix.onereader.data.article.ArticleNativeContentType
import com.evdarix.onereader.data.article.ArticleWeb
import com.evdarix.onereader.data.article.IArticle
import com.evdarix.onereader.data.article.ArticleImageType
import com.evdarix.onereader.data.article.SectionContent
import com.evdarix.onereader.data.article.TextContent
import com.evdarix.onereader.data.error.ReaderError
import com.evdarix.onereader.data.product.ArticleBox
import com.evdarix.onereader.data.product.AudioBox
import com.evdarix.onereader.data.product.Box
import com.evdarix.onereader.data.product.ExternalLinkBox
import com.evdarix.onereader.data.product.HTMLBox
import com.evdarix.onereader.data.product.InternalLinkBox
import com.evdarix.onereader.data.product.InternalVideoBox
import com.evdarix.onereader.data.product.MailLinkBox
import com.evdarix.onereader.data.product.PageDirection
import com.evdarix.onereader.data.product.Product
import com.evdarix.onereader.data.product.SlideShowBox
import com.evdarix.onereader.data.session.ReaderSettings
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * An issue folder written here and read back through XmlPdfReaderDataSource, as ReaderManager
 * opens it and the reader asks for it.
 */
@RunWith(RobolectricTestRunner::class)
class XmlPdfReaderDataSourceTest {

    @get:Rule
    val tmp = TemporaryFolder()

    private fun issueFolder(brokenJson: Boolean = false): File {
        val folder = tmp.newFolder()
        File(folder, "issue.xml").writeText(
            """<?xml version="1.0" encoding="utf-8"?>
            <document><title>Spring issue</title><issueyear>2024</issueyear><ispreview>0</ispreview>
            <navigation direction="normal"/>
            <data>
              <page id="1" width="600" height="800" boxes="boxes/1.json">
                <hdpage src="pdf/p1.pdf#1"/><ldpage src="ld/1.jpg"/><thumbnail src="thumbs/1.jpg"/>
              </page>
              <page id="2" width="600" height="800">
                <hdpage src="pdf/p2.pdf#1" encrypted="0"/><ldpage src="ld/2.jpg"/><thumbnail src="thumbs/2.jpg"/>
              </page>
            </data></document>"""
        )
        File(folder, "pdf").mkdir()
        for (name in listOf("p1", "p2")) PDDocument().use { it.addPage(PDPage()); it.save(File(folder, "pdf/$name.pdf")) }
        File(folder, "ld").mkdir()
        File(folder, "ld/1.jpg").writeText("jpg")
        File(folder, "boxes").mkdir()
        File(folder, "boxes/1.json").writeText(
            """[{"type":"article","x":10,"y":20,"width":100,"height":50,"mid":"a1"},
            {"type":"page","x":0,"y":0,"width":1,"height":1,"page":2},
            {"type":"mail","x":0,"y":0,"width":1,"height":1,"address":"desk@example.org","subject":"Hi"},
            {"type":"link","x":0,"y":0,"width":1,"height":1,"url":"https://example.org"},
            {"type":"video","x":0,"y":0,"width":1,"height":1,"src":"media/v.mp4"},
            {"type":"html","x":0,"y":0,"width":1,"height":1,"src":"html/story.zip"},
            {"type":"slideshow","x":0,"y":0,"width":1,"height":1,"title":"Gallery",
             "images":[{"src":"media/s1.jpg","caption":"One"},{"src":"media/s2.jpg"}]},
            {"type":"audio","x":0,"y":0,"width":1,"height":1,"src":"media/a.mp3"}]"""
        )
        File(folder, "summary.json").writeText(
            """[{"mid":"a1","title":"First","abbrev":"short","rubric":"News","readingTime":3,
              "firstPageNumber":1,"lastPageNumber":1,"uri":"articles/a1.html","jsonUri":"articles/a1.json",
              "summaryLayout":"bigImage","thumbnailPath":"articles/img1.jpg"},
             {"mid":"a2","title":"Second","firstPageNumber":2,"lastPageNumber":2,
              "uri":"articles/a2.html","jsonUri":"articles/a2.json"}]"""
        )
        File(folder, "articles").mkdir()
        File(folder, "articles/a1.json").writeText(
            if (brokenJson) "{ not json" else
            """{"title":"First in full","surtitle":"Over","authors":["Ann","Bob"],"notes":["A note"],
              "content":{"sections":[{"items":[
                {"type":"text","content":"Hello","class":"quote_author","content_type":"t"},
                {"type":"text","content":"Body","preferred_classes":["x","intertitle"],"content_type":"t"},
                {"type":"image","mid":"img1","width":40,"height":30,"orientation":"landscape","content_type":"i"},
                {"type":"section","content_type":"s","items":[{"type":"text","content":"Inner","content_type":"t"}]}
              ]}]}}"""
        )
        File(folder, "articles/a2.json").writeText("{\"title\":\"Second in full\"}")
        return folder
    }

    private fun dataSource(folder: File, nativeArticles: Boolean = true) =
        XmlPdfReaderDataSource(ReaderSettings(
            issueDate = "March 2024", enableNativeArticles = nativeArticles, enableSummaryImages = true
        ))
            .apply { init(ApplicationProvider.getApplicationContext(), folder.absolutePath) }

    private fun XmlPdfReaderDataSource.product(): Product {
        var product: Product? = null
        getProduct({ product = it }, { throw it })
        return product!!
    }

    private fun XmlPdfReaderDataSource.articles(): List<IArticle> {
        var articles: List<IArticle>? = null
        getAllArticles({ articles = it }, { throw it })
        return articles!!
    }

    @Test
    fun readsTheIssueFolderAsTheReaderDoes() {
        val folder = issueFolder()
        val source = dataSource(folder)

        val product = source.product()
        assertEquals("Spring issue", product.title)
        assertEquals("March 2024", product.subtitle)
        assertEquals(PageDirection.LEFT_TO_RIGHT, product.direction)
        assertEquals(listOf(1, 2), product.pages.map { it.number })
        assertEquals(0.75f, product.pages[0].ratio)
        assertTrue(product.hasArticles)
        assertEquals(false, source.materialParser.isPreview)

        var pdfIndex = 0
        source.getResourcePDF(2, { stream, index ->
            pdfIndex = index
            assertEquals(1, Loader.loadPDF(stream.readBytes()).numberOfPages)
        }, { throw it })
        assertEquals(1, pdfIndex)
        var ld: Uri? = null
        source.getResourceLDUri(1, { ld = it }, { throw it })
        assertEquals(File(folder, "ld/1.jpg").absolutePath, ld!!.path)
        var missing: ReaderError? = null
        source.getResourceThumbnailUri(2, { }, { missing = it })
        assertNotNull(missing)

        var boxes: List<Box> = emptyList()
        source.getBoxes(1, { list, page -> boxes = list; assertEquals(1, page) }, { throw it })
        assertEquals(8, boxes.size)
        assertEquals("a1", (boxes[0] as ArticleBox).article.id)
        assertEquals(100f, boxes[0].width)
        assertEquals(2, (boxes[1] as InternalLinkBox).page)
        assertEquals("desk@example.org", (boxes[2] as MailLinkBox).address)
        assertEquals("https://example.org", (boxes[3] as ExternalLinkBox).url)
        assertEquals(File(folder, "media/v.mp4").absolutePath, (boxes[4] as InternalVideoBox).videoUri.path)
        assertEquals("story.zip", File((boxes[5] as HTMLBox).htmlZipFilePath).name)
        assertEquals(listOf("One", null), (boxes[6] as SlideShowBox).images.map { it.caption })
        assertEquals(File(folder, "media/a.mp3").absolutePath, (boxes[7] as AudioBox).audioUri.path)
        source.getBoxes(2, { list, _ -> assertTrue(list.isEmpty()) }, { throw it })

        val articles = source.articles()
        val native = articles[0] as ArticleNative
        assertEquals("a1", native.id)
        assertEquals("First in full", native.title)
        assertEquals("Over", native.surTitle)
        assertEquals("Ann,Bob", native.author)
        assertEquals("short", native.issue?.subtitle)
        val contents = native.contents!!
        assertEquals(ArticleNativeContentType.QUOTE_AUTHOR, (contents[0] as TextContent).type)
        assertEquals(ArticleNativeContentType.INTERTITLE, (contents[1] as TextContent).type)
        // The body image that is also the summary thumbnail moves out of the contents.
        assertEquals(File(folder, "articles/img1.jpg").absolutePath,
            native.images[ArticleImageType.SUMMARY_BIG]?.content?.url)
        assertEquals("Inner", ((contents[2] as SectionContent).items[0] as TextContent).content)
        assertEquals(TextContent("A note", ArticleNativeContentType.NOTE), contents[3])
        // a2's JSON has no sections: its article falls back to the web page.
        assertEquals(Uri.fromFile(File(folder, "articles/a2.html")).toString(), (articles[1] as ArticleWeb).url)
        assertEquals("a2", source.getEvdarixArticle(articles[1])?.mid)
    }

    @Test
    fun webArticlesWhenNativeOnesAreOffOrTheJsonIsBroken() {
        val off = dataSource(issueFolder(), nativeArticles = false).articles()
        assertEquals(listOf("short", null), off.map { (it as ArticleWeb).preview })
        val broken = dataSource(issueFolder(brokenJson = true)).articles()
        assertTrue(broken.all { it is ArticleWeb })
    }

    @Test
    fun aFolderWithoutIssueXmlReportsAnError() {
        var error: ReaderError? = null
        dataSource(tmp.newFolder("empty")).getProduct({ }, { error = it })
        assertNotNull(error)
    }
}
