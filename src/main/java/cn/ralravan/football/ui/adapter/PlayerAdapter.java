/*
 * Shows a list of VsPlayer beans in rows of the iteam_people layout, reusing each row through a
 * ViewHolder stored as the row's tag. Tapping a row opens PlayerInfoActivity for the bound player.
 * Tapping a row's remove button passes that player to the IManageListener. Two values set by the
 * owner decide how rows look: the creator id marks the creator's row, and the manage flag shows
 * remove buttons on the other rows. setManage redraws the list, but setCreatorId does not, so a
 * new creator id shows only after the next redraw.
 */
package cn.ralravan.football.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.model.VsPlayer;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.PlayerInfoActivity;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

public class PlayerAdapter extends BaseBeanAdapter<VsPlayer> {
	private boolean mbManage;// 是否管理员视图
	private IManageListener mIManage;
	/**
	 * Compared with each player's user id through TextUtils.equals, so a null creator id matches
	 * only players whose user id is also null.
	 */
	private String mCreatorId;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.iteam_people, parent,
					false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgIcon = (ImageView) convertView
					.findViewById(R.id.img_icon);
			viewHolder.txtPosition = (ImageView) convertView
					.findViewById(R.id.txt_position);
			viewHolder.txtNum = (ImageView) convertView
					.findViewById(R.id.txt_num);
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			viewHolder.imgGrade = (ImageView) convertView
					.findViewById(R.id.img_grade);
			// Hidden when the row is first built; initializeViews sets its real visibility on
			// every bind.
			viewHolder.delete = convertView.findViewById(R.id.btn_remove);
			viewHolder.delete.setVisibility(View.GONE);
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mIManage != null) {
						// The tag is the player set in the latest initializeViews, so a recycled
						// row reports its current player, not the one it was built for.
						mIManage.onDelete((VsPlayer) v.getTag());
					}
				}
			});
			convertView.setTag(viewHolder);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player comes from the holder rather than a position because the holder
					// is rebound on each getView.
					ViewHolder holder = (ViewHolder) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putSerializable("player", holder.mVsPlayer);
					// The cast only succeeds when the inflater's context is an Activity.
					ActivityTrans.startActivity((Activity) mInflater
							.getContext(), PlayerInfoActivity.class, 0, bundle);
				}
			});
		}
		initializeViews(getItem(position), (ViewHolder) convertView.getTag(),
				position);
		return convertView;
	}

	private void initializeViews(VsPlayer object, ViewHolder holder,
			int position) {
		holder.mVsPlayer = object;
		holder.txtName.setText(object.getUser_name());
		holder.txtPosition.setImageResource(object.getRoleRes());

		// The creator's row shows the txt_num badge and never a remove button, whatever the manage
		// flag. Every other row hides the badge and shows remove only in manage view.
		if (TextUtils.equals(mCreatorId, object.getUser_id())) {
			holder.txtNum.setVisibility(View.VISIBLE);
			holder.delete.setVisibility(View.GONE);
		} else {
			holder.txtNum.setVisibility(View.GONE);
			holder.delete.setVisibility(mbManage ? View.VISIBLE : View.GONE);
		}
		// Refreshed on every bind because the remove click listener reads the player from this
		// tag.
		holder.delete.setTag(object);
		PictureLoader.getInstance().loadIcon(object.getImage_url(),
				holder.imgIcon);
		holder.imgGrade.setImageResource(object.getStarPic());
	}

	public PlayerAdapter(Context context) {
		super(context);
		mbManage = false;
	}

	public void setCreatorId(String creatorId) {
		mCreatorId = creatorId;
	}

	public boolean isManage() {
		return mbManage;
	}

	/**
	 * Redrawing every row makes the remove buttons appear or disappear at once.
	 */
	public void setManage(boolean manage) {
		mbManage = manage;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		private VsPlayer mVsPlayer;
		private ImageView imgIcon, txtPosition, imgGrade;
		private ImageView txtNum;
		private TextView txtName;
		private View delete;
	}

	public void setManageListener(IManageListener listener) {
		this.mIManage = listener;
	}

	/**
	 * Implemented by the owner to act on a remove tap. The adapter itself does not drop the player
	 * from its data.
	 */
	public interface IManageListener {
		public void onDelete(VsPlayer player);
	}
}
