/*
 * Request that uploads one file stream, with optional form params, as an HttpUpload, and passes
 * upload progress on to the request counter's setProgress. The shorter constructor passes null
 * params, which BaseRequest replaces with an empty map.
 */
package cn.ralravan.football.net;

import android.content.Context;

import com.anzewei.commonlibs.net.HttpMethod;

import java.io.InputStream;
import java.util.Map;

/**
 * 上传请求
 */
public class CustomerUpload extends CustomerHttpRequest {
    public CustomerUpload(Context context, TaskMethod method, IRequestCallback listener,
                          Map<String, String> params, String filekey, String filename, InputStream file, Class<?> clazz) {
        super(HttpMethod.HttpUpload, params, clazz, context, method, listener);
        uploadFile(filekey, filename, file);
    }

    public CustomerUpload(Context context, TaskMethod method, IRequestCallback listener,
                          String filekey, String filename, InputStream file, Class<?> clazz) {
        this(context, method, listener, null, filekey, filename, file, clazz);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first progress value is passed on.
        mRequestCounter.setProgress(values[0]);
    }
}
