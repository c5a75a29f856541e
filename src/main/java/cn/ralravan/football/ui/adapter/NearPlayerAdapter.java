/*
 * Binds VsPlayer entries to iteam_near_player rows. getView recycles views through a ViewHolder in
 * the row tag, and initializeViews fills the name, role icon, distance, avatar and grade image
 * from the item.
 */
package cn.ralravan.football.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.model.VsPlayer;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

public class NearPlayerAdapter extends BaseBeanAdapter<VsPlayer> {
    public NearPlayerAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Parent passed with attachToRoot false, so layout parameters resolve against the list
            // without attaching the row.
            convertView = mInflater.inflate(R.layout.iteam_near_player, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.imgIcon = (ImageView)convertView.findViewById(R.id.img_icon);
            viewHolder.txtPosition = (ImageView)convertView.findViewById(R.id.txt_position);
            viewHolder.txtDistance = (TextView)convertView.findViewById(R.id.txt_distance);
            viewHolder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
            viewHolder.imgGrade = (ImageView)convertView.findViewById(R.id.img_grade);
            convertView.setTag(viewHolder);
        }
        // Runs for every row shown, so each view is rewritten for the current player.
        initializeViews(getItem(position), (ViewHolder)convertView.getTag(), position);
        return convertView;
    }

    private void initializeViews(final VsPlayer object, final ViewHolder holder, int position) {
        holder.txtName.setText(object.getUser_name());
        // txtPosition is an ImageView, and the role is shown as a drawable resource id supplied by
        // the model.
        holder.txtPosition.setImageResource(object.getRoleRes());
        holder.txtDistance.setText(String.format("%skm",object.getDistance()));
        // Avatar loading is handed to the shared PictureLoader, which is given the target view
        // directly.
        PictureLoader.getInstance().loadIcon(object.getImage_url(),holder.imgIcon);
        // The grade image is a resource id supplied by the model, not computed here.
        holder.imgGrade.setImageResource(object.getStarPic());
    }

    private static class ViewHolder {
        private ImageView imgIcon;
        /**
         * Declared as ImageView to match the cast in getView, despite the txt prefix.
         */
        private ImageView txtPosition;
        private TextView txtDistance;
        private TextView txtName;
        private ImageView imgGrade;
    }
}
