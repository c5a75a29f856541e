/*
 * Collects fixed string keys, plus two int status values, as public static constants that other
 * classes read by name instead of repeating literals. Each String value is the lowercase,
 * underscore-separated form of its key, and some Java names differ from their values.
 * TaskMethod.newUploadRequest uses IMAGE_URL as the field name under which an uploaded bitmap is
 * sent. The class has no methods or mutable state, so no call order matters.
 */
package cn.ralravan.football.net;

public class HttpConstants {

    public static final String ConstantsTag = "HttpConstants";
	
	public static final String GPS = "gps";

    public static final String BIRTHDAY = "birthday";
    public static final String PASSWORD = "password";
    public static final String OS = "os";
    public static final String VERSION_NAME = "version_name";
    public static final String VERSION_CODE = "version_code";
    public static final String NICKNAME = "nickname";
    public static final String TYPE = "type";

    public static final String MOBILE = "mobile";
    public static final String CAPTCHA = "captcha";
    public static final String VS_ID = "vs_id";

    /**
     * STATUS_0 and STATUS_1 further down are the only int constants here; every other member is a
     * String.
     */
    public static final int STATUS_0 = 0;

    public static final String ACTIVITY_ID = "activity_id";
    public static final String USER_ID = "user_id";
    public static final String ID = "id";

    public static final String SEX = "sex";
    public static final String STADIUM_ID = "stadium_id";
    public static final String PAY_METHOD = "pay_method";
    public static final String ROLE = "role";
    public static final String NEW_PWD = "new_pwd";
    public static final String TEAM_SIZE = "team_size";

    public static final String DAY = "day";
    public static final String OLD_PWD = "old_pwd";
    public static final String REASON = "reason";
    public static final String ORDER_ID = "order_id";
    public static final String ADDRESS = "address";
    public static final String SESSION_ID = "session_id";
    public static final String PAY_ID = "pay_id";
    public static final String HEIGHT = "height";
    public static final String TIME_RANGE = "time_range";
    public static final String NAME = "name";
    public static final String STAR = "star";
    /**
     * The KEY_ prefix exists only in the Java names; the values themselves are the plain strings
     * "url" and "title".
     */
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String PLAYER_ID = "player_id";
    public static final String CONTENT = "content";
    public static final String STADIUM_IMAGE = "stadium_image";
    public static final String STADIUM_NAME = "stadium_name";
    public static final String EXTRA = "extra";
    public static final String MSG_ID = "msg_id";
    public static final String HOME_CLOTHES = "home_clothes";
    public static final String DEVICE_TOKEN = "device_token";

    /**
     * Changing this value changes the field name of every upload made through
     * TaskMethod.newUploadRequest, which passes it straight to CustomerUpload.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String DATE = "date";
    public static final String AGENT_ID = "agent_id";
    public static final String ORDER = "order";
    public static final String TEAM_ID = "team_id";
    public static final String MAX = "max";
    public static final String Q = "q";
    public static final String OBJ = "obj";
    public static final String FIELD_ID = "field_id";
    public static final String INTRO = "intro";
    public static final String ORDER_DATE = "order_date";
    public static final String UUID = "uuid";
    public static final String CATEGORY = "category";
    public static final String LEVEL = "level";


    public static final String BOARD = "board";
    public static final String PERIOD_ID = "period_id";
    public static final String USER_NAME = "user_name";
    public static final String QQ = "qq";
    public static final int STATUS_1 = 1;
    public static final String NUM = "num";
    public static final String START = "start";
    public static final String PAY_TYPE = "pay_type";

}
