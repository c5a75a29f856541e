/*
 * Serializable team summary with read-only id, name and image string; fields are never changed
 * here.
 */
package cn.ralravan.football.net.model;

import java.io.Serializable;

public class VsModelTeams implements Serializable {
    private String team_id;
    private String team_name;
    private String image_url;

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getImage_url() {
        return image_url;
    }
}
