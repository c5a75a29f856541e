/*
 * Holds name, field and people strings plus an array of StadiumFiledTableTimes, returned as the
 * stored array with no copy.
 */
package cn.ralravan.football.net.model;

public class StadiumFiledTable {
    private String name;
    private String field;
    private String people;
    private StadiumFiledTableTimes[] times;

    public String getName() {
        return name;
    }

    public String getField() {
        return field;
    }

    public String getPeople() {
        return people;
    }

    public StadiumFiledTableTimes[] getTimes() {
        return times;
    }
}
