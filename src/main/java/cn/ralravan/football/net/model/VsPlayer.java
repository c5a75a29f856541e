/*
 * Serializable record for one player, with identity, image, physical details, match count, a star
 * rating and a position role. Several methods turn the raw codes into Android drawable ids or
 * short labels. getRoleRes builds on getRoleText, so both the numeric role codes and free-text
 * roles decide which position icon is shown.
 */
package cn.ralravan.football.net.model;

import android.text.TextUtils;

import cn.ralravan.football.R;

import java.io.Serializable;

public class VsPlayer implements Serializable {

    private String role;
    private int star;
    private String distance;
    private String user_id;
    private String image_url;
    private String vs_count;
    private String user_name;
    private String sex;
    private String height;
    private String create_no;
    private int can_delete;
    /**
     * Local flag with its own setter, setIsLeader, which is not named after the field the way the
     * other setters are.
     */
    private boolean isLeader;

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getVs_count() {
        return vs_count;
    }

    public void setVs_count(String vs_count) {
        this.vs_count = vs_count;
    }

    public String getSex() {
        return sex;
    }

    public String getCreate_no() {
        return create_no;
    }

    /**
     * Returns 0 when sex is null or empty, or is neither "男" (male) nor "女" (female). Callers
     * should treat 0 as "no icon" rather than as a valid drawable id.
     */
    public int getSexIcon() {
        int sexIcon = 0;
        if (!TextUtils.isEmpty(sex)) {
            switch (sex) {
                case "男":
                    sexIcon = R.drawable.sex_1;
                    break;
                case "女":
                    sexIcon = R.drawable.sex_2;
                    break;
                default:
                    break;
            }
        }
        return sexIcon;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    private int getStar() {
        return star;
    }

    /**
     * star 0 to 3 selects menu_rank1 to menu_rank4. Any other value, including negatives and 4 or
     * more, keeps the default menu_rank5. For example, star 2 gives menu_rank3.
     */
    public int getStarPic() {
        int star_pic = R.drawable.menu_rank5;
        switch (star) {
            case 0:
                star_pic = R.drawable.menu_rank1;
                break;
            case 1:
                star_pic = R.drawable.menu_rank2;
                break;
            case 2:
                star_pic = R.drawable.menu_rank3;
                break;
            case 3:
                star_pic = R.drawable.menu_rank4;
                break;
        }
        return star_pic;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getCan_delete() {
        return can_delete;
    }

    public void setCan_delete(int can_delete) {
        this.can_delete = can_delete;
    }

    /**
     * role must be non-null, because a switch on a null String throws NullPointerException. Codes
     * "0" to "3" give single-character forward, midfield, back and goalkeeper abbreviations. Any
     * other text is cut to its first character, and an empty role returns "".
     */
    public String getRoleText() {
        String roleText = "";
        switch (role) {
            case "0":
                roleText = "前";
                break;
            case "1":
                roleText = "中";
                break;
            case "2":
                roleText = "后";
                break;
            case "3":
                roleText = "门";
                break;
            default:
                // For example, "守门员" is longer than one character, so only "守" is returned.
                if (role.length() > 1) {
                    roleText = role.substring(0, 1);
                } else {
                    roleText = role;
                }
                break;
        }
        return roleText;
    }

    /**
     * Same codes and null precondition as getRoleText, but it returns the full two-character
     * position names. Unknown text is returned whole rather than shortened.
     */
    public String getRoleAllText() {
        String roleText = "";
        switch (role) {
            case "0":
                roleText = "前锋";
                break;
            case "1":
                roleText = "中锋";
                break;
            case "2":
                roleText = "后卫";
                break;
            case "3":
                roleText = "门将";
                break;
            default:
                roleText = role;
                break;
        }
        return roleText;
    }

    /**
     * Works from the abbreviation, not the raw role, so free text also picks an icon. For example,
     * role "后腰" shortens to "后" and gives meb_pos_tip3. Anything not starting with 中, 后 or 门 gets
     * meb_pos_tip1.
     */
    public int getRoleRes() {
        int res = R.drawable.meb_pos_tip1;
        switch (getRoleText()) {
            case "中":
                res = R.drawable.meb_pos_tip2;
                break;
            case "后":
                res = R.drawable.meb_pos_tip3;
                break;
            case "门":
                res = R.drawable.meb_pos_tip4;
                break;
            case "前":
            default:
                break;

        }
        return res;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public void setIsLeader(boolean leader) {
        isLeader = leader;
    }
}
