/*
 * Shows a full-screen dialog that pages through image urls, starting at pos. The dialog registers
 * itself as the adapter's item-click listener, so a tap on any page dismisses it. Each page is an
 * ImageView that PictureLoader fills from that page's url.
 */
package cn.ralravan.football.ui.activity.util;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.ui.adapter.BasePagerAdapter;

import java.util.ArrayList;

/**
 * Full-screen pager over the given image urls; a tap closes it.
 */
public class PopupwindowImage extends Dialog implements BasePagerAdapter.onItemClickListener {

    public static void show(Context context, ArrayList<String> urls, int pos) {
        new PopupwindowImage(context, urls, pos).show();
    }

    private PopupwindowImage(Context context, ArrayList<String> urls, int pos) {
        // The fullscreen no-title theme lets the pager cover the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager pager = new ViewPager(context);
        ImageAdapter adapter = new ImageAdapter(context);
        adapter.setOnItemClickListener(this);
        adapter.addAll(urls);
        pager.setAdapter(adapter);
        // Set after setAdapter, because ViewPager ignores setCurrentItem while it has no adapter.
        pager.setCurrentItem(pos);
        setContentView(pager);
    }

    @Override
    public void onItemClick(ViewPager pager, int position) {
        dismiss();
    }

    private static class ImageAdapter extends BasePagerAdapter<String> {

        public ImageAdapter(Context context) {
            super(context);
        }

        @Override
        protected View getView(int position, View convertView, ViewGroup parent) {
            // A recycled page keeps its ImageView, and loadImage below reloads it with the url at
            // the new position.
            if (convertView == null) {
                convertView = new ImageView(parent.getContext());
            }
            PictureLoader.getInstance().loadImage(getItem(position), (ImageView) convertView);
            return convertView;
        }
    }
}
