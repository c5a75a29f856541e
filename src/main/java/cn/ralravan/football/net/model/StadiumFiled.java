/*
 * Holds header strings and an array of StadiumFiledTable entries, each returned as the stored
 * array.
 */
package cn.ralravan.football.net.model;

public class StadiumFiled {
    private String[] header;
    private StadiumFiledTable[] table;

    public String[] getHeader() {
        return header;
    }

    public StadiumFiledTable[] getTable() {
        return table;
    }
}
