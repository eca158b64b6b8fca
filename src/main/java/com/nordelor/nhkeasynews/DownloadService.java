/*
 * Fills in missing article bodies: loads each news row with null or empty article text, fetches
 * content through Helper by the row's id, and saves only non-empty results.
 */
package com.nordelor.nhkeasynews;

import android.app.IntentService;
import android.content.Intent;

import com.model.Helper;
import com.model.News;

import java.util.List;

public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {

        List<News> news = new News().getAllNoContent();
        for (News current : news) {
            Helper helper = new Helper();
            String article = helper.getContentFromNews(current.id);
            // A null or empty fetch leaves the row untouched, so a later run selects it again.
            if (article != null && !article.equals("")) {
                current.articleText = article;
                current.save();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    private void publishResults(String outputPath, int result) {

    }
}
