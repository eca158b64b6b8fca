/*
 * Immutable holder for one article's time, id, title, url and media links.
 */
package com.model

class ArticleTranf(
    val time: String,
    val id: String,
    val title: String,
    val url: String,
    val mp3: String,
    val image: String,
    val mp4: String
)
