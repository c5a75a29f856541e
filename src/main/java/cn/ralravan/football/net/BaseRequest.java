/*
 * Base for the app's HTTP requests: it adds login session parameters to each request's query map
 * and ties the request's lifecycle to the APIRequestCounter of its Context. Start and completion
 * are reported to the counter before the superclass hooks run. Cancellation is reported after the
 * superclass hook has run.
 */
package cn.ralravan.football.net;

import android.content.Context;
import android.text.TextUtils;

import cn.ralravan.football.utils.LoginUtils;

import com.anzewei.commonlibs.net.AsyncBeanRequest;
import com.anzewei.commonlibs.net.AsyncHttpTask;
import com.anzewei.commonlibs.net.HttpMethod;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<T> extends AsyncBeanRequest<T> {
    protected String TAG = this.getClass().getSimpleName();
    private String mFileCache;

    protected Context mContext;
    protected APIRequestCounter mRequestCounter;

    public BaseRequest(Context context, HttpMethod httpMethod, String url) {
        this(context, httpMethod, url, new HashMap<String, String>());
    }

    public BaseRequest(Context context, HttpMethod httpMethod, String url,
                       Map<String, String> querys) {
        super(httpMethod, url, querys);
        // A null map is replaced only after it has already gone to the superclass constructor;
        // setParams below installs the map that received the session keys.
        if (querys == null) {
            querys = new HashMap<String, String>();
        }
        String session = LoginUtils.getUserkey(context);
        // When a user key is stored, user_id and session_id are added, and they overwrite any
        // entries with the same names that the caller passed.
        if (!TextUtils.isEmpty(session)) {
            querys.put("user_id", LoginUtils.getUserId(context));
            querys.put("session_id", session);
        }
        setParams(querys);
        initCounter(context);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 使用调用者的参数初始化计数器
     *
     * @param context
     */
    private void initCounter(Context context) {
        mContext = context;
        // A null context leaves mRequestCounter null, and the lifecycle hooks then skip counting.
        if (context != null) {
            mRequestCounter = APIRequestCounter.getInstance(context);
        }
    }

    @Override
    protected void onPreExecute() {
        if (mRequestCounter != null) {
            mRequestCounter.onPreExcute(this);
        }
        super.onPreExecute();
    }

    /**
     * 任务被取消
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mRequestCounter != null) {
            mRequestCounter.onPostResult(this);
        }
    }

    @Override
    public BaseRequest<T> execute(Object... params) {
        // Narrows the return type so callers can chain on BaseRequest without a cast.
        return (BaseRequest<T>) super.execute(params);
    }

    @Override
    protected void onPostExecute(AsyncHttpTask.Result result) {
        // 任务完成
        if (mRequestCounter != null) {
            // The counter is released before the superclass handles the result, so a subclass that
            // calls super first already sees the count lowered.
            mRequestCounter.onPostResult(this);
        }
        super.onPostExecute(result);
    }

    public String getFileCache() {
        return mFileCache;
    }

    public void setFileCache(String mFileCache) {
        this.mFileCache = mFileCache;
    }
}
