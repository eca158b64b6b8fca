/*
 * Helper downloads an NHK Easy article page with Jsoup and flattens its body into one string. text
 * walks an element's nodes and joins their text with collapsed whitespace. Ruby annotations come
 * out as {base;reading}, and block and br boundaries become single spaces. getContentFromNews
 * applies text to each child of the article body and puts "<br/>" between paragraphs.
 */
package com.model

import org.jsoup.Jsoup
import org.jsoup.helper.StringUtil
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode
import org.jsoup.select.NodeTraversor
import org.jsoup.select.NodeVisitor

class Helper {
    private fun appendNormalisedText(accum: StringBuilder, textNode: TextNode) {
        val text = textNode.wholeText
        // Text under a whitespace-preserving tag such as pre is copied verbatim; elsewhere runs of
        // whitespace collapse, and a leading one is dropped when accum already ends in a space.
        if (preserveWhitespace(textNode.parentNode()))
            accum.append(text)
        else
            StringUtil.appendNormalisedWhitespace(accum, text, lastCharIsWhitespace(accum))
    }
    internal fun lastCharIsWhitespace(sb: StringBuilder): Boolean {
        return sb.isNotEmpty() && sb[sb.length-1] == ' '
    }

    internal fun preserveWhitespace(node: Node?): Boolean {
        // looks only at this element and one level up
        if (node != null && node is Element) {
            // Checks only the node and its parent, so deeper preformatted ancestors are not seen.
            return node.tag().preserveWhitespace() || node.parent() != null && node.parent().tag().preserveWhitespace()
        }
        return false
    }

    fun text(element: Element): String {
        val accum = StringBuilder()
        // For <ruby>漢字<rt>かんじ</rt></ruby> the visits give "{", then "漢字", then ";" at rt, then
        // "かんじ}", yielding {漢字;かんじ}.
        NodeTraversor(object : NodeVisitor {
            override fun head(node: Node, depth: Int) {
                if (node is TextNode) {
                    appendNormalisedText(accum, node)
                    if (node.parentNode() is Element) {
                        if ((node.parentNode() as Element).tagName() == "rt") {
                            accum.append("}")
                        }
                    }
                } else if (node is Element) {

                    if (node.tagName() == "ruby") {
                        accum.append("{")
                    } else if (node.tagName() == "rt") {
                        accum.append(";")
                    }

                    // Adds at most one separating space, never at the start and never after an
                    // existing space.
                    if (accum.isNotEmpty() && (node.isBlock || node.tagName() == "br") && !lastCharIsWhitespace(
                            accum
                        )
                    )
                        accum.append(" ")
                }
            }

            override fun tail(node: Node, depth: Int) {
            }
        }).traverse(element)
        // Trims every leading or trailing character up to the space code, including control
        // characters.
        return accum.toString().trim { it <= ' ' }
    }

    fun getContentFromNews(id: String): String {
        var bodyText = ""
        try {
            val url = "http://www3.nhk.or.jp/news/easy/${id}/$id.html"
            val document = Jsoup.connect(url).get()

            val articleBody = document.select("div#js-article-body").first()

            var firstP = true

            // Every child is converted, but only non-empty p tags after the first one get a
            // "<br/>" placed before them.
            for (currentTag in articleBody.children()) {

                if (currentTag != null && currentTag.tagName() == "p" && currentTag.childNodeSize() > 0) {
                    if (!firstP) {
                        bodyText += "<br/>"
                    }
                    firstP = false
                }
                bodyText += text(currentTag)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bodyText
    }
}
