/*
 * Binds Team entries to item_near_team rows: getView inflates a row only when no recycled view is
 * offered and keeps its views in a ViewHolder set as the row tag, then initializeViews fills the
 * name, rounded picture, address hint, distance and player count from the item.
 */
package cn.ralravan.football.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.model.Team;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

public class ItemNearTeamAdapter extends BaseBeanAdapter<Team> {

    private Context context;

    public ItemNearTeamAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false resolves the row's layout parameters
            // against the list without attaching the row.
            convertView = mInflater.inflate(R.layout.item_near_team, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.imgTeam = (ImageView) convertView.findViewById(R.id.img_team);
            viewHolder.txtPeople = (TextView) convertView.findViewById(R.id.txt_people);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            viewHolder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
            viewHolder.txtDistance = (TextView) convertView.findViewById(R.id.txt_distance);
            convertView.setTag(viewHolder);
        }
        // Runs for every row shown, so each field is rewritten and nothing carries over from the
        // item a recycled row last held.
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final Team object, final ViewHolder holder) {
        holder.txtName.setText(object.getTeam_name());
        PictureLoader.getInstance().loadRound(object.getImage_url(), holder.imgTeam);
        // Placed in the hint, so it shows only while txtAddress has no text.
        holder.txtAddress.setHint("地点：" + object.getAddress());
        // The distance goes in through %s, so 2.3 shows as "2.3km".
        holder.txtDistance.setText(String.format("%skm", object.getDistance()));
        // The count is followed by a fixed suffix label.
        holder.txtPeople.setText(String.format("%s球员", object.getCount()));
    }

    private static class ViewHolder {
        private ImageView imgTeam;
        private TextView txtPeople;
        private TextView txtDistance;
        private TextView txtName;
        private TextView txtAddress;
    }
}
