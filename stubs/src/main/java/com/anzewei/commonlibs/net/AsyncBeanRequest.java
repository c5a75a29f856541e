// Stand-in for the commonlibs AsyncBeanRequest: a real form POST or multipart upload over HttpURLConnection, body Gson-parsed into the subclass's type argument T.
package com.anzewei.commonlibs.net;

import com.anzewei.commonlibs.net.client.ClientRequest;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class AsyncBeanRequest<T> extends AsyncHttpTask {
    private final HttpMethod mMethod;
    private final String mUrl;
    private Map<String, String> mParams;
    private String mFileField, mFileName;
    private InputStream mFile;
    private Result mResult;
    private boolean mParsed;

    public AsyncBeanRequest(HttpMethod method, String url, Map<String, String> params) {
        mMethod = method;
        mUrl = url;
        mParams = params;
    }

    public void setParams(Map<String, String> params) {
        mParams = params;
    }

    protected void uploadFile(String field, String fileName, InputStream in) {
        mFileField = field;
        mFileName = fileName;
        mFile = in;
    }

    protected void onGetCookies(String cookies) {
    }

    public void onDataArrival(T bean) {
    }

    protected void setParseResult(int code, Object result) {
        mParsed = true;
        mResult.code = code;
        mResult.result = result;
    }

    @Override
    protected ClientRequest getHttpRequestBase() {
        return new ClientRequest(mUrl, mParams);
    }

    @Override
    protected Result doInBackground(Object... params) {
        mResult = new Result();
        mParsed = false;
        String body;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(mUrl).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            byte[] out;
            if (mMethod == HttpMethod.HttpUpload) {
                String boundary = "----AsyncBeanRequest" + System.nanoTime();
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                out = multipart(boundary);
            } else {
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                out = form().getBytes("UTF-8");
            }
            c.setFixedLengthStreamingMode(out.length);
            OutputStream os = c.getOutputStream();
            os.write(out);
            os.close();
            int status = c.getResponseCode();
            String cookie = c.getHeaderField("Set-Cookie");
            if (cookie != null) onGetCookies(cookie);
            if (status != HttpURLConnection.HTTP_OK) {
                mResult.code = status;
                mResult.result = c.getResponseMessage();
                c.disconnect();
                return mResult;
            }
            body = new String(read(c.getInputStream()), "UTF-8");
            c.disconnect();
        } catch (IOException e) {
            mResult.code = -1;
            mResult.result = String.valueOf(e.getMessage());
            return mResult;
        }
        T bean = null;
        try {
            bean = new Gson().fromJson(body, beanType());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        onDataArrival(bean);
        if (!mParsed) {
            mResult.code = HttpURLConnection.HTTP_OK;
            mResult.result = bean;
        }
        return mResult;
    }

    private String form() throws IOException {
        StringBuilder sb = new StringBuilder();
        if (mParams != null) for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private byte[] multipart(String boundary) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        if (mParams != null) for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (e.getValue() == null) continue;
            bo.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                    + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        if (mFile != null) {
            String type = URLConnection.guessContentTypeFromName(mFileName);
            bo.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + mFileField + "\"; filename=\""
                    + mFileName + "\"\r\nContent-Type: " + (type != null ? type : "application/octet-stream")
                    + "\r\n\r\n").getBytes("UTF-8"));
            bo.write(read(mFile));
            bo.write("\r\n".getBytes("UTF-8"));
        }
        bo.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return bo.toByteArray();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        in.close();
        return bo.toByteArray();
    }

    // T as bound by the subclasses, e.g. JsonResult<JsonElement> for a class extending BaseRequest<JsonResult<JsonElement>>.
    private Type beanType() {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> c = getClass();
        while (c != null && c != AsyncBeanRequest.class) {
            Type s = c.getGenericSuperclass();
            Class<?> raw = (Class<?>) (s instanceof ParameterizedType ? ((ParameterizedType) s).getRawType() : s);
            if (s instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) s).getActualTypeArguments();
                TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < args.length; i++)
                    bound.put(vars[i], bound.containsKey(args[i]) ? bound.get(args[i]) : args[i]);
            }
            c = raw;
        }
        Type t = bound.get(AsyncBeanRequest.class.getTypeParameters()[0]);
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }
}
