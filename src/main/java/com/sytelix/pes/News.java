/*
 * Plain data holder for one news item. It is Serializable so NewsFragment can receive it as the
 * "News" entry of its arguments Bundle. Every field starts as an empty string, so getters return
 * "" rather than null until a setter runs. An empty date fails the timestamp parsing in the
 * adapter and the fragment.
 */
package com.sytelix.pes;

import java.io.Serializable;

public class News implements Serializable {
    private String newsId = "";
    private String newsTitle = "";
    private String newsContent = "";
    private String newsPic = "";
    private String newsDate = "";

    public String getNewsContent() {
        return newsContent;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNewsPic() {
        return newsPic;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public void setNewsPic(String newsPic) {
        this.newsPic = newsPic;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }
}
