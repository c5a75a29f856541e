/*
 * Binds Team entries to item_near_team rows. Views are recycled through a ViewHolder kept in each
 * row's tag, and each bind shows the team's name, rounded picture, address, player count, and
 * distance with a location icon drawn beside it.
 */
package cn.ralravan.football.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

public class ItemMyTeamAdapter extends BaseBeanAdapter<Team> {

    /**
     * Kept so that the location drawable can be loaded from resources on each bind.
     */
    private Context context;

    public ItemMyTeamAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_near_team, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.imgTeam = (ImageView)convertView.findViewById(R.id.img_team);
            viewHolder.txtPeople = (TextView)convertView.findViewById(R.id.txt_people);
            viewHolder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
            viewHolder.txtAddress = (TextView)convertView.findViewById(R.id.txt_address);
            viewHolder.txtDistance = (TextView)convertView.findViewById(R.id.txt_distance);
            convertView.setTag(viewHolder);
        }
        // Runs for fresh and recycled rows alike, so every field is rewritten for the current
        // team.
        initializeViews(getItem(position), (ViewHolder)convertView.getTag());
        return convertView;
    }

    private void initializeViews(final Team object, final ViewHolder holder) {
        holder.txtName.setText(object.getTeam_name());
        // Picture loading is handed to the shared PictureLoader, which is given the target view
        // directly.
        PictureLoader.getInstance().loadRound(object.getImage_url(),holder.imgTeam);
        // Set as a hint, which a TextView displays only while its text is empty.
        holder.txtAddress.setHint("地点："+object.getAddress());
        // A fresh drawable is fetched from resources on every bind.
        Drawable locationIcon = context.getResources().getDrawable(R.drawable.white_loca_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have empty bounds and not show; its minimum width and height are used as the size.
        locationIcon.setBounds(0, 0, locationIcon.getMinimumWidth(), locationIcon.getMinimumHeight());
        holder.txtDistance.setCompoundDrawables(locationIcon, null, null, null);
        // The distance is inserted with %s, so a value of 1.5 shows as "1.5km".
        holder.txtDistance.setText(String.format("%skm",object.getDistance()));
        holder.txtPeople.setText(String.format("%s球员",object.getCount()));
    }

    private static class ViewHolder {
        private ImageView imgTeam;
        private TextView txtPeople;
        private TextView txtDistance;
        private TextView txtName;
        private TextView txtAddress;
    }
}
