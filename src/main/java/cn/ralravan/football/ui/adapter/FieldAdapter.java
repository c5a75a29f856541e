/*
 * Feeds a fixed-header table with a stadium's booking grid. The header row shows header strings,
 * the fixed first column shows each field's name and player count, and the body cells show each
 * time slot's price. Data comes from one StadiumFiled set through setStadiumFiled: rows come from
 * its table array and columns from its header array. getItemViewType picks the cell kind, with -1
 * marking the header row or the fixed column, and getView dispatches to the matching builder.
 * Tapping a free slot selects only that slot, reports it to the OnFieldClick listener and redraws
 * the table.
 */
package cn.ralravan.football.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.model.StadiumFiled;
import cn.ralravan.football.net.model.StadiumFiledTable;
import cn.ralravan.football.net.model.StadiumFiledTableTimes;
import cn.ralravan.lib.utils.UIUtil;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

public class FieldAdapter extends BaseTableAdapter {
    private OnFieldClick mOnFieldClick;
    private StadiumFiled mStadiumFiled;
    /**
     * Starting values only; the constructor replaces them with 80dp, 60dp and 40dp converted to
     * pixels.
     */
    private int mWidth = 100, mTimeHeight = 100, mHeaderHeight = 100;

    public interface OnFieldClick {
        public void onClick(StadiumFiledTable table, int column);
    }

    /**
     * The slot currently marked selected, kept so the next tap can clear it; at most one slot
     * carries the mark.
     */
    private StadiumFiledTableTimes mClickTime;

    public FieldAdapter(Context context) {
        mWidth = UIUtil.dp2px(context, 80);
        mTimeHeight = UIUtil.dp2px(context, 60);
        mHeaderHeight = UIUtil.dp2px(context, 40);
    }

    public StadiumFiled getStadiumFiled() {
        return mStadiumFiled;
    }

    /**
     * Setting data triggers no refresh by itself; the table needs notifyDataSetChanged afterwards.
     */
    public void setStadiumFiled(StadiumFiled stadiumFiled) {
        this.mStadiumFiled = stadiumFiled;
    }

    @Override
    public int getRowCount() {
        // Without data the table reports zero rows and columns and stays empty.
        return mStadiumFiled != null ? mStadiumFiled.getTable().length : 0;
    }

    @Override
    public int getColumnCount() {
        return mStadiumFiled != null ? mStadiumFiled.getHeader().length : 0;
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        View resultView = null;
        int itemViewType = getItemViewType(row, column);
        switch (itemViewType) {
        case 0:
            resultView = getHeaderView(row, column, convertView, parent);
            break;
        case 1:
            resultView = getFieldView(row, column, convertView, parent);
            break;
        case 2:
            resultView = getTimeView(row, column, convertView, parent);
            break;
        }
        return resultView;
    }

    /**
     * Each row's times array is indexed by column, so it must have at least as many entries as the
     * header array.
     */
    private View getTimeView(final int row, final int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_filed_time, null);
        }
        final StadiumFiledTable tableTimes = mStadiumFiled.getTable()[row];
        final StadiumFiledTableTimes times = tableTimes.getTimes()[column];
        // Only status 0 slots are clickable. The listener is called without a null check, so
        // setOnFieldClick must run before a free slot is tapped. A tap clears the previous mark,
        // marks this slot and redraws the whole table.
        if (times.getStatus() == 0) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mClickTime != null) {
                        mClickTime.uiSelected = false;
                    }
                    mOnFieldClick.onClick(tableTimes, column);
                    times.uiSelected = true;
                    mClickTime = times;
                    notifyDataSetChanged();
                }
            });
        } else {
            // A recycled view may still carry the listener of an earlier free slot, so it is
            // removed explicitly.
            convertView.setOnClickListener(null);
        }
        if (times.uiSelected) {
            convertView.setBackgroundResource(R.drawable.field_mask);
        } else {
            convertView.setBackgroundResource(R.drawable.field_time_bg);
        }
        // Status 0 leaves the cell enabled and unselected, status 1 makes it disabled and
        // selected, and any other value makes it enabled and selected.
        convertView.setEnabled(times.getStatus() != 1);
        convertView.setSelected(times.getStatus() != 0);
        ((TextView) convertView).setText(tableTimes.getTimes()[column].getPrice());
        return convertView;
    }

    /**
     * A new view gets a FieldHolder tag, and a recycled one reuses it instead of searching its
     * children again.
     */
    private View getFieldView(int row, int column, View convertView, ViewGroup parent) {
        FieldHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_field_table, null);
            holder = new FieldHolder();
            holder.imgPeople = (TextView) convertView.findViewById(R.id.img_people);
            holder.txtStadium = (TextView) convertView.findViewById(R.id.txt_stadium);
            convertView.setTag(holder);
        } else {
            holder = (FieldHolder) convertView.getTag();
        }
        StadiumFiledTable table = mStadiumFiled.getTable()[row];
        holder.txtStadium.setText(table.getName() + table.getField());
        holder.imgPeople.setText(table.getPeople());
        return convertView;
    }

    private View getHeaderView(int row, int column, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.field_header, null);
        }
        TextView headerView = (TextView) convertView;
        headerView.setText(getColumnHeader(column));
        return convertView;
    }

    @Override
    public int getWidth(int column) {
        // The fixed column is 90% of the normal width; for example 80dp becomes 72dp.
        return column == -1 ? (int) (mWidth * 0.9) : mWidth;
    }

    @Override
    public int getHeight(int row) {
        // The header row is 40dp high, and every other row is 60dp.
        return row == -1 ? mHeaderHeight : mTimeHeight;
    }

    /**
     * row=-1 isHeader, row!=-1&col=-1 isField, row!=-1&col!=-1 isTime
     */
    @Override
    public int getItemViewType(int row, int column) {
        int viewType;
        if (row == -1) {// isHeader
            viewType = 0;
        } else if (column == -1) {// isField
            viewType = 1;
        } else {// isTime
            viewType = 2;
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    private class FieldHolder {
        TextView txtStadium;
        TextView imgPeople;
    }

    /**
     * Column -1 is the corner cell above the fixed column and gets the fixed label; other columns
     * read the header array, so data must already be set.
     */
    public String getColumnHeader(int column) {
        String header;
        switch (column) {
        case -1:
            header = "场地/时间";
            break;
        default:
            header = mStadiumFiled.getHeader()[column];
            break;
        }
        return header;
    }

    public void setOnFieldClick(OnFieldClick onFieldClick) {
        mOnFieldClick = onFieldClick;
    }

}
