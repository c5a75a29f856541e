/*
 * Serializable order record with read-only fields and no setters. Most values, including price,
 * total_price and people, are kept as text. type, pay_status and activity_status are bare ints
 * with no constants defined here. Field names, with their exact spelling and case, such as
 * filed_id and type_Desc, are the names that serialization matches, so they must not be renamed
 * casually.
 */
package cn.ralravan.football.net.model;

import java.io.Serializable;

public class Order implements Serializable {
    private String contact;
    private String create_time;
    private String date;
    private String date_desc;
    private String field;
    private String field_name;
    private String field_type;
    private String filed_id;
    private String mobile;
    private String pay_id;
    private String people;
    private String price;
    private String stadium_name;
    private String time;
    /**
     * total_price and price are separate strings, and nothing here derives one from the other.
     */
    private String total_price;
    private String type_Desc;
    private String pay_Desc;
    private int type;
    private int pay_status;
    private int activity_status;

    public String getContact() {
        return contact;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDate() {
        return date;
    }

    public String getDate_desc() {
        return date_desc;
    }

    public String getField() {
        return field;
    }

    public String getField_name() {
        return field_name;
    }

    public String getField_type() {
        return field_type;
    }

    public String getFiled_id() {
        return filed_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPay_id() {
        return pay_id;
    }

    public String getPeople() {
        return people;
    }

    public String getPrice() {
        return price;
    }

    public String getStadium_name() {
        return stadium_name;
    }

    public String getTime() {
        return time;
    }

    public String getTotal_price() {
        return total_price;
    }

    public int getType() {
        return type;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getActivity_status() {
        return activity_status;
    }

    /**
     * The two _Desc getters sit after the int getters, out of field order.
     */
    public String getType_Desc() {
        return type_Desc;
    }

    public String getPay_Desc() {
        return pay_Desc;
    }
}
