/*
 * Shows messages in one list split into unread rows, a single label row, then read rows.
 * notifyDataSetChanged counts the leading unread messages into mCountUnread. getCount adds one
 * position for the label, getItem maps list positions back to data indices around it and returns
 * null at the label, and getItemViewType turns that mapping into three row types. getView then
 * dispatches to the unread layout, the read layout, or a SpaceLabel. The position mapping is only
 * right once notifyDataSetChanged has run on the current data.
 */
package cn.ralravan.football.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.MessageModel;
import cn.ralravan.football.ui.widget.SpaceLabel;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

public class ItemMessageAdapter extends BaseBeanAdapter<MessageModel> {
    public ItemMessageAdapter(Context context) {
        super(context);
    }

    /**
     * List position of the label row, equal to the number of unread messages before the first read
     * one; it stays 0 until notifyDataSetChanged first runs.
     */
    private int mCountUnread;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Type 0 is an unread message, 1 a read message and 2 the label; see getItemViewType.
        int type =  getItemViewType(position);

        if(type == 0) {
            return getViewUnread(position, convertView, parent);
        }else if (type == 1){
            return getRead(position, convertView, parent);
        }else {
            // A recycled view offered for type 2 is reused as it is, because the three declared
            // view types keep label views apart from message rows.
            if (convertView == null) {
                SpaceLabel tvLabel = new SpaceLabel(mInflater.getContext());
                tvLabel.setText("已查看的消息");
                convertView = tvLabel;
            }
        }

        return convertView;
    }

    private View getViewUnread(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the root element's layout attributes have no parent
            // to resolve against.
            convertView = mInflater.inflate(R.layout.item_message, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtTime = (TextView)convertView.findViewById(R.id.txt_time);
            viewHolder.txtTitle = (TextView)convertView.findViewById(R.id.txt_title);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.img_type);
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder)convertView.getTag());
        return convertView;
    }

    private View getRead(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message_read, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtTime = (TextView)convertView.findViewById(R.id.txt_time);
            viewHolder.image = (ImageView)convertView.findViewById(R.id.img_type);
            viewHolder.txtTitle = (TextView)convertView.findViewById(R.id.txt_title);
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder)convertView.getTag());
        return convertView;
    }

    @Override
    public int getCount() {
        // Example: 4 messages give 5 positions, the extra one for the label; an empty list stays
        // at 0, so no lone label row appears.
        return super.getCount()  > 0 ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public MessageModel getItem(int position) {
        // Example with 2 unread messages followed by 2 read ones: positions 0 and 1 map to data 0
        // and 1, position 2 is the label and returns null, and positions 3 and 4 map to data 2 and
        // 3.
        if (mCountUnread == position)
            return null;

        if (mCountUnread < position) {
            return super.getItem(position - 1);
        }else {
            return super.getItem(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        MessageModel message = getItem(position);
        // Relies on getItem returning null at the label position; an unread message placed after
        // the first read one still gets type 0 and the unread layout.
        return message == null ? 2 :(message.getIs_new() == 1 ? 0 : 1);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType returns, or recycling could hand a view to
        // the wrong branch of getView.
        return 3;
    }

    private void initializeViews(final MessageModel object, final ViewHolder holder) {
        holder.txtTime.setText(object.getTime());
        //is_new  0 read 1 未读
        holder.image.setImageResource(object.getIs_new() == 0 ? getTypeResRead(object) : getTypeRes(object));
        holder.txtTitle.setText(object.getTitle());
    }

    /**
     * Types 7, 3 and 4 get their own icons and every other type falls back to message_icon4;
     * getTypeResRead uses the same mapping with the _read drawables.
     */
    private int getTypeRes(MessageModel messageModel) {
        int resId = R.drawable.message_icon4;
        switch (messageModel.getType()) {
            case 7:
                resId = R.drawable.message_icon2;
                break;
            case 3:
                resId = R.drawable.message_icon3;
                break;
            case 4:
                resId = R.drawable.message_icon1;
                break;
        }

        return resId;
    }

    private int getTypeResRead(MessageModel messageModel) {
        int resId = R.drawable.message_icon4_read;
        switch (messageModel.getType()) {
            case 7:
                resId = R.drawable.message_icon2_read;
                break;
            case 3:
                resId = R.drawable.message_icon3_read;
                break;
            case 4:
                resId = R.drawable.message_icon1_read;
                break;
        }

        return resId;
    }


    @Override
    public void notifyDataSetChanged() {
        int index = 0;
        // Counts from the start and stops at the first read message, so only the leading run of
        // unread entries is counted.
        for (MessageModel object : mData) {
            if (object.getIs_new() == 0) {
                break;
            }
            index++;
        }
        mCountUnread = index;
        // Runs after mCountUnread is updated, so the list re-queries getCount and getItem with the
        // new label position.
        super.notifyDataSetChanged();
    }

    private static class ViewHolder {
        private TextView txtTime;
        private TextView txtTitle;
        private ImageView image;
    }
}
