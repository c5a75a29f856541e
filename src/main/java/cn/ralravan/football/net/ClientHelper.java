/*
 * Static helpers for the network layer: a one-time OkHttp setup, URL building from a TaskMethod,
 * default error handling for CustomerHttpRequest, and a chooser for sending an error report by
 * mail. catchError lets the request's callback handle the error first, and shows a toast only when
 * the callback returns false.
 */
package cn.ralravan.football.net;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.anzewei.commonlibs.net.AsyncHttpTask;
import com.squareup.okhttp.AndroidInternal;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.net.InetAddress;
import java.net.ResponseCache;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.message.BasicNameValuePair;

public class ClientHelper {
    /**
     * Non-null once init has run; init checks it to run only once.
     */
    private static OkUrlFactory sOkUrlFactory;
    private static InetAddress[] sAddresses;

    /**
     * 初始化网络
     */
    public static void init() {
        if (sOkUrlFactory != null) {
            return;
        }
        // Installs OkHttp as the process-wide URL stream handler. URL.setURLStreamHandlerFactory
        // throws if called a second time, so init runs once.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setHostnameVerifier(new BrowserCompatHostnameVerifier());
        ResponseCache responseCache = ResponseCache.getDefault();
        OkUrlFactory okUrlFactory = new OkUrlFactory(okHttpClient);
        // The platform's default ResponseCache is attached to the factory, so connections it opens
        // use that cache.
        AndroidInternal.setResponseCache(okUrlFactory, responseCache);
        sOkUrlFactory = okUrlFactory;
        URL.setURLStreamHandlerFactory(sOkUrlFactory);
    }


    public static String getUri(TaskMethod method) {
        // The host and url are joined as they are, with no separator added, so any needed
        // separator must already be in one of the two parts.
        return method.getHost() + method.getUrl();
    }

    /**
     * 获取地址
     *
     * @param method
     * @param params
     * @return
     */
    public static String getUri(TaskMethod method, Map<String, String> params) {
        String ret = null;
        // Null or empty params fall back to the plain host-plus-url form.
        if (params == null || params.isEmpty()) {
            ret = getUri(method);
        } else {
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            try {
                // The query is UTF-8 form-encoded, with the pairs in the map's iteration order; if
                // the URI cannot be built, the exception is printed and the method returns null.
                ret = URIUtils.createURI(null, method.getHost(), -1, method.getUrl(),
                        URLEncodedUtils.format(pairs, "utf-8"), null)
                        .toString();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * 捕捉异常信息
     *
     * @param request
     * @param result
     */
    public static void catchError(CustomerHttpRequest request, AsyncHttpTask.Result result) {
        int errorcode = result.code;
        // result.result is cast to String, so a failing result must carry a message string or
        // null.
        String errorMsg = (String) result.result;

        IRequestCallback callback = request.getListener();
        // 调用者会处理异常，获得在父调用类里面
        boolean isConsumed = callback.onError(request.getTaskMethod(), result.code, errorMsg);
        // The toast is skipped when the callback consumed the error or when the request has no
        // Context.
        if (!isConsumed) {
            Context context = request.getContext();
            if (context != null) {
                // The server-error and logout codes show the server's own message; any other code
                // shows a fixed network-failure text.
                switch (errorcode) {
                    case HTTP_CODE.ERROR_RETURN:
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        break;
                    case HTTP_CODE.USER_LOGOUT:
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(context, "网络不给力啊", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }

    /**
     * 系统的处理方式
     *
     * @param context
     * @param url
     * @param noteinfo
     */
    public static int sendMailByIntent(Context context, String url, String noteinfo) {
        String[] receivers = {"feedback@mail.example"};
        // The failing url is appended to a fixed subject prefix and the note becomes the body; the
        // chooser lets the user pick a mail app, and the method always returns 1.
        String subject = "啊哦，接口又出错了" + url;
        Intent myIntent = new Intent(Intent.ACTION_SEND);
        myIntent.setType("plain/text");
        myIntent.putExtra(Intent.EXTRA_EMAIL, receivers);
        myIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        myIntent.putExtra(Intent.EXTRA_TEXT, noteinfo);
        context.startActivity(Intent.createChooser(myIntent, "接口反馈"));
        return 1;
    }
}
