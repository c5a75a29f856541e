/*
 * Serializable record describing a team: its name, id, creator, address, image, contact, board
 * text, GPS string and player roster. Most fields are plain get/set pairs. vs_count and join_count
 * can only be read. getCategoryText is the one derived value: it turns the numeric category into a
 * display label.
 */
package cn.ralravan.football.net.model;

import java.io.Serializable;

public class TeamInfo implements Serializable {
    private String address;
    private String creator_id;
    private int count;
    private int category;
    private String image_url;
    private int team_id;
    private String team_name;
    /**
     * Kept as strings rather than ints, so callers must parse them before doing any arithmetic.
     */
    private String vs_count;
    private String join_count;
    private String qq;
    private String board;
    /**
     * Roster array. The setter stores the caller's reference and the getter returns that same
     * array, so changes to its elements through either side are visible to both.
     */
    private VsPlayer[] player;
    private String gps;


    public String getVs_count() {
        return vs_count;
    }


    public String getJoin_count() {
        return join_count;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Maps category codes to labels: 0 company team, 1 school team, 2 residential-community team,
     * 4 friends team. Any other code keeps the starting label meaning "other". For example,
     * category 3 matches no case and returns "其他".
     */
    public String getCategoryText() {
        String category_text = "其他";
        switch (category) {
            case 0:
                category_text = "公司球队";
                break;
            case 1:
                category_text = "学校球队";
                break;
            case 2:
                category_text = "小区球队";
                break;
            case 4:
                category_text = "朋友球队";
                break;

        }
        return category_text;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }


    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public VsPlayer[] getPlayer() {
        return player;
    }

    public void setPlayer(VsPlayer[] player) {
        this.player = player;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }
}
