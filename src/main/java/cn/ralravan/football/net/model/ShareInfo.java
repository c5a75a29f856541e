/*
 * Serializable share record with read-only title, detail, url and image_url strings, each returned
 * as stored.
 */
package cn.ralravan.football.net.model;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    private String title;
    private String detail;
    private String url;
    private String image_url;

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }
}
