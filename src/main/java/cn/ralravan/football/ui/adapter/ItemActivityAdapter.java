/*
 * Binds a list of ActivityModel entries to item_activity rows in an Android list. getView inflates
 * a row only when no recycled view is offered, keeps its five TextViews in a ViewHolder stored as
 * the row's tag, and then has initializeViews fill them from the item at that position. The status
 * line is styled text: a leading placeholder character is replaced by an icon, followed by
 * coloured wording chosen by the status code.
 */
package cn.ralravan.football.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.ActivityModel;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

public class ItemActivityAdapter extends BaseBeanAdapter<ActivityModel> {
    public ItemActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout parameters resolve
            // against the list while leaving the attaching to the list itself.
            convertView = mInflater.inflate(R.layout.item_activity, parent, false);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtStatus = (TextView)convertView.findViewById(R.id.txt_status);
            viewHolder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
            viewHolder.txtInfo = (TextView)convertView.findViewById(R.id.txt_info);
            viewHolder.txtAddress = (TextView)convertView.findViewById(R.id.txt_address);
            viewHolder.txtTime = (TextView)convertView.findViewById(R.id.txt_time);
            convertView.setTag(viewHolder);
        }
        // Runs for fresh and recycled rows alike, so each field set in initializeViews overwrites
        // whatever the previous item shown in this view left behind.
        initializeViews(getItem(position), (ViewHolder)convertView.getTag());
        return convertView;
    }

    private void initializeViews(final ActivityModel object, final ViewHolder holder) {
        holder.txtName.setText(object.getTitle());
        holder.txtTime.setText(String.format("发起时间：%s",object.getCreate_time()));
        holder.txtInfo.setText(String.format("%s %s",object.getDate(),object.getTime()));
        // trim only strips the two ends: stadium "A" with field values "B", "C" and an empty
        // people value gives "A \n B C ", which becomes "A \n B C"; the spaces around the line
        // break stay.
        holder.txtAddress.setText(String.format("%s \n %s %s %s",object.getStadium_name(),object.getField_name(),object.getField_type(),object.getField_people()).trim());

        // Codes 0, 1 and 3 get an icon plus coloured text, and code 2 gets coloured text only; any
        // other code leaves txtStatus showing whatever a recycled row last held.
        switch (object.getStatus()) {
            case 0:
                SpannableStringBuilder builder = new SpannableStringBuilder("1进行中");
                // The ImageSpan over index 0 to 1 draws the drawable in place of the "1"
                // character, so the digit itself never appears on screen.
                builder.setSpan(new ImageSpan(mInflater.getContext(), R.drawable.list_icon_state1, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The colour span's end equals the string length (4 here, 5 and 3 in the next
                // cases), so the whole label including the icon slot is coloured; an end past the
                // length would make setSpan throw.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#caed3c")), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.txtStatus.setText(builder);
                break;
            case 1:
                builder = new SpannableStringBuilder("1活动成功");
                builder.setSpan(new ImageSpan(mInflater.getContext(), R.drawable.list_icon_state2, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#3beac4")), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.txtStatus.setText(builder);
                break;
            case 2:
                builder = new SpannableStringBuilder("已结束");
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#a2a9ac")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.txtStatus.setText(builder);
                break;
            case 3:
                builder = new SpannableStringBuilder("1已取消");
                builder.setSpan(new ImageSpan(mInflater.getContext(), R.drawable.list_icon_state3, ImageSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#fe6348")), 0, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.txtStatus.setText(builder);
                break;
        }
    }

    /**
     * Holds the row's views so that binding a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        private TextView txtStatus;
        private TextView txtName;
        private TextView txtInfo;
        private TextView txtAddress;
        private TextView txtTime;
    }
}
