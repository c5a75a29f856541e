/*
 * Tracks running HTTP tasks for each Context and shows a shared loading dialog while counted
 * requests run. getInstance returns one counter per Context from a static map. BaseRequest calls
 * onPreExcute when a task starts and onPostResult when it ends or is cancelled. Each start records
 * the task and, unless its mode is 3, raises mnRequestCount; modes 0 and 2 also show the dialog.
 * Each end removes the task and lowers the count, the dialog is dismissed at zero, and the counter
 * leaves the map once no tasks remain.
 */
package cn.ralravan.football.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import cn.ralravan.football.R;

import com.anzewei.commonlibs.net.AsyncHttpTask;

import java.util.HashMap;
import java.util.Vector;

public class APIRequestCounter {
    // 統計請求數量
    private int mnRequestCount = 0;

    // 顯示的上下文
    private Context mContext;

    private Dialog mDialogLoading;

    private DialogInterface.OnCancelListener mCancelListener;

    /**
     * Tasks started and not yet finished, including mode-3 tasks that are not counted; its size
     * decides when this counter leaves sMap.
     */
    private Vector<AsyncHttpTask> mTasks = new Vector<>();

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * One counter per Context; an entry is removed only when onPostResult finds mTasks empty.
     */
    private static HashMap<Context, APIRequestCounter> sMap = new HashMap<>();

    public static APIRequestCounter getInstance(Context context) {
        if (context == null)
            throw new NullPointerException();
        APIRequestCounter counter = sMap.get(context);
        if (counter == null) {
            counter = new APIRequestCounter(context);
            sMap.put(context, counter);
        }
        return counter;
    }

    public static void cancelAll(Context context) {
        APIRequestCounter api = sMap.get(context);
        if (api != null)
            api.cancel();
    }

    private APIRequestCounter(Context context) {
        // A non-Activity or finishing Activity gets no dialog, so the dialog branches below do
        // nothing. mContext is kept either way: it is the key onPostResult removes.
        mContext = context;
        if (!(context instanceof Activity) || ((Activity) context).isFinishing())
            return;
        mDialogLoading = createDialog(context);
        mDialogLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancel();
            }
        });

    }

    /**
     * 创建简单对话框
     */
    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loading_progress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the back key does not close it; it closes when requestRelease brings
        // the count to zero.
        dialog.setCancelable(false);
        return dialog;
    }

    public void showDialog() {
        // Counts a request that has no task behind it; a matching requestRelease call is needed,
        // or the count never returns to zero and the dialog is not dismissed.
        mnRequestCount++;
        showDialog(2);
    }

    public void addListener() {

    }

    private void showDialog(int mode) {
        if (mDialogLoading != null && !mDialogLoading.isShowing()) {
            if (mode == 2) {
                mDialogLoading.show();
            } else {
                mDialogLoading.show();
            }
        }
    }

    public void onPreExcute(AsyncHttpTask request) {
        mTasks.add(request);
        int mode = taskMode(request);
        // 模式3的请求不计数
        if (mode == 3) {
            return;
        } else {
            mnRequestCount++;
        }
        // Mode 1, and any mode other than 0, 2 or 3, is counted but shows no dialog; it still
        // keeps an already shown dialog up until it is released.
        if (mode == 0 || mode == 2) {
            showDialog(mode);
        }
    }

    public void requestRelease() {
        mnRequestCount--;
        // Clamped at zero, so extra releases cannot drive the count negative and later requests
        // still bring it back to zero.
        mnRequestCount = mnRequestCount < 0 ? 0 : mnRequestCount;
        if (mnRequestCount == 0 && mDialogLoading != null && mDialogLoading.isShowing()) {
            // The dialog is dismissed only while the Activity is not finishing, and any error from
            // dismiss is swallowed.
            if (mContext instanceof Activity && !((Activity)mContext).isFinishing()) {
                try {
                    mDialogLoading.dismiss();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    // 请求模式取自第一个执行参数
    private int taskMode(AsyncHttpTask request) {
        int mode = 0;
        Object[] params = request.getParams();
        if (params != null && params.length > 0) {
            // The string form of the first execute parameter is parsed as the mode, so
            // execute("2") gives mode 2. A non-numeric value throws NumberFormatException, and a
            // null first element throws NullPointerException.
            mode = Integer.valueOf(params[0].toString());
        }
        return mode;
    }

    /**
     * 移除请求数
     */
    public void onPostResult(AsyncHttpTask request) {
        mTasks.remove(request);
        requestRelease();
        // Once the last task ends, the counter leaves sMap, so the next getInstance for this
        // Context builds a new counter with a new dialog.
        if (mTasks.size() == 0) {
            sMap.remove(mContext);
        }
    }

    /**
     * 设置上传的进度
     */
    public void setProgress(int value) {
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.mCancelListener = listener;
    }

    public void cancel() {
        // Cancels each task and removes it from the front of the list until the list is empty.
        while (mTasks.size() > 0) {
            AsyncHttpTask task = mTasks.elementAt(0);
            task.cancel(true);
            mTasks.remove(task);
        }
        if (mCancelListener != null)
            mCancelListener.onCancel(mDialogLoading);
    }

}
