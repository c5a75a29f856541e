/*
 * Shows VsPlayer beans in iteam_people rows for a match roster. A removal is reported as a row
 * index, together with the adapter, through OnRemoveListener. Whether a row's remove button shows
 * depends on two things: the player's can_delete value and the adapter's manager flag. The manager
 * flag also controls the star grade image. Tapping a row opens PlayerInfoActivity with the row's
 * player, in the same way as PlayerAdapter.
 */
package cn.ralravan.football.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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

public class VsPlayerAdapter extends BaseBeanAdapter<VsPlayer> {
	private boolean mbManager = false;

	/**
	 * One listener is shared by every remove button. It finds the row from the Integer position
	 * stored in the button's tag.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mRemoveListener != null) {
				// Unboxes the position set at the last bind, so the index is only valid while the
				// adapter data is unchanged.
				mRemoveListener.onRemove(VsPlayerAdapter.this, (Integer) v
						.getTag());
			}
		}
	};

	public boolean isMbManager() {
		return mbManager;
	}

	/**
	 * The list is redrawn so that the grade images and remove buttons follow the new flag at once.
	 */
	public void setMbManager(boolean mbManager) {
		this.mbManager = mbManager;
		this.notifyDataSetChanged();
	}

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
			viewHolder.btnDelete = (ImageView) convertView
					.findViewById(R.id.btn_remove);
			viewHolder.btnDelete.setOnClickListener(mOnClickListener);
			convertView.setTag(viewHolder);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player is taken from the holder, which is rebound on every getView, so
					// recycled rows open the right player.
					ViewHolder holder = (ViewHolder) v.getTag();
					Bundle bundle = new Bundle();
					bundle.putSerializable("player", holder.mVsPlayer);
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
		// The txt_num badge is always hidden in this adapter.
		holder.txtNum.setVisibility(View.GONE);
		holder.txtPosition.setImageResource(object.getRoleRes());
		holder.btnDelete.setTag(position);
		PictureLoader.getInstance().loadIcon(object.getImage_url(),
				holder.imgIcon);
		holder.imgGrade.setImageResource(object.getStarPic());

		// can_delete 1 gives VISIBLE; any other value gives INVISIBLE, which keeps the button's
		// space. The manager check below can still override either result.
		holder.btnDelete.setVisibility(object.getCan_delete() == 1 ? View.VISIBLE
				: View.INVISIBLE);

		// Worked cases: with the manager flag off, remove is GONE whatever can_delete says. With
		// the flag on and can_delete 0, it stays INVISIBLE. With the flag on and can_delete 1, it
		// is VISIBLE.
		if (!mbManager) {
			holder.btnDelete.setVisibility(View.GONE);
			holder.imgGrade.setVisibility(View.GONE);
		} else {
			holder.imgGrade.setVisibility(View.VISIBLE);
		}
	}

	public VsPlayerAdapter(Context context) {
		super(context);
	}

	protected static class ViewHolder {
		public VsPlayer mVsPlayer;
		ImageView imgIcon, txtPosition, imgGrade;
		ImageView txtNum;
		TextView txtName;
		public ImageView btnDelete;

	}

	private OnRemoveListener mRemoveListener;

	public void setRemoveListener(OnRemoveListener removeListener) {
		this.mRemoveListener = removeListener;
	}

	/**
	 * The adapter is passed in so that one listener can serve several adapters and tell them
	 * apart.
	 */
	public interface OnRemoveListener {
		void onRemove(VsPlayerAdapter adapter, int index);
	}
}
