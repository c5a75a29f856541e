/*
 * Serializable record whose private fields have no setters or constructor, so nothing in the class
 * changes them and each getter returns the field as it is. Because Java serialization matches
 * fields by name, the underscore names must stay as they are for stored or transferred forms to
 * read back.
 */
package cn.ralravan.football.net.model;

import java.io.Serializable;

public class ActivityModel implements Serializable {
    private String activity_id;
    private String title;
    private String date;
    private String time;
    private String create_time;
    private String creator_id;
    private String stadium_name;
    private String field_name;
    private String field_type;
    private String field_people;
    /**
     * Price and max are kept as text, so any arithmetic on them needs parsing first.
     */
    private String price;
    private String max;
    /**
     * is_creator and status are plain ints, and this class defines no constants for their values.
     */
    private int is_creator;
    private int status;

    public String getActivity_id() {
        return activity_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getStadium_name() {
        return stadium_name;
    }

    public String getField_name() {
        return field_name;
    }

    public String getField_type() {
        return field_type;
    }

    public String getField_people() {
        return field_people;
    }

    public String getPrice() {
        return price;
    }

    public String getMax() {
        return max;
    }

    public int getIs_creator() {
        return is_creator;
    }

    public int getStatus() {
        return status;
    }
}
