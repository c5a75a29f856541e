/*
 * Serializable record for one match: where and when it is played, the field and stadium, price,
 * team size, the teams taking part, and flags for joining and creator status. Most members are
 * plain accessors. getLevelDesc turns the numeric level into a label, and the two clothes fields
 * start at -1 rather than 0.
 */
package cn.ralravan.football.net.model;

import java.io.Serializable;

public class VsModel implements Serializable {
    private String address;
    private String date;
    private String date_desc;
    private String distance;
    private int has_join;
    private String field_id;
    private String field_name;
    private String field_type;
    private String price;
    private String team_size;
    private VsModelTeams[] teams;

    private String time;
    private int time_range;
    private String stadium_name;
    private String vs_id;

    private int level;
    private int status;

    /**
     * Both clothes fields default to -1, so a fresh object can be told apart from one whose value
     * was set to 0. They stay -1 until their setters are called.
     */
    private int home_clothes = -1;
    private int visiting_clothes = -1;

    private int is_creator;

    public int getHas_join() {
        return has_join;
    }

    public void setHas_join(int has_join) {
        this.has_join = has_join;
    }

    public int getHome_clothes() {
        return home_clothes;
    }

    public void setHome_clothes(int home_clothes) {
        this.home_clothes = home_clothes;
    }

    public int getVisiting_clothes() {
        return visiting_clothes;
    }

    public void setVisiting_clothes(int visiting_clothes) {
        this.visiting_clothes = visiting_clothes;
    }

    public int getLevel() {
        return level;
    }


    /**
     * Maps level 0, 1 and 2 to beginner, intermediate and advanced labels. Any other value, such
     * as 3 or -1, falls through every case and returns an empty string, not null.
     */
    public String getLevelDesc() {
        String desc = "";
        switch (level) {
            case 0:
                desc = "初级";
                break;
            case 1:
                desc = "中级";
                break;
            case 2:
                desc = "高级";
                break;

        }
        return desc;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public VsModelTeams[] getTeams() {
        return teams;
    }

    public void setTeams(VsModelTeams[] teams) {
        this.teams = teams;
    }

    public String getTeam_size() {
        return team_size;
    }

    public void setTeam_size(String team_size) {
        this.team_size = team_size;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVs_id() {
        return vs_id;
    }

    public void setVs_id(String vs_id) {
        this.vs_id = vs_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStadium_name() {
        return stadium_name;
    }

    public void setStadium_name(String stadium_name) {
        this.stadium_name = stadium_name;
    }

    public String getField_name() {
        return field_name;
    }

    public void setField_name(String field_name) {
        this.field_name = field_name;
    }

    /**
     * From here on, field_type, time_range, status, is_creator, field_id and date_desc have
     * getters but no setters in this class.
     */
    public String getField_type() {
        return field_type;
    }


    public int getTime_range() {
        return time_range;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_creator() {
        return is_creator;
    }

    public String getField_id() {
        return field_id;
    }

    public String getDate_desc() {
        return date_desc;
    }

}
