/*
 * Request that reads the server's JSON envelope and turns its data into a bean of a given class,
 * or into a ListModel of such beans, then sends the outcome to an IRequestCallback. onDataArrival
 * records a code and value through setParseResult. onPostExecute dispatches on the code it
 * receives: HTTP_OK goes to the listener's onSuccess, and USER_LOGOUT clears the session and opens
 * the login screen. Any other code goes to ClientHelper.catchError. mMessage keeps the envelope's
 * message for onSuccess.
 */
package cn.ralravan.football.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.ralravan.football.net.model.Logout;
import cn.ralravan.football.net.model.base.JsonResult;
import cn.ralravan.football.net.model.base.ListModel;
import cn.ralravan.football.ui.activity.ActivityLoginActivity;
import cn.ralravan.football.utils.LoginUtils;

import com.anzewei.commonlibs.net.AsyncHttpTask;
import com.anzewei.commonlibs.net.HttpMethod;
import com.anzewei.commonlibs.net.JSONParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 自定义的基础请求
 */
public class CustomerHttpRequest extends BaseRequest<JsonResult<JsonElement>> {
    private Object mBean;

    private IRequestCallback mListener;

    /**
     * Target bean class; when it is null, the caller gets only the success message and no parsed
     * data.
     */
    private Class<?> mClass;

    private String mMessage;

    /**
     * 获取请求的方法
     */
    private TaskMethod mTaskMethod;

    public CustomerHttpRequest(Map<String, String> params, Class<?> clazz, Context context,
                               TaskMethod method, IRequestCallback listener) {
        this(HttpMethod.HttpPost, params, clazz, context, method, listener);
    }

    public CustomerHttpRequest(HttpMethod httpMethod, Map<String, String> params,
                               Class<?> clazz, Context context, TaskMethod method, IRequestCallback listener) {
        // The url is built without query parameters; the params go to BaseRequest, which adds the
        // session keys.
        super(context, httpMethod, ClientHelper.getUri(method), params);
        mClass = clazz;
        mTaskMethod = method;
        mListener = listener;
    }

    public TaskMethod getTaskMethod() {
        return this.mTaskMethod;
    }

    public IRequestCallback getListener() {
        return this.mListener;
    }

    public String getUrl() {
        return this.getHttpRequestBase().getUrl();
    }

    public Map<String, String> getRequestHeader() {
        return this.getHttpRequestBase().getQuery();
    }

    @Override
    protected void onGetCookies(String cookieStore) {
        super.onGetCookies(cookieStore);
    }

    /**
     * 解析json数据
     *
     * @param jsonResult
     */
    @Override
    public void onDataArrival(JsonResult<JsonElement> jsonResult) {
        if (jsonResult == null) {//解析出错
            // Code 11 marks a parse failure, here and in the catch below; it matches neither
            // HTTP_OK nor USER_LOGOUT, so onPostExecute passes it to catchError.
            setParseResult(11, null);
            return;
        }
        mMessage = jsonResult.getErrorMessage();
        try {
            switch (jsonResult.getStatus()) {
                case HTTP_CODE.SUCCESS_RETURN:
                    if (mClass != null) {// 在返回的结果为单独的obj或list字符串，而非HttpResult<obj></obj>的情况
                        JsonElement obj = jsonResult.getData();
                        if (obj != null) {
                            if (obj instanceof JsonArray) {// 如果是数组的方式
                                ListModel listModel = new ListModel();
                                mBean = listModel;
                                listModel.setMessage(jsonResult.getErrorMessage());
                                listModel.setTotal(jsonResult.getTotal());
                                // Array.newInstance(mClass, 0).getClass() gives the array type for
                                // mClass (Foo[] for Foo), so the JSON array parses into a typed
                                // array that setList takes as Object[].
                                Object objList = JSONParser.getInstance().parser(
                                        Array.newInstance(mClass, 0).getClass(), obj);
                                if (objList == null) {
                                    // A null parse is turned into an exception, so the catch
                                    // reports code 11 with the raw envelope text.
                                    throw new Exception("json error");
                                }
                                listModel.setList((Object[]) objList);
                            } else {
                                mBean = JSONParser.getInstance().parser(jsonResult.getData(), mClass);
                            }
                        }
                        // A success with null data still reports HTTP_OK, with mBean as an earlier
                        // call left it (null on first use).
                        setParseResult(HttpURLConnection.HTTP_OK, mBean);
                        return;
                    }
                    // With no target class, the switch breaks out and the code after it reports
                    // success with the envelope's message.
                    break;
                default:
                    // 处理错误
                    setParseResult(jsonResult.getStatus(), jsonResult.getErrorMessage());
                    return;
            }
        } catch (Exception e) {
            setParseResult(11, jsonResult.toString());
            return;
        }
        //只返回succ的
        if (mClass == null) {
            setParseResult(HttpURLConnection.HTTP_OK, jsonResult.getErrorMessage());
        }
    }

    /**
     * 成功或者失败直接的分流处理
     */
    @Override
    protected void onPostExecute(AsyncHttpTask.Result result) {
        // super runs first, so the request counter is released before the listener sees the
        // result.
        super.onPostExecute(result);
        switch (result.code) {
            case HttpURLConnection.HTTP_OK:
                onSuccess(result.result);
                break;
            case HTTP_CODE.USER_LOGOUT:
                // Clears the stored user key, posts a Logout event on the default EventBus and,
                // for an Activity context, opens the login screen with FLAG_ACTIVITY_CLEAR_TOP;
                // this code never reaches the listener.
                if (mContext != null) {
                    LoginUtils.setUserKey(mContext, "");
                    EventBus.getDefault().post(new Logout());
                    if (mContext instanceof Activity) {
                        Intent it = new Intent(mContext, ActivityLoginActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(it);
                    }
                }
                break;
            default:
                // Errors go through catchError only when a listener exists, because catchError
                // calls the listener's onError directly.
                if (mListener != null) {
                    ClientHelper.catchError(this, result);
                }
                break;
        }
    }

    void onSuccess(Object result) {
        // 成功
        if (mListener != null) {
            // Exceptions thrown by the listener's onSuccess are printed and swallowed, so they do
            // not propagate out of onPostExecute.
            try {
                mListener.onSuccess(mTaskMethod, result, mMessage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
