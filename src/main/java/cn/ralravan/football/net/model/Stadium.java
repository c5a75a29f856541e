/*
 * Serializable stadium record that implements IPosition through lat and lng, so it can go wherever
 * an IPosition is accepted, as Team can. distance is a separate string and is not computed from
 * the coordinates here. favorite, offline and online are bare ints. getPic returns the stored
 * array itself.
 */
package cn.ralravan.football.net.model;

import java.io.Serializable;

public class Stadium implements Serializable, IPosition {
    private String stadium_id;
    private String name;
    private String address;
    private String distance;
    private String image;
    private String intro;
    private String mobile;
    private String notify;
    private String people;
    private String price;
    private int favorite;
    private int offline;
    private int online;
    private String[] pic;
    private double lat;
    private double lng;

    public String getStadium_id() {
        return stadium_id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getImage() {
        return image;
    }

    /**
     * The only setter, so image is the one field that code can change after the object is built.
     */
    public void setImage(String image) {
        this.image = image;
    }

    public String getIntro() {
        return intro;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNotify() {
        return notify;
    }

    public String getPeople() {
        return people;
    }

    public String getPrice() {
        return price;
    }

    public int getFavorite() {
        return favorite;
    }

    public int getOffline() {
        return offline;
    }

    public int getOnline() {
        return online;
    }

    public String[] getPic() {
        return pic;
    }

    /**
     * A coordinate that was never filled reads 0.0, which is a valid point and not a marker for
     * absence.
     */
    @Override
    public double getLat() {
        return lat;
    }

    @Override
    public double getLng() {
        return lng;
    }
}
