package cn.ralravan.football.net;

import com.anzewei.commonlibs.net.RequestStatus;

/**
 * 定义返回的消息码
 *
 */
public class HTTP_CODE extends RequestStatus {
    // 用户登录过期信息
    public static final int USER_LOGOUT = 10000;

    // 成功返回的值
    public static final int SUCCESS_RETURN = 1;

    // 失败返回的值
    public static final int ERROR_RETURN = 0;
}
