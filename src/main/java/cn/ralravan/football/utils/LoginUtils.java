/*
 * Keeps the logged-in user's session key and profile in the private "app" SharedPreferences, with
 * the session key also cached in a static field. Login state is simply whether that key is
 * non-empty. saveUserInfo writes the whole profile after a login, logout and setUserKey change the
 * key in both places, and the getters read single fields with empty-string or zero defaults.
 */
package cn.ralravan.football.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.ralravan.football.net.model.Login;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.receiver.GexinSdkMsgReceiver;

import de.greenrobot.event.EventBus;

public class LoginUtils {
    private static final String KEY_USER_KEY = "user_key";
    private static final String KEY_USER_NAME = "name";
    private static final String KEY_USER_ID = "id";
    private static final String KEY_STADIUM_ID = "stadium_id";
    private static final String KEY_GUIDE = "guide";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_AGE = "age";
    private static final String KEY_STAR = "star";
    private static final String KEY_BIRTH = "birthday";
    private static final String KEY_STADIUM_NAME = "stadium_name";
    private static final String KEY_GOOD_AT = "good_at";
    private static final String KEY_IMAGE = "image";

    /**
     * Value stored under guide. isGuideShow compares the stored value against it, so raising it
     * makes the stored flag stop matching.
     */
    private static final int VERSION = 1;
    private static boolean sLogined = false;

    /**
     * Cache of the session key. getUserkey fills it from prefs when it is empty, and logout,
     * setUserKey and saveUserInfo overwrite it.
     */
    private static String sUser;

    /**
     * 返回存储用户资料的SharedPreference
     *
     * @param context
     * @return
     */
    private static SharedPreferences getUserPreferences(Context context) {
        // Returns null for a null context. The getters call methods on the result directly, while
        // setStringData and setIntData check it for null.
        return context == null ? null : context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    /**
     * 判断用户是否登陆
     *
     * @param context
     * @return
     */
    public static boolean isLogined(Context context) {
        // Goes through getUserkey, so the first call after a restart loads the key from prefs.
        return !TextUtils.isEmpty(getUserkey(context));
    }

    /**
     * 登陆成功后调用，用于保存用户信息
     *
     * @param data
     * @param context
     */
    public static void saveUserInfo(LoginStatus data, Context context) {
        // The Login event goes out before the profile below is committed. A subscriber that reads
        // these prefs on the posting thread still sees the previous values.
        EventBus.getDefault().post(new Login());
        // The user id and profile fields are written even when null. The session key and its cache
        // change only for a non-empty session id, so a reply without one keeps the old key. commit
        // writes synchronously before the device token is sent.
        SharedPreferences.Editor editor = getUserPreferences(context).edit();
        editor.putString(KEY_USER_ID, data.getUser_id());
        if (!TextUtils.isEmpty(data.getSession_id())) {
            editor.putString(KEY_USER_KEY, data.getSession_id());
            sUser = data.getSession_id();
        }
        editor.putString(KEY_STADIUM_ID, data.getStadium_id());
        editor.putString(KEY_USER_NAME, data.getUser_name());
        editor.putString(KEY_MOBILE, data.getMobile());
        editor.putString(KEY_STADIUM_NAME, data.getStadium_name());
        editor.putString(KEY_AGE, data.getAge());
        editor.putString(KEY_IMAGE, data.getImage_url());
        editor.putString(KEY_BIRTH, data.getBirthday());
        editor.putInt(KEY_STAR, data.getStar());
        editor.putString(KEY_GOOD_AT, data.getRole());
        editor.putString(KEY_GENDER, data.getSex());
        editor.putString(KEY_HEIGHT, data.getHeight());
        editor.commit();
        // Sent once the session is stored, so the token also goes up at first login.
        GexinSdkMsgReceiver.sendDeviceToken(context);
    }

    public static String getImage(Context context) {
        return getUserPreferences(context).getString(KEY_IMAGE, "");
    }

    public static String getBirth(Context context) {
        return getUserPreferences(context).getString(KEY_BIRTH, "");
    }

    public static String getAge(Context context) {
        return getUserPreferences(context).getString(KEY_AGE, "");
    }

    public static String getGoodAt(Context context) {
        return getUserPreferences(context).getString(KEY_GOOD_AT, "");
    }

    public static String getGender(Context context) {
        return getUserPreferences(context).getString(KEY_GENDER, "");
    }

    public static int getStar(Context context) {
        return getUserPreferences(context).getInt(KEY_STAR, 0);
    }

    public static String getMobile(Context context) {
        return getUserPreferences(context).getString(KEY_MOBILE, "");
    }

    public static String getHeight(Context context) {
        return getUserPreferences(context).getString(KEY_HEIGHT, "");
    }

    /**
     * 获取用户的user key。
     * 如果用户未登陆，则为空字符串
     *
     * @param activity
     * @return
     */
    public static String getUserkey(Context activity) {
        // While the cache is empty, each call reads prefs again. Once it is non-empty it is served
        // from memory, so prefs changes made outside these methods are not seen.
        if (TextUtils.isEmpty(sUser)) {
            sUser = getUserPreferences(activity).getString(KEY_USER_KEY, "");
        }
        return sUser;
    }

    /**
     * 登出，将用户的user key清空
     *
     * @param activity
     */
    public static void logout(Context activity) {
        // Clears the cache first so getUserkey cannot return the old key; the prefs entry is set
        // to an empty string rather than removed.
        sUser = "";
        setStringData(getUserPreferences(activity), KEY_USER_KEY, "");
    }

    /**
     * A null key sets the cache to null but leaves prefs unchanged, since setStringData skips null
     * values.
     */
    public static void setUserKey(Context activity, String userKey) {
        sUser = userKey;
        setStringData(getUserPreferences(activity), KEY_USER_KEY, userKey);
    }

    public static void setUsername(Context activity, String user) {
        setStringData(getUserPreferences(activity), KEY_USER_NAME, user);
    }

    public static String getUsername(Context activity) {
        return getUserPreferences(activity).getString(KEY_USER_NAME, "");
    }

    public static void setUserId(Context activity, String user) {
        setStringData(getUserPreferences(activity), KEY_USER_ID, user);
    }

    public static String getUserId(Context activity) {
        return getUserPreferences(activity).getString(KEY_USER_ID, "");
    }

    public static String getKeyStadiumId(Context activity) {
        return getUserPreferences(activity).getString(KEY_STADIUM_ID, "");
    }

    public static String getKeyStadiumName(Context activity) {
        return getUserPreferences(activity).getString(KEY_STADIUM_NAME, "");
    }
    /**
     * True only when the stored int equals VERSION; the default 0 means the guide has not been
     * marked.
     */
    public static boolean isGuideShow(Context activity) {
        int v = getUserPreferences(activity).getInt(KEY_GUIDE, 0);
        return v == VERSION;
    }

    public static void setGuideShow(Context activity, boolean show) {
        setIntData(getUserPreferences(activity), KEY_GUIDE, VERSION);
    }

    ///////////////////// Basic Preference Acess ////////////////////

    /**
     * 存储字符串类型的键值对
     *
     * @param sp
     * @param strKey
     * @param strValue
     */
    private static void setStringData(SharedPreferences sp, String strKey,
                                      String strValue) {
        // Null preferences, a null key or a null value make this a no-op; commit writes
        // synchronously.
        if (sp != null && strKey != null && strValue != null) {
            SharedPreferences.Editor sEditor = sp.edit();
            sEditor.putString(strKey, strValue);
            sEditor.commit();
        }
    }

    private static void setIntData(SharedPreferences sp, String strKey,
                                   int nValue) {
        if (sp != null && strKey != null) {
            SharedPreferences.Editor sEditor = sp.edit();
            sEditor.putInt(strKey, nValue);
            sEditor.commit();
        }
    }

}
