/*
 * Fills list rows for teams. Each row is inflated once from item_team_join, then recycled, and
 * shows the team's name and its picture, which PictureLoader loads round.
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

public class ItemTeamAdapter extends BaseBeanAdapter<Team> {

    public ItemTeamAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and tagged with a ViewHolder. A recycled convertView already
        // carries one, and the cast below relies on that.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_team_join, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imgTeam = (ImageView) convertView
                    .findViewById(R.id.img_icon);
            viewHolder.txtName = (TextView) convertView
                    .findViewById(R.id.txt_name);
            convertView.setTag(viewHolder);
        }

        initializeViews(getItem(position),
                (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(Team object, ViewHolder holder) {
        holder.txtName.setText(object.getTeam_name());
        // This runs on each bind, whether the row is new or recycled, so every row is handed the
        // current team's image url.
        PictureLoader.getInstance().loadRound(object.getImage_url(), holder.imgTeam);

    }

    private class ViewHolder {
        private ImageView imgTeam;
        private TextView txtName;

    }
}
