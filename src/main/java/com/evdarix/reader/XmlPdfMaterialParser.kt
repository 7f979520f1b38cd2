/*
 * Reads a material XML description as a SAX handler and turns it into issue metadata and a list of
 * pages. The elementDepths table counts how many elements of each local name are open, and each
 * callback acts only when document, data or page is open exactly once. A page under data creates a
 * Page that its hdpage, ldpage and thumbnail children then fill in, while key and navigation
 * outside data set the key source and the direction. Read the public fields only after parsing
 * ends, because endDocument may flip the page order.
 */
package com.evdarix.reader

import com.evdarix.onereader.data.product.PageDirection
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler
import java.util.Hashtable

/**
 * SAX handler: fills the issue fields and pages while parsing, and reverses pages at the end for
 * reverse navigation.
 */
class XmlPdfMaterialParser : DefaultHandler() {

    private val className = XmlPdfMaterialParser::class.java.name

    /**
     * Open-element count per local name; a name is removed once its count falls to zero, which
     * getElementDepth then reports as 0.
     */
    private val elementDepths = Hashtable<String, Int>()

    /**
     * Boxes path per page id, filled only for pages that carry a boxes attribute; it is keyed by
     * id, so the final reversal leaves it as it is.
     */
    val boxesPath = mutableMapOf<Int, String>()

    // params
    var title: String? = null
    var issueYear: Int? = null
    var issueMonth: Int? = null
    var issueDay: Int? = null
    var isPreview: Boolean? = null
    var navigationDirection: PageDirection? = null

    private var keySrc: String? = null
    // current page
    private var currentPage: Page? = null
    // pages
    var pages = ArrayList<Page>()

    /**
     * Drops everything from the first #, so "issue.pdf#3" gives "issue.pdf"; a null src throws
     * rather than giving an empty path.
     */
    private fun stripFragment(src: String?): String {
        src?.let {
            return if(src.contains("#")) {
                src.substring(0, src.indexOf("#"))
            } else {
                src
            }
        }
        throw NullPointerException("hd Src Page not valid")
    }

    /**
     * Reads the text after the first # as the page index: "issue.pdf#3" gives 3, while no #, a
     * null src or non-numeric text such as "issue.pdf#" all give 1.
     */
    private fun parsePageNumber(src: String?): Int {
        try {
            src?.let {
                val hashIndex = src.indexOf("#")
                val pageString = if (hashIndex >= 0) src.substring(hashIndex + 1, src.length) else null
                return pageString?.toInt() ?: 1
            }
        }  catch (nfe: NumberFormatException) {
            // falls back to the first page
        }
        return 1
    }

    private fun getElementDepth(elementName: String): Int {
        return if (elementDepths.containsKey(elementName)) {
            elementDepths[elementName] as Int
        } else {
            0
        }

    }

    /**
     * SAX may deliver text in several chunks, so the title is appended to, while the other fields
     * keep whatever the latest chunk parses to.
     */
    override fun characters(ch: CharArray, start: Int, length: Int) {
        if (getElementDepth("document") == 1) {
            val s = String(ch).substring(start, start + length)
            if (getElementDepth("title") == 1) {
                title = (title ?: "") + s
            } else if (getElementDepth("issueyear") == 1) {
                issueYear = s.toInt()
            } else if (getElementDepth("issuemonth") == 1) {
                try {
                    issueMonth = s.toInt()
                } catch (nfex: NumberFormatException) {
                    issueMonth = 0
                }

            } else if (getElementDepth("issueday") == 1) {
                try {
                    issueDay = s.toInt()
                } catch (nfex: NumberFormatException) {
                    issueDay = 0
                }

            } else if (getElementDepth("ispreview") == 1) {
                isPreview = s.toInt() == 1
            }
        }

    }

    /**
     * Runs after all elements are closed; with reverse navigation the list is flipped, so the page
     * read last comes first.
     */
    override fun endDocument() {
        if (navigationDirection == PageDirection.RIGHT_TO_LEFT) {
            pages.reverse()
        }
    }

    override fun endElement(namespaceURI: String?, localName: String, qName: String?) {
        if (elementDepths.containsKey(localName)) {
            val localDepth = elementDepths[localName] as Int
            if (localDepth <= 1) {
                elementDepths.remove(localName)
            } else {
                elementDepths[localName] = elementDepths[localName] as Int - 1
            }
        }
    }

    override fun startElement(namespaceURI: String?, localName: String, qName: String?, atts: Attributes) {

        // The count is raised before the checks below, so a page element already sees page at
        // depth 1, as do its children.
        elementDepths[localName] = if (elementDepths.containsKey(localName)) {
            elementDepths[localName] as Int + 1
        } else 1


        // Page content is read only while one data element is open; key and navigation are read
        // only when none is.
        if (getElementDepth("data") == 1) {
            if (localName == "page") {
                // new page
                val pageId = atts.getValue("", "id").toInt()
                val pageWidth = atts.getValue("", "width").toInt()
                val pageHeight = atts.getValue("", "height").toInt()
                currentPage = Page(pageId, pageWidth, pageHeight)
                // Looked up by qualified name, unlike the other attributes, which use an empty
                // namespace and a local name.
                val boxesPath = atts.getValue("boxes")
                if (boxesPath != null) {
                    this.boxesPath[pageId] = boxesPath
                }
                pages.add(currentPage!!)
            } else if (currentPage != null && getElementDepth("page") == 1) {
                // analyze a child [hdpage|ldpage|thumbnail]
                if (localName == "hdpage") {
                    val src = atts.getValue("", "src")
                    val hdSrc = stripFragment(src)
                    val hdPageIndex = parsePageNumber(src)
                    // Only "1" or "true" mark the HD page as encrypted; a missing attribute or any
                    // other value gives false.
                    val encrypted = atts.getValue("", "encrypted") != null && (atts.getValue("", "encrypted") == "1" || atts.getValue("", "encrypted") == "true")
                    currentPage!!.hdPage = HdPage(hdSrc, hdPageIndex, encrypted)
                } else if (localName == "ldpage") {
                    currentPage!!.ldPageSrc = atts.getValue("", "src")
                } else if (localName == "thumbnail") {
                    currentPage!!.thumbnailSrc = atts.getValue("", "src")
                }
            }
        } else if (getElementDepth("document") == 1) {
            if (localName == "key") {
                keySrc = atts.getValue("", "src")
            } else if (localName == "navigation") {
                val direction = atts.getValue("", "direction")
                // Only "reverse" changes the direction; any other value leaves navigationDirection
                // unset.
                if (direction != null && direction == "reverse") {
                    navigationDirection = PageDirection.RIGHT_TO_LEFT
                }
            }
        }
    }
}
