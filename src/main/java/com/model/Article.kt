/*
 * Article is a FlexibleAdapter list item holding one news entry's time, id, title, page url,
 * audio, image and video links, and it converts to and from the News record. getAll builds one
 * Article per stored News, all tied to the given fragment. bindViewHolder later reads that
 * fragment for the title paint, furigana settings and Glide's lifecycle, so items shown in a list
 * need a non-null fragment. The adapter tells items apart by url alone.
 */
package com.model

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.csgroups.nhkeasynews.R
import com.nordelor.nhkeasynews.ArticlesFragment
import com.nordelor.nhkeasynews.FuriganaView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

class Article(
    var time: String = "",
    var id: String = "",
    var title: String = "",
    var url: String = "",
    var mp3: String = "",
    var image: String = "",
    var mp4: String = "",
    var newsPrearrangedTime: String? = null,
    @Transient var fragment: ArticlesFragment? = null
) : AbstractFlexibleItem<Article.MyViewHolder>() {
    override fun toString(): String {
        return "$id: $title"
    }

    /**
     * Starts from whatever News.getNews returns for this id, then overwrites every field except
     * newsPrearrangedTime, which has no counterpart here.
     */
    fun toNews(): News {

        val news = News().getNews(id)
        news.id = id
        news.time = time
        news.title = title
        news.url = url
        news.mp3 = mp3
        news.image = image
        news.mp4 = mp4
        return news
    }

    /**
     * Ignores this instance's state and builds a fresh Article from the given News, so any Article
     * can act as the factory.
     */
    fun fromNews(news: News, fragment: ArticlesFragment? = null): Article {
        return Article(
            news.time,
            news.id,
            news.title,
            news.url,
            news.mp3,
            news.image,
            news.mp4,
            null,
            fragment
        )
    }

    fun getAll(fragment: ArticlesFragment? = null): List<Article> {
        val all = News().getAll()
        val array = arrayListOf<Article>()
        for (eachNews in all) {
            array.add(fromNews(eachNews, fragment))
        }
        return array
    }

    /**
     * Copy without the fragment and newsPrearrangedTime, which fall back to their null defaults.
     */
    fun toObjectData(): Article {
        return Article(time, id, title, url, mp3, image, mp4)
    }

    class MyViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {
        var article_img: ImageView = view.findViewById(R.id.article_img)
        var article_title: FuriganaView = view.findViewById(R.id.article_title)
        var article_date: TextView = view.findViewById(R.id.article_date)

    }

    // Important override: equals and hashcode
    override fun equals(other: Any?): Boolean {
        // Two Articles with the same url are equal even if their id or title differ; any other
        // type is never equal.
        if (other is Article) {
            return this.url == other.url
        }
        return false
    }

    /**
     * Hashes the url only, so it agrees with equals.
     */
    override fun hashCode(): Int {
        return url.hashCode();
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MyViewHolder {
        return MyViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MyViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.article_title.text = title
        // Throws if fragment or its textViewTitle is null.
        holder.article_title.text_set(fragment!!.textViewTitle!!.paint, title, 0, 0, fragment!!.furiganaDefault, fragment!!.furiganaType)
        holder.article_date.text = time
        // Ties the image load to the fragment's lifecycle, scales the picture to fit inside the
        // view, and shows the app's fallback drawable if loading fails.
        Glide.with(fragment!!).load(image)
            .fitCenter()
            .error(R.drawable.web_hi_res_512)
            .into(holder.article_img)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_item_article
    }


}
