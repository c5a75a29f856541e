package cn.ralravan.football.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import cn.ralravan.football.net.model.ActivityModel;
import cn.ralravan.football.net.model.HotPic;
import cn.ralravan.football.net.model.MessageCount;
import cn.ralravan.football.net.model.MessageModel;
import cn.ralravan.football.net.model.Order;
import cn.ralravan.football.net.model.OrderDate;
import cn.ralravan.football.net.model.People;
import cn.ralravan.football.net.model.PlayerDetail;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.football.net.model.Stadium;
import cn.ralravan.football.net.model.StadiumDate;
import cn.ralravan.football.net.model.StadiumFiled;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.football.net.model.TeamInfo;
import cn.ralravan.football.net.model.Version;
import cn.ralravan.football.net.model.VsModel;
import cn.ralravan.football.net.model.VsPlayer;
import cn.ralravan.football.net.model.VsPlayerList;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.net.model.pay.PayInfo;
import cn.ralravan.football.net.model.pay.PayWxInfo;
import cn.ralravan.football.utils.UIUtil;

import com.anzewei.commonlibs.net.AsyncBeanRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant pairs a path under getHost() with the class the reply is read into. A null class
 * marks calls that have no bean type. Several constants share a path (USER_VS_LIST and
 * USER_VS_LIST_NOSTART, ALI_PAY and WEIXIN_PAY, TEAM_MYLIST and TEAM_MYLIST_CREATE, MESSAGE_AGREE
 * and MESSAGE_REFUSE). They stay separate because IRequestCallback receives the TaskMethod, which
 * lets one listener tell the uses apart.
 */
public enum TaskMethod {

    VERSION("/version", Version.class),                         //版本信息
    LOGIN("/user/login", LoginStatus.class),                    //登录
    LOGOUT("/user/logout", null),                               //登出
    MODIFY("/user/modify_pwd", null),                           //修改密码
    FEED_BACK("/other/feedback", null),                         //反馈
    HOME_COUNT("/home/count", MessageCount.class),              //消息数量
    HOME_Pic("/home/pic", HotPic.class),                        //精彩活动
    ADD_MEMBER("/member/submit", null),                         //添加成员
    ORDER_LIST("/user/pay/list", Order.class),                  //订单查询
    ACTIVITY_LIST("/user/activity/list", ActivityModel.class),  //活动列表
    USER_VS_LIST("/user/vs/list", VsModel.class),               //我的比赛列表
    /**
     * Same path and class as USER_VS_LIST. Only the constant differs, so callbacks can branch on
     * it.
     */
    USER_VS_LIST_NOSTART("/user/vs/list", VsModel.class),       //我的比赛列表
    USER_MESSAGE_LIST("/user/message/list", MessageModel.class), //消息列表
    ORDER_TIME("/order/time", OrderDate.class),                 //可点时间查询
    ORDER_CANCEL("/order/cancel", null),                        //取消预订
    PAY_INFO("/field/pay_info", Order.class),                   //支付金额
    /**
     * Shares its path with WEIXIN_PAY but names a different result class, so the pay type decides
     * how the reply is read.
     */
    ALI_PAY("/field/pay", PayInfo.class),                       //支付宝支付
    WEIXIN_PAY("/field/pay", PayWxInfo.class),                  //微信支付
    FIELD_LIST("/field/list", StadiumFiled.class),              //场地列表
    DATE_LIST("/stadium/date", StadiumDate.class),              //场次细表
    STADIUM_LIST("/stadium/list", Stadium.class),               //场馆列表
    STADIUM_INFO("/stadium/info", Stadium.class),               //场馆详情
    STADIUM_FAVORITE("/stadium/favorite", null),                //场馆收藏
    MEMBER_LIST("/member/list", People.class),                  //成员列表
    FIELD_BOOK("/field/book", ShareInfo.class),                 //场地预订
    GET_CODE("/message/get", null),                             //获取验证码
    PLAYER_LIST("/player/list", VsPlayer.class),                //队员查询
    ACTIVITY_PLAYER_ONLINE("/activity/player/online", VsPlayer.class), //上线队员
    ACTIVITY_PLAYER_OFFLINE("/activity/player/offline", VsPlayer.class), //不参加
    ACTIVITY_PLAYER_DETLETE("/activity/player/delete", null),   //删除队员
    ACTIVITY_PLAYER_SETLINE("/activity/player/set_online", null), //设置队员
    ACTIVITY_INFO("/activity/info", ActivityModel.class),       //活动详情
    ACTIVITY_SHARE("/activity/share", ShareInfo.class),         //分享活动
    ACTIVITY_CREATE("/activity/create", ShareInfo.class),       //创建活动
    ACTIVITY_CANCEL("/activity/cancel", null),                  //取消活动
    ACTIVITY_FOLLOW("/activity/follow", null),                  //活动跟进
    PLAYER_INFO("/player/info", PlayerDetail.class),            //队员详情
    PLAYER_INVITE("/player/invite", null),                      //队员邀请
    TEAM_LIST("/team/list", Team.class),                        //球队查询
    TEAM_MYLIST("/user/team/list", Team.class),                 //我的球队
    TEAM_MYLIST_CREATE("/user/team/list", Team.class),          //团队创建信息
    TEAM_INFO("/team/info", TeamInfo.class),                    //球队详情
    TEAM_SHARE("/team/share", ShareInfo.class),                 //球队分享
    TEAM_PLAYER_DELETE("/user/team/player_delete", null),       //球队队员删除
    TEAM_JOIN("/user/team/join", null),                         //加入球队
    TEAM_QUIT("/user/team/quit", null),                         //退出团队
    CREATE_TEAM("/user/team/create", ShareInfo.class),          //创建团队
    EDIT_TEAM("/user/team/edit", null),                         //编辑团队
    DELETE_TEAM("/user/team/cancel", null),                     //解散团队

    VS_LIST("/vs/list", VsModel.class),                         //约战列表
    VS_INFO("/vs/info", VsModel.class),                         //约战详情
    VS_ACCEPT("/vs/accept", ShareInfo.class),                   //接约战
    VS_CACEL("/vs/cancel", null),                               //约战取消
    VS_CREATE("/vs/create", ShareInfo.class),                   //创建约战
    VS_JOIN("/vs/join", ShareInfo.class),                       //参与约战
    VS_PLAYER_LIST("/vs/player/list", VsPlayerList.class),      //约战队员
    VS_PLAYER_DELETE("/vs/player/delete", null),                //队员删除
    VS_SHARE("/vs/share", ShareInfo.class),                     //分享约战

    USER_UPDATE("/user/update", null),                          //用户编辑信息
    MESSAGE_AGREE("/user/message/agree", null),                 //同意加入
    MESSAGE_INFO("/user/message/info", MessageModel.class),     //消息详情
    MESSAGE_REFUSE("/user/message/agree", null),                //拒绝加入
    MESSAGE_DELETE("/user/message/delete", null),               //消息删除
    ADD_TOKEN("/user/add/token", null),                         //添加令牌
    CHECK_CODE("/user/check/code", null),                       //验证验证码
    ADD_GPS("/user/add/gps", null),                             //添加坐标
    USER_PROFILE("/user/profile", LoginStatus.class),           //用户信息获取
    FORGET("/user/forget_pwd", LoginStatus.class),              //忘记密码
    REGISTER("/user/register", LoginStatus.class),              //用户注册
    ;

    private String mstrUrl;
    private Class<?> mClass;

    private TaskMethod(String api, Class<?> cla) {
        mstrUrl = api;
        mClass = cla;
    }

    public String getUrl() {
        return mstrUrl;
    }

    /**
     * Returns null for constants declared without a result class. Code that reads this must allow
     * for that.
     */
    public Class<?> getClassValue() {
        return mClass;
    }

    /**
     * Every constant shares this host. getUrl() holds only the path, and each path starts with
     * "/", while this host has no trailing slash. The system property api.host replaces it.
     */
    public String getHost() {
        return System.getProperty("api.host", "https://v2.api.service.example/v2");
    }

    /**
     * A null params is replaced with an empty HashMap, so the request always receives a map. The
     * result class and this constant are passed along, so the listener learns which call finished.
     */
    public CustomerHttpRequest newRequest(Map<String, String> params,
                                          @NonNull Context context, IRequestCallback listener) {
        if (params == null) {
            params = new HashMap<>();
        }

        return new CustomerHttpRequest(params,
                getClassValue(), context, this, listener);
    }

    /**
     * The bitmap is converted to a stream and sent under the key HttpConstants.IMAGE_URL
     * ("image_url") with the given filename. The result class comes from this constant, as in
     * newRequest.
     */
    public AsyncBeanRequest<?> newUploadRequest(Map<String, String> params, @NonNull Context context, Bitmap bmp, String filename, IRequestCallback listener) {
        return new CustomerUpload(context, this, listener, params, HttpConstants.IMAGE_URL, filename, UIUtil.bitmap2InputStream(bmp), getClassValue());
    }

}
