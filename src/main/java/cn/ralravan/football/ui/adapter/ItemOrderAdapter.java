/*
 * Binds Order entries to item_order rows. getView reuses recycled rows through a ViewHolder kept
 * in the row tag. initializeViews writes the venue, creation line, and date and time, then builds
 * two styled texts: the order type with an icon picked by type, and the payment description
 * coloured by type.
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
import cn.ralravan.football.net.model.Order;
import cn.ralravan.lib.adapter.BaseBeanAdapter;

public class ItemOrderAdapter extends BaseBeanAdapter<Order> {
    public ItemOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the root layout attributes of item_order have no
            // parent to resolve against.
            convertView = mInflater.inflate(R.layout.item_order, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.txtType = (TextView)convertView.findViewById(R.id.txt_type);
            viewHolder.txtStatus = (TextView)convertView.findViewById(R.id.txt_status);
            viewHolder.txtTime = (TextView)convertView.findViewById(R.id.txt_time);
            viewHolder.txtAddress = (TextView)convertView.findViewById(R.id.txt_address);
            viewHolder.txtCreate = (TextView)convertView.findViewById(R.id.txt_create);
            convertView.setTag(viewHolder);
        }
        initializeViews(getItem(position), (ViewHolder)convertView.getTag());
        return convertView;
    }

    private void initializeViews(final Order object, final ViewHolder holder) {
        // Venue goes on the first line, then field name, field type and people count separated by
        // spaces.
        holder.txtAddress.setText(String.format("%s\n%s %s %s",object.getField(),object.getField_name(),object.getField_type(),object.getPeople()));
        // Only type 2 puts the contact before the creation time, marked as the one who started the
        // order.
        if (object.getType() == 2) {
            holder.txtCreate.setText(String.format("%s（发起）\n发起时间：%s", object.getContact(), object.getCreate_time()));
        }else {
            holder.txtCreate.setText(String.format("发起时间：%s", object.getCreate_time()));
        }
        // Date description and time are joined by a middle dot.
        holder.txtTime.setText(String.format("%s·%s", object.getDate_desc(),object.getTime()));

        //type
        SpannableStringBuilder builder = new SpannableStringBuilder("1").append(object.getType_Desc());
        // Plain payment text; a colour span is added below only for types 0 to 2.
        SpannableStringBuilder builderStatus = new SpannableStringBuilder(object.getPay_Desc());

        // Types other than 0–2 keep drawableRes at 0 (no icon) and leave the status text uncoloured.
        int drawableRes = 0;
        switch (object.getType()) {
            case 0:
                drawableRes = R.drawable.list_tip_icon3;
                // The span covers characters 0 to 3, so the payment description needs at least 3
                // characters or setSpan throws, and only those first 3 are coloured.
                builderStatus.setSpan(new ForegroundColorSpan(Color.parseColor("#3beac4")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 1:
                drawableRes = R.drawable.list_tip_icon1;
                builderStatus.setSpan(new ForegroundColorSpan(Color.parseColor("#a2a9ac")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 2:
                drawableRes = R.drawable.list_tip_icon2;
                builderStatus.setSpan(new ForegroundColorSpan(Color.parseColor("#a2a9ac")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
        }

        // No alignment argument is given, so ImageSpan's default ALIGN_BOTTOM applies. A type with
        // no icon drops the placeholder character instead.
        if (drawableRes != 0) {
            // Replaces the leading "1" placeholder with the icon and keeps the type description
            // after it.
            builder.setSpan(new ImageSpan(mInflater.getContext(), drawableRes), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // Example: type 5 with description "X" starts as "1X" and ends as "X".
            builder.delete(0, 1);
        }

        holder.txtStatus.setText(builderStatus);
        holder.txtType.setText(builder);
    }

    protected class ViewHolder {
        private TextView txtType;
        private TextView txtStatus;
        private TextView txtTime;
        private TextView txtAddress;
        private TextView txtCreate;
    }
}
