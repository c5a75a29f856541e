/*
 * A sheet that slides up from the bottom and shares a ShareInfo as a web page to a WeChat chat or
 * to Moments. Callers start it through the static share(Context, ShareInfo), which puts the info
 * under "share". Each onResume sets the launcher icon as a fallback thumbnail and asks ImageLoader
 * for the share image at 80x80, replacing the thumbnail if it arrives in time. A button tap sends
 * the request through the WeChat API, and every exit, including the one after sending, goes
 * through the overridden finish, which plays the slide-down animation before closing.
 */
package cn.ralravan.football.ui.activity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.ShareInfo;
import cn.ralravan.lib.utils.UIUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareActivity extends Activity implements View.OnClickListener
{
    private IWXAPI mIWXAPI;

    /**
     * animShow moves the bottom panel up from one own height below into place, and animHide does
     * the reverse; each lasts 300 ms. Both are built in initAnim, which has to run before onResume
     * and finish use them.
     */
    private TranslateAnimation animShow, animHide;
    private View flPage, llPage;

    private Bitmap mBitmap;

    private ShareInfo mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mIWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
        setContentView(R.layout.activity_share);

        findViewById(R.id.btn_wechat).setOnClickListener(this);
        findViewById(R.id.btn_wemoments).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);

        // Read once here; onResume and share dereference it, so a missing extra makes them throw
        // NullPointerException.
        mShareInfo = (ShareInfo) getIntent().getSerializableExtra("share");
        flPage = findViewById(R.id.ll);
        llPage = findViewById(R.id.ll_bottom);
        initAnim();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reset on every resume so that a thumbnail exists even if the load below fails or has not
        // finished yet.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        DisplayImageOptions options = new DisplayImageOptions.Builder().considerExifParams(true).cacheInMemory(true)
                .resetViewBeforeLoading(true).cacheOnDisk(true).build();

        ImageLoader.getInstance().loadImage(mShareInfo.getImage_url(), new ImageSize(80, 80), options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        // Runs asynchronously; a share tapped before this point still uses the
                        // launcher icon.
                        mBitmap = loadedImage;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {

                    }
                });

        llPage.clearAnimation();
        llPage.startAnimation(animShow);
    }

    public static void share(Context context, ShareInfo shareInfo)
    {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("share", shareInfo);
        context.startActivity(intent);
    }

    private void share(Bitmap bitmap, boolean isMoments)
    {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mShareInfo.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mShareInfo.getTitle();
        msg.description = mShareInfo.getDetail();

        msg.thumbData = UIUtil.bmpToByteArray(bitmap, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneTimeline posts to Moments, and WXSceneSession posts to a single chat.
        req.scene = isMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mIWXAPI.sendReq(req);

        // Closes the sheet right after handing off, through the animated finish below.
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.ll:
        case R.id.btn_cancel:
            finish();
            break;

        case R.id.btn_wechat:
            share(mBitmap, false);
            break;

        case R.id.btn_wemoments:
            share(mBitmap, true);
            break;
        }
    }

    /**
     * Every call, whether from cancel or after a share, replaces the listener and restarts
     * animHide, so the real Activity.finish runs only in onAnimationEnd, 300 ms later.
     */
    @Override
    public void finish()
    {
        // 先播放收起动画，结束后再真正关闭
        animHide.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Hiding the page first stops the panel from snapping back to its resting place
                // between the end of the animation and the close.
                flPage.setVisibility(View.GONE);
                ShareActivity.super.finish();
            }
        });
        llPage.clearAnimation();
        llPage.startAnimation(animHide);

    }

    private void initAnim()
    {
        this.animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        this.animShow.setDuration(300L);
        this.animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
        this.animHide.setDuration(300L);
    }
}
