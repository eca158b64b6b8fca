/*
 * Checks Helper.text on parsed HTML bodies. Ruby becomes {base;reading}, block ends and br add one
 * space, runs of whitespace collapse, and an rt with no text leaves only "{base;".
 */
package com.model

import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Test

class HelperTest {
    private fun text(html: String) = Helper().text(Jsoup.parse(html).body())

    @Test
    fun rubyBecomesBaseAndReadingInBraces() {
        assertEquals("{今日;きょう}は{雨;あめ}です", text("<ruby>今日<rt>きょう</rt></ruby>は<ruby>雨<rt>あめ</rt></ruby>です"))
    }

    @Test
    fun blocksAndBreaksAddOneSpaceAndWhitespaceCollapses() {
        assertEquals("一 二三 四", text("<div><p>一</p><p> 二</p>三<br>\n  四 </div>"))
    }

    @Test
    fun anRtWithoutTextLeavesTheBraceOpen() {
        assertEquals("{字;", text("<ruby>字<rt></rt></ruby>"))
    }
}
