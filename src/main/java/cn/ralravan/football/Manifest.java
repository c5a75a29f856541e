/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.ralravan.football;

public final class Manifest {
    public static final class permission {
        public static final String football="getui.permission.GetuiService.cn.ralravan.football";
    }
}
