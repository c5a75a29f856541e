/*
 * Extends VsPlayer with age, intro text and a teams array; getTeams returns the stored array
 * itself.
 */
package cn.ralravan.football.net.model;

public class PlayerDetail extends VsPlayer {
    private String age;
    private String intro;
    private Team[] teams;

    public String getAge() {
        return age;
    }

    public String getIntro() {
        return intro;
    }

    public Team[] getTeams() {
        return teams;
    }
}
