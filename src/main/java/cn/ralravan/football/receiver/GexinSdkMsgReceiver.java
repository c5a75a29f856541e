/*
 * Handles broadcasts from the push SDK that PushManager belongs to, reading an integer "action"
 * code from the intent extras. A payload event (10001) is decoded to text and passed to
 * showNotification. That method parses it as JSON and posts a system notification that opens
 * ShowFragment on MessageFragment. A client-ID event (10002) triggers sendDeviceToken, which
 * uploads the device's push ID with an ADD_TOKEN request, but only while a user is logged in. Both
 * helpers are static, so they need only a Context.
 */
package cn.ralravan.football.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.ralravan.football.R;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.ui.activity.ShowFragment;
import cn.ralravan.football.ui.fragment.MessageFragment;
import cn.ralravan.football.utils.LoginUtils;

import com.igexin.sdk.PushManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GexinSdkMsgReceiver extends BroadcastReceiver {

    public static final String TAG="GexinSdkMsgReceiver";
    private String mClientId;
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing "action" key reads as 0 and falls to the default branch, like any other
            // unhandled code.
            switch (bundle.getInt("action")) {

                case 10001:
                    // 获取透传（payload）数据
                    byte[] payload = bundle.getByteArray("payload");
                    if (payload != null) {
                        // The bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        showNotification(context,data);
                    }
                    break;

                case 10002:
                    // 获取ClientID(CID)
                    // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                    mClientId = bundle.getString("clientid");
                    Log.i(TAG, " mClientId = " + mClientId);
                    // A null ID is not uploaded; a non-null ID triggers the upload below.
                    if (mClientId != null) {
                        sendDeviceToken(context);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Reads the ID again from PushManager instead of from the broadcast, so a caller with only a
     * Context can use it. Nothing is sent when no user is logged in or the ID is empty.
     */
    public static void sendDeviceToken(Context context) {
        if (LoginUtils.isLogined(context)){
            final String device_token= PushManager.getInstance().getClientid(context);
            if (!TextUtils.isEmpty(device_token)){
                HashMap<String,String> params=new HashMap<>();
                /*android*/
                params.put("os","1");
                params.put("device_token",device_token);
                // The callback is null, so the request's result is not handled here.
                TaskMethod.ADD_TOKEN.newRequest(params, context, null).execute();
            }

        }
    }

    /**
     * Expects a JSON object whose "aps" object holds an "alert" string, used as both title and
     * text. Data that fails to parse is logged and dropped, and data without "aps" is dropped.
     */
    public static void showNotification(Context context,String data){

        JSONObject msg;
        try {
            msg=new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JSONObject aps = msg.optJSONObject("aps");
        if (aps == null) {
            return;
        }
        // optString gives an empty string when "alert" is absent, so the notification then shows a
        // blank title and text.
        String text = aps.optString("alert");

        // 定义一个PendingIntent，当用户点击通知时，跳转到消息界面
        Intent i = new Intent(context, ShowFragment.class);
        i.putExtra("fragment",MessageFragment.class);
        // CLEAR_TOP closes any activities above an existing ShowFragment instead of stacking a
        // second copy.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // 利用NotificationCompat.Builder设置通知的各种属性
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(text)
                .setContentText(text);

        // The request code comes from the truncated current time, which gives notifications posted
        // at different times distinct PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras if
        // the codes match.
        PendingIntent mPendingIntent= PendingIntent.getActivity(context, (int) System.currentTimeMillis(), i,PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(mPendingIntent);

        mBuilder.setDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_LIGHTS);

        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed ID of 1 means each new notification replaces the previous one instead of adding
        // another.
        mNotificationManager.notify(1, mBuilder.build());
    }
}
