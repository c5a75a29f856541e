/*
 * Serializable team record that implements IPosition through lat and lng, so it can share
 * position-based code with Stadium. count and distance are strings, and distance is not computed
 * from the coordinates here. Renaming a field changes its serialized name.
 */
package cn.ralravan.football.net.model;

import java.io.Serializable;

/**
 * The two IPosition getters return 0.0 for coordinates that were never set.
 */
public class Team implements Serializable, IPosition {
    private String team_id;
    private String team_name;
    private String image_url;
    private String address;
    private String distance;
    private String creator_id;
    private String count;
    private double lat;
    private double lng;

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getCount() {
        return count;
    }

    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLng() {
        return lng;
    }
}
