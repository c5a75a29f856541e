package cn.ralravan.football.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * Camera (result 10) or gallery (result 20), then the system crop (result 2000), which returns
 * the cropped Bitmap in the extra "data".
 */
public class CropImageHelper {
    public static final int REQUEST_CAMERA = 10;
    public static final int REQUEST_IMAGE = 20;
    public static final int REQUEST_CROP = 2000;

    private Activity mActivity;
    private Fragment mFragment;

    public CropImageHelper(Activity activity) {
        mActivity = activity;
    }

    public CropImageHelper(Fragment fragment) {
        mFragment = fragment;
    }

    private Context getContext() {
        return mFragment != null ? mFragment.getActivity() : mActivity;
    }

    private void startActivityForResult(Intent intent, int requestCode) {
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, requestCode);
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    public void goCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void goImageChoice() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * data is the camera's or the gallery's result: the camera gives a Bitmap in "data", which is
     * stored in the media store to get a uri for the crop; the gallery gives the uri.
     */
    public void goCrop(int requestCode, Intent data) {
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            String url = MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                    (Bitmap) data.getExtras().get("data"), null, null);
            uri = url == null ? null : Uri.parse(url);
        }
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }
}
