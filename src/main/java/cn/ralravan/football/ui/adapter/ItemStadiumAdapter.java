/*
 * Binds Stadium entries to rows inflated from resid. getView reuses recycled rows through a
 * ViewHolder kept in the tag. initializeViews fills the name, address and distance, loads a
 * rounded picture, and shows or hides the favourite, online, offline and people views from the
 * item's fields.
 */
package cn.ralravan.football.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.model.Stadium;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

public class ItemStadiumAdapter extends BaseBeanAdapter<Stadium> {
    public ItemStadiumAdapter(Context context) {
        super(context);
    }

    /**
     * Layout inflated for new rows; it is protected and non-final, so a subclass can assign
     * another layout, which must still hold all eight ids looked up in getView.
     */
    protected int resid = R.layout.item_near_stadium;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Null parent, so the root layout attributes of the inflated layout have no parent to
            // resolve against.
            convertView = mInflater.inflate(resid, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.imgIcon = (ImageView)convertView.findViewById(R.id.img_icon);
            viewHolder.imgFavorite = (ImageView)convertView.findViewById(R.id.img_favorite);
            viewHolder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
            viewHolder.txtAddress = (TextView)convertView.findViewById(R.id.txt_address);
            viewHolder.txtDistance = (TextView)convertView.findViewById(R.id.txt_distance);
            viewHolder.txtFiled = (TextView)convertView.findViewById(R.id.txt_filed);
            viewHolder.imgOffline = (ImageView)convertView.findViewById(R.id.img_offline);
            viewHolder.imgOnline = (ImageView)convertView.findViewById(R.id.img_online);
            convertView.setTag(viewHolder);
        }
        // Runs for fresh and recycled rows alike, so every view's content and visibility is reset
        // for the current stadium.
        initializeViews(getItem(position), (ViewHolder)convertView.getTag());
        return convertView;
    }

    protected void initializeViews(final Stadium object, final ViewHolder holder) {
        holder.txtAddress.setText(object.getAddress());
        holder.txtName.setText(object.getName());
        holder.txtDistance.setText(String.format("%skm",object.getDistance()));
        // Only the value 1 shows the icon and any other value hides it; INVISIBLE keeps the icon's
        // space, so the row layout does not shift.
        holder.imgFavorite.setVisibility(object.getFavorite() == 1 ? View.VISIBLE : View.INVISIBLE);
        // Unlike the icons, the people text uses GONE when empty or null, which frees its space;
        // the text itself is set in both cases.
        if (TextUtils.isEmpty(object.getPeople())) {
            holder.txtFiled.setVisibility(View.GONE);
        }else {
            holder.txtFiled.setVisibility(View.VISIBLE);
        }
        holder.txtFiled.setText(object.getPeople());
        PictureLoader.getInstance().loadRound(object.getImage(), holder.imgIcon);
        // Offline and online follow the same rule as the favourite flag, each checked on its own,
        // so both icons can show at once.
        holder.imgOffline.setVisibility(object.getOffline() == 1 ? View.VISIBLE : View.INVISIBLE);
        holder.imgOnline.setVisibility(object.getOnline() == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    private static class ViewHolder {
        private ImageView imgIcon;
        private ImageView imgFavorite;
        private ImageView imgOffline;
        private TextView txtDistance;
        private TextView txtName;
        private TextView txtAddress;
        private TextView txtFiled;
        private ImageView imgOnline;
    }
}
