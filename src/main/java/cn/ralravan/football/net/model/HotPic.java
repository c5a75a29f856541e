/*
 * Holds one image string and one url string, both read-only.
 */
package cn.ralravan.football.net.model;

public class HotPic {
    private String image;
    private String url;

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
