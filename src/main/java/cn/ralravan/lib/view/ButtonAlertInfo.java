package cn.ralravan.lib.view;

/**
 * One button of a ButtonAlert: its text, the id reported when it is pressed, and its background.
 */
public class ButtonAlertInfo {
    private String text;
    private int id;
    private int bgRes;

    public ButtonAlertInfo(String text, int id, int bgRes) {
        this.text = text;
        this.id = id;
        this.bgRes = bgRes;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }

    public int getBgRes() {
        return bgRes;
    }
}
