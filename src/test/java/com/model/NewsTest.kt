/*
 * Runs News saves and queries under Robolectric on rows written by store. getNews with an unknown
 * id returns a News whose fields are null, not null itself. all sorts by newsPrearrangedTime,
 * newest first. allNoContent keeps, in that same order, the rows whose body is null or "".
 */
package com.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private fun store(id: String, time: String, text: String?) = News().apply {
        this.id = id
        newsPrearrangedTime = time
        articleText = text
        save()
    }

    @Test
    fun getNewsOfAnUnknownIdGivesAnEmptyNews() {
        store("k1", "2024-01-01 10:00:00", "text")
        val news = News().getNews("k2")
        assertNull(news.id)
        assertNull(news.articleText)
    }

    @Test
    fun allIsNewestFirstAndNoContentIsNullOrEmptyText() {
        store("old", "2024-01-01 10:00:00", null)
        store("new", "2024-01-03 10:00:00", "")
        store("mid", "2024-01-02 10:00:00", "text")
        assertEquals(listOf("new", "mid", "old"), News().all.map { it.id })
        assertEquals(listOf("new", "old"), News().allNoContent.map { it.id })
    }
}
