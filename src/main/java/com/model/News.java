/*
 * Maps rows of the ActiveAndroid "News" table onto public string fields and adds query helpers
 * that read them back: every row, only rows still lacking article text, or one row looked up by
 * its newId column.
 */
package com.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "News")
public class News extends Model {

    @Column(name = "url")
    public String url;
    @Column(name = "title")
    public String title;
    @Column(name = "time")
    public String time;
    @Column(name = "image")
    public String image;
    @Column(name = "articleText")
    public String articleText;
    @Column(name = "titleArticleText")
    public String titleArticleText;
    @Column(name = "mp3")
    public String mp3;
    @Column(name = "mp4")
    public String mp4;
    @Column(name = "mp3_offline")
    public String mp3Offline;
    @Column(name = "mp4_offline")
    public String mp4Offline;
    @Column(name = "image_offline")
    public String imageOffline;
    @Column(name = "news_prearranged_time")
    public String newsPrearrangedTime;
    /**
     * Stored in the indexed newId column, which getNews matches against; the column name differs
     * from the field name.
     */
    @Column(name = "newId", index = true)
    public String id;

    public List<News> getAll() {
        // The sort key is a text column, so rows are ordered by string comparison.
        return new Select().from(News.class).orderBy("news_prearranged_time DESC").execute();
    }

    public List<News> getAllNoContent() {
        return new Select()
                .from(News.class)
                .where("articleText is null")
                .or("articleText = ''")
                .orderBy("news_prearranged_time DESC")
                .execute();
    }

    public News getNews(String id) {
        News currentNews = new Select()
                .from(News.class)
                .where("newId = ?", id)
                .executeSingle();
        // Returns an unsaved blank News rather than null when nothing matches.
        return currentNews != null ? currentNews : new News();
    }

}
