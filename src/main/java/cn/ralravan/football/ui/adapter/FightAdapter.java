package cn.ralravan.football.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.VsModel;
import cn.ralravan.football.ui.widget.VsView;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

/**
 * Rows of vs matches, each a VsView. With the tip shown, a row also shows its status label.
 */
public class FightAdapter extends BaseBeanAdapter<VsModel> {
    private boolean mShowTip;

    public FightAdapter(Context context) {
        super(context);
    }

    public void setShowTip(boolean showTip) {
        mShowTip = showTip;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VsModel model = getItem(position);
        // VsView restyles a failed match without resetting it, so a failed row is never reused.
        if (convertView == null || Integer.valueOf(2).equals(convertView.getTag())) {
            convertView = new VsView(mInflater.getContext());
        }
        convertView.setTag(model.getStatus());
        ((VsView) convertView).setVsInfo(model);
        convertView.findViewById(R.id.txt_status).setVisibility(mShowTip ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
