/*
 * Serializable message record with read-only fields. type, is_new and is_agree are plain ints, and
 * no constants for their values are defined here. Renaming any field changes its serialized name.
 */
package cn.ralravan.football.net.model;

import java.io.Serializable;

public class MessageModel implements Serializable {
    private String msg_id;
    private String title;
    private String time;
    private String reason;
    private int type;
    private int is_new;
    private int is_agree;

    public String getMsg_id() {
        return msg_id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getReason() {
        return reason;
    }

    public int getType() {
        return type;
    }

    public int getIs_new() {
        return is_new;
    }

    public int getIs_agree() {
        return is_agree;
    }
}
