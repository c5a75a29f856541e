/*
 * Holds two player arrays, up_list and down_list, which can only be read through getters.
 */
package cn.ralravan.football.net.model;

public class VsPlayerList {

    private VsPlayer[] up_list;
    private VsPlayer[] down_list;

    public VsPlayer[] getUp_list() {
        return up_list;
    }

    public VsPlayer[] getDown_list() {
        return down_list;
    }


}
