/*
 * Pairs a date string with its description. toString returns only the description, so any text
 * rendering of the object shows date_desc rather than date.
 */
package cn.ralravan.football.net.model;

public class StadiumDate {
    private String date;
    private String date_desc;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate_desc() {
        return date_desc;
    }

    public void setDate_desc(String date_desc) {
        this.date_desc = date_desc;
    }

    @Override
    public String toString(){
        return date_desc;
    }
}
