/*
 * Read-only id, price, member_price and status, plus one public flag that view code may toggle.
 */
package cn.ralravan.football.net.model;

public class StadiumFiledTableTimes {
    private String id;
    private String price;
    private String member_price;
    private int status;
    /**
     * Transient, so serializers that honour the modifier leave it out, and it starts false on each
     * new object.
     */
    public transient boolean uiSelected;

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getMember_price() {
        return member_price;
    }

    public int getStatus() {
        return status;
    }
}
