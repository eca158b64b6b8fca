/*
 * Pins TextConvert's output on small inputs. convertText turns each {base;reading} into a ruby
 * element, and it turns other text into ruby with a blank &nbsp; reading, starting with an empty
 * one. Style index 0 to 3 selects kana, katakana, romaji or hangul readings.
 */
package com.lantarel.android.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class TextConvertTest {
    private fun ruby(base: String, reading: String = "&nbsp;") = "<ruby><rb>$base</rb><rt>$reading</rt></ruby>"

    @Test
    fun theAppsCallsTurnMarkupIntoRubyHtml() {
        val body = TextConvert.convertText("{天気;てんき}がいい", 2, 0, true)
        assertEquals(ruby("") + ruby("天気", "tenki") + ruby("がいい"), body)
        // The frame's mixed \n and \r line ends and its empty style block are compared exactly, so
        // any change to makeHtml's frame must change this string too.
        assertEquals("<html>\n<head>\n<meta charset='utf-8'>\n<style type='text/css'>\r</style>\r</head>\r<body>\r"
            + body + "\n</body>\r</html>\r", TextConvert.makeHtml(body, 20f))
        assertEquals(ruby("雨", "あめ"), TextConvert.displayWord("雨", "あめ"))
        assertEquals(listOf("しゃしん", "シャシン", "shashin", "샤신"), (0..3).map { TextConvert.getFuriganaTypeText("しゃしん", it) })
        assertEquals("kitute", TextConvert.jHira2e("きって"))
        // codeFilter joins the decimal code of each kept character: 'A' is 65 and 'あ' is 12354, so
        // the result is "6512354".
        assertEquals("6512354", TextConvert.codeFilter("Aあ"))
    }

    @Test
    fun hiddenReadingsStillGetABlankRt() {
        assertEquals(ruby("") + ruby("雨") + ruby("だ"), TextConvert.convertText("{雨;あめ}だ", 0, 0, false))
    }

    @Test
    fun aSemicolonOutsideBracesMakesAReading() {
        assertEquals(ruby("a", "b"), TextConvert.convertText("a;b", 0, 0, true))
    }

    @Test
    fun aParagraphMarkerBecomesALineBreakOutsideTheRuby() {
        assertEquals(ruby("前") + "<br>" + ruby("後"), TextConvert.displayWord("前<br/>後", "まえ"))
        assertEquals("<br>" + ruby("後"), TextConvert.displayWord("<br/>後", "&nbsp;"))
        assertEquals(ruby("前") + "<br>", TextConvert.displayWord("前<br/>", "&nbsp;"))
    }

    @Test
    fun twoKanaSoundsGoBeforeSingleKana() {
        assertEquals("kyakushitsu", TextConvert.jHira2e("きゃくしつ"))
        assertEquals("fainaru", TextConvert.jHira2e("ふぁいなる"))
    }

    @Test
    fun hangulTakesThreeKanaGroupsFirst() {
        assertEquals("캿토", TextConvert.jHira2jHangul("きゃっと"))
        assertEquals("캿토", TextConvert.jHira2jHangul("キャット"))
    }

    @Test
    fun codeFilterDropsWhatNoRangeHolds() {
        // The tab, the Hangul syllable and the emoji are all dropped; only あ stays, as 12354.
        assertEquals("12354", TextConvert.codeFilter("\t가あ😀"))
    }
}
