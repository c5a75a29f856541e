/*
 * Supplies content and url to UpdaterUI through IVersion. update is an extra int that is not part
 * of that interface.
 */
package cn.ralravan.football.net.model;

import com.anzewei.commonlibs.view.UpdaterUI;

public class Version implements UpdaterUI.IVersion {
    private int update;
    private String content;
    private String url;

    public int getUpdate() {
        return update;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
