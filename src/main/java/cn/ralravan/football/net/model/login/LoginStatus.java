/*
 * Read-only snapshot of the logged-in user and session. Apart from star, every value is kept as
 * text, including age, height and team_count. The one computed value is the role label: the
 * instance getRoleText passes this object's role to the static lookup, which also serves callers
 * that hold only a role string.
 */
package cn.ralravan.football.net.model.login;

public class LoginStatus {
    private String user_id;
    private String session_id;
    private String stadium_id;
    private String stadium_name;
    private String user_name;
    private String mobile;
    private String age;
    private String birthday;
    private String image_url;
    private String role;
    private String sex;
    private String height;
    private String team_count;
    private int star;

    public String getUser_id() {
        return user_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getStadium_id() {
        return stadium_id;
    }

    public String getStadium_name() {
        return stadium_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getRole() {
        return role;
    }

    public String getSex() {
        return sex;
    }

    public String getHeight() {
        return height;
    }

    public String getTeam_count() {
        return team_count;
    }

    public int getStar() {
        return star;
    }

    public String getRoleText() {
        return getRoleText(role);
    }

    /**
     * role is the index sent by the profile screens: "0" 前锋 to "3" 门将; other text stays as it is.
     */
    public static String getRoleText(String role) {
        String[] roles = new String[]{"前锋", "中场", "后卫", "门将"};
        for (int i = 0; i < roles.length; i++) {
            // Comparing the index text to role keeps a null role from throwing. It matches "2" and
            // gives 后卫, but "02", " 1" or "4" match nothing and come back unchanged.
            if (String.valueOf(i).equals(role)) {
                return roles[i];
            }
        }
        // A null role also comes back as null.
        return role;
    }
}
