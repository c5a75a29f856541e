/*
 * Background task that loads the share image of a ShareInfo at 80x80, falls back to the bundled
 * assets icon when that load fails, writes the bitmap as a PNG into the external cache dir, and
 * hands the file path on in onPostExecute. onPreExecute and onPostExecute register and unregister
 * the task with APIRequestCounter around the work.
 */
package cn.ralravan.football.utils;

import android.content.Context;
import android.graphics.Bitmap;

import cn.ralravan.football.net.APIRequestCounter;
import cn.ralravan.football.net.model.ShareInfo;

import com.anzewei.commonlibs.net.AsyncHttpTask;
import com.anzewei.commonlibs.net.client.ClientRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileOutputStream;

public class LoadImageShare extends AsyncHttpTask {
    private ShareInfo mShareInfo;
    private Context mActivity;

    public LoadImageShare(Context activity, ShareInfo shareInfo) {
        this.mShareInfo = shareInfo;
        this.mActivity = activity;
    }

    /**
     * No HTTP request is built; all the work happens in doInBackground.
     */
    @Override
    protected ClientRequest getHttpRequestBase() {
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        APIRequestCounter.getInstance(mActivity).onPreExcute(this);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        APIRequestCounter.getInstance(mActivity).onPostResult(this);
        if (result.code == 1) {
            ShareProvider.share(mActivity, mShareInfo, (String) result.result);
        }
    }

    @Override
    protected Result doInBackground(Object... params) {
        Result result = new Result();
        String url = mShareInfo.getImage_url();

        // The file name is fixed, so each run overwrites the previous share image.
        File sharefile = new File(mActivity.getExternalCacheDir(), "share.png");
        // Memory caching is off and disk caching is on; EXACTLY, together with ImageSize(80, 80),
        // scales the decoded bitmap to that target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        Bitmap bmp = ImageLoader.getInstance().loadImageSync(url, new ImageSize(80, 80), options);
        // A null or recycled bitmap triggers the fallback. A cancelled task returns the Result
        // before its code is set to 1, so onPostExecute does not share.
        if (bmp == null || bmp.isRecycled()) {
            url = "assets:///icon.png";
            if (isCancelled())
                return result;
            bmp = ImageLoader.getInstance().loadImageSync(url, new ImageSize(80, 80), options);
        }
        try {
            sharefile.createNewFile();
            FileOutputStream fos = new FileOutputStream(sharefile);
            try {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.code = 1;
        result.result = sharefile.getAbsolutePath();
        return result;
    }

}
