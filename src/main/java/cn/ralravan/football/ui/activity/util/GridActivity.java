/*
 * Lets the user pick a team badge (type 0) or an avatar (any other type) from a three-column grid
 * of built-in images, or supply a custom picture. The first cell is the custom entry: tapping it
 * opens a button alert offering gallery, camera or cancel, and CropImageHelper runs the camera or
 * gallery step. Those results arrive in onActivityResult and go back to the helper to crop, and
 * the crop result is returned to the caller as is. Tapping any other cell returns that drawable id
 * under "res" at once.
 */
package cn.ralravan.football.ui.activity.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.ralravan.football.R;
import cn.ralravan.football.ui.activity.BaseActivity;
import cn.ralravan.football.utils.CropImageHelper;
import cn.ralravan.lib.adapter.BaseBeanAdapter;
import cn.ralravan.lib.utils.UIUtil;
import cn.ralravan.lib.view.ButtonAlert;
import cn.ralravan.lib.view.ButtonAlertInfo;

import com.anzewei.commonlibs.view.ScaleImageView;

import java.util.ArrayList;

public class GridActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
    private GridView mGridView;

    private PicAdapter mAdapter;

    /**
     * Alert buttons for the custom cell. The second argument is the id passed back to onClick, so
     * gallery is 1, camera 0 and cancel 2, independent of their order in the list.
     */
    private ArrayList<ButtonAlertInfo> mAlertInfos = new ArrayList<ButtonAlertInfo>();

    private CropImageHelper mCropImageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mGridView = new GridView(this);
        setContentView(mGridView);
        int padding = UIUtil.dp2px(this, 15);
        mGridView.setPadding(padding, padding, padding, padding);
        mGridView.setVerticalSpacing(padding);
        mGridView.setHorizontalSpacing(padding);
        // With clipping off, cells can draw into the 15 dp padding while scrolling instead of
        // being cut at its edge.
        mGridView.setClipChildren(false);
        mGridView.setClipToPadding(false);
        mAdapter = new PicAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        mCropImageHelper = new CropImageHelper(this);

        mGridView.setNumColumns(3);
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        mAlertInfos.add(new ButtonAlertInfo("从相册选取", 1, R.drawable.btn_default));
        mAlertInfos.add(new ButtonAlertInfo("拍照", 0, R.drawable.btn_default));
        mAlertInfos.add(new ButtonAlertInfo("取消", 2, R.drawable.btn_default));

        // A missing "type" extra defaults to 0, the badge set.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0)
        {
            setTitle("设置队徽");
        }
        else
        {
            setTitle("设置头像");
        }

        Integer[] pics;
        if (type == 0)
        {
            pics = new Integer[] { R.drawable.img_logo_custom, R.drawable.logo01, R.drawable.logo02, R.drawable.logo03,
                    R.drawable.logo04, R.drawable.logo05, R.drawable.logo06, R.drawable.logo07, R.drawable.logo08,
                    R.drawable.logo09, R.drawable.logo10, };
        }
        else
        {
            pics = new Integer[] { R.drawable.img_logo_custom, R.drawable.headimg01, R.drawable.headimg02,
                    R.drawable.headimg03, R.drawable.headimg04, R.drawable.headimg05, R.drawable.headimg06,
                    R.drawable.headimg07, R.drawable.headimg08, R.drawable.headimg09, R.drawable.headimg10,
                    R.drawable.headimg11, R.drawable.headimg12, R.drawable.headimg13, R.drawable.headimg14,
                    R.drawable.headimg15, };
        }

        // Both sets start with img_logo_custom, which is why position 0 is treated as the
        // custom-picture entry in onItemClick.
        mAdapter.addAll(pics);

    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id)
    {
        if (pos == 0)
        {
            // 首项为自定义图片：选择拍照或从相册选取
            ButtonAlert.showAlert(GridActivity.this, mAlertInfos, new ButtonAlert.OnAlertSelectId() {

                @Override
                public void onClick(int whichButton)
                {
                    // Cancel (id 2) reaches default and does nothing.
                    switch (whichButton)
                    {
                    case 0:
                        mCropImageHelper.goCamera();
                        break;
                    case 1:
                        mCropImageHelper.goImageChoice();
                        break;

                    default:
                        break;
                    }
                }
            });
        }
        else
        {
            Intent intent = new Intent();
            // Nothing is removed from the list, so the position maps straight to the adapter item
            // and the result is the drawable id of the tapped cell.
            intent.putExtra("res", mAdapter.getItem(pos));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class PicAdapter extends BaseBeanAdapter<Integer>
    {

        public PicAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // Views are created once and recycled by the grid; only the image resource is reset on
            // reuse.
            if (view == null)
            {
                view = new ScaleImageView(GridActivity.this);
                ((ScaleImageView) view).setImageHeight(10000);
                ((ScaleImageView) view).setImageWidth(10000);
            }
            ((ImageView) view).setImageResource(getItem(position));
            return view;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with request code 2000 go back to the caller unchanged, cancel included, and
        // close this screen. Every other request code, including camera and gallery returns, goes
        // to the crop helper.
        if (requestCode == CropImageHelper.REQUEST_CROP)
        {
            setResult(resultCode, data);
            finish();
        }
        else
        {
            mCropImageHelper.goCrop(requestCode, data);
        }
    }
}
