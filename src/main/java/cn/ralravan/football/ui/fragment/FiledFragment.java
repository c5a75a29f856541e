/*
 * Shows a stadium's bookable dates in a horizontal list and, for the selected date, a table of
 * fields and time slots with fixed headers. Tapping a free slot fills a booking summary, and the
 * book button then either starts payment or creates an activity. Control runs from onCreateView,
 * which requests DATE_LIST once, to the DATE_LIST success, which fills the date adapter and fakes
 * a click on the first date. That click requests FIELD_LIST, whose result fills the table or hides
 * it when empty. The slot click stores mCalendar and mFiledTable, and the book handler later reads
 * them.
 */
package cn.ralravan.football.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.StadiumDate;
import cn.ralravan.football.net.model.StadiumFiled;
import cn.ralravan.football.net.model.StadiumFiledTable;
import cn.ralravan.football.net.model.StadiumFiledTableTimes;
import cn.ralravan.football.pay.PayActivity;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.ActivityLoginActivity;
import cn.ralravan.football.ui.adapter.FieldAdapter;
import cn.ralravan.football.utils.ActivityCreateHelper;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.VsCreateHelper;
import cn.ralravan.lib.view.HorizontalListView;

import com.inqbarna.tablefixheaders.TableFixHeaders;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;

/**
 * Acts as the callback for both network requests, for slot taps from FieldAdapter, for date list
 * item clicks and for the book button.
 */
public class FiledFragment extends Fragment implements IRequestCallback, RadioGroup.OnCheckedChangeListener, FieldAdapter.OnFieldClick, AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "stadium_id";
    private static final String ARG_PARAM2 = "stadium_name";
    private TableFixHeaders mTableFixHeaders;
    private View mView, mViewField;
    private HorizontalListView mDateListview;
    private View mNullView;
    private DateAdapter mDateAdapter;
    private FieldAdapter mAdapter;
    private ImageView imgDrag;
    private TextView txtOrderDate, txtOrderStadium, txtOrderField;
    private Button btnBook;
    /**
     * Stadium display name from the arguments; it is put into the summary text, the payment
     * descriptions and the booking parameters.
     */
    private String mStadium;

    private String mStadiumId;
    /**
     * Date that was checked when a free slot was last tapped; the book handler reads its date.
     */
    private StadiumDate mCalendar;
    /**
     * Slot cell from the last accepted tap; its id becomes field_id when booking.
     */
    private StadiumFiledTableTimes mFiledTable;

    private String mMobile;

    /**
     * Stores id and name in the arguments, which onCreate reads back, so they survive when the
     * fragment is recreated.
     */
    public static FiledFragment newInstance(String stadiumId, String stadiumName) {
        FiledFragment fragment = new FiledFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, stadiumId);
        args.putString(ARG_PARAM2, stadiumName);
        fragment.setArguments(args);
        return fragment;
    }

    public FiledFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mStadiumId = getArguments().getString(ARG_PARAM1);
            mStadium = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached in mView, so a view recreated from the back stack reuses the
        // same table and adapters, and the date request is sent only on first creation.
        if (mView == null) {
            View view = inflater.inflate(R.layout.fragment_filed, container, false);

            mTableFixHeaders = (TableFixHeaders) view.findViewById(R.id.table);
            mDateListview = (HorizontalListView) view.findViewById(R.id.hsc);
            mNullView = view.findViewById(R.id.txt_null);
            mViewField = view.findViewById(R.id.ll);

            txtOrderDate = (TextView) view.findViewById(R.id.txt_order_date);
            txtOrderStadium = (TextView) view.findViewById(R.id.txt_order_stadium);
            txtOrderField = (TextView) view.findViewById(R.id.txt_order_field);
            btnBook = (Button) view.findViewById(R.id.btn_book);
            btnBook.setOnClickListener(this);

            imgDrag = (ImageView) view.findViewById(R.id.img_open);

            mDateListview.setOnItemClickListener(this);
            // The sliding panel belongs to the host activity's layout, so the activity must
            // contain sliding_layout; making the table its scrollable view lets the table scroll
            // inside the panel.
            SlidingUpPanelLayout panelLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout);
            panelLayout.setScrollableView(mTableFixHeaders);

            panelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View view, float v) {
                }

                @Override
                public void onPanelCollapsed(View view) {
                    imgDrag.setImageResource(R.drawable.ic_toggle_down);
                }

                @Override
                public void onPanelExpanded(View view) {
                    imgDrag.setImageResource(R.drawable.ic_toggle_up);
                }

                @Override
                public void onPanelAnchored(View view) {
                }

                @Override
                public void onPanelHidden(View view) {
                }
            });

            mDateAdapter = new DateAdapter(getActivity(), R.layout.item_date);

            mDateListview.setAdapter(mDateAdapter);
            mAdapter = new FieldAdapter(getActivity());
            mAdapter.setOnFieldClick(this);

            mView = view;
            requestDate();
        }

        // Runs on every view creation, outside the cached block, because the helper modes can
        // change between visits; VS mode wins when both are set.
        if (isFromVs())
            btnBook.setText("发起约战");
        else if (ActivityCreateHelper.getInstance().isVsCreate())
            btnBook.setText("立即发布");

        return mView;
    }

    private void requestDate() {
        HashMap<String, String> params = new HashMap<>();
        params.put("stadium_id", mStadiumId);
        // Type is "1" while a VS creation is in progress, otherwise "0"; the field request sends
        // the same flag.
        params.put("type", isFromVs() ? "1" : "0");
        TaskMethod.DATE_LIST.newRequest(params, getActivity(), this).execute(1);
    }

    private boolean isFromVs() {
        return VsCreateHelper.getInstance().isVsCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-runs the click handler for the checked date so the slot table is reloaded on each
        // resume; it is skipped while the date list is still empty.
        if (mDateAdapter.getCount() > 0)
            mDateListview.getOnItemClickListener().onItemClick(mDateListview, null, mDateListview.getCheckedIndex(), 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view still has its old container as parent, and it has to be detached before
        // onCreateView returns it again, because Android rejects adding a view that already has a
        // parent.
        if (mView != null)
            ((ViewGroup) mView.getParent()).removeView(mView);
    }

    private void request(String date) {
        // Uses the cached view's context, so nothing is requested before the view exists.
        if (mView != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("stadium_id", mStadiumId);
            params.put("day", date);
            params.put("type", isFromVs() ? "1" : "0");
            TaskMethod.FIELD_LIST.newRequest(params, mView.getContext(), this).execute(1);
        }
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        switch (method) {
            case FIELD_LIST:

                // Parses the result into a StadiumFiled and sets the adapter on the table again so
                // the table rebuilds from the new data.
                mAdapter.setStadiumFiled(ModelUtils.getModelFromResponse(result, StadiumFiled.class));
                mTableFixHeaders.setAdapter(mAdapter);

                // With no rows, the table and booking summary are hidden, the empty text is shown,
                // and the panel's second child and the panel itself are hidden.
                if (mAdapter.getRowCount() == 0) {
                    mTableFixHeaders.setVisibility(View.GONE);
                    mNullView.setVisibility(View.VISIBLE);
                    mViewField.setVisibility(View.GONE);

                    SlidingUpPanelLayout panelLayout = (SlidingUpPanelLayout) getActivity().findViewById(R.id.sliding_layout);
                    panelLayout.getChildAt(1).setVisibility(View.GONE);
                    panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
                } else {
                    mTableFixHeaders.setVisibility(View.VISIBLE);
                    mNullView.setVisibility(View.INVISIBLE);
                    mViewField.setVisibility(View.VISIBLE);
                }
                break;
            case DATE_LIST:
                // Dates are appended, then the listener is called for position 0 with a null view,
                // which sends FIELD_LIST for the first date.
                mDateAdapter.addAll(ModelUtils.getModelListFromResponse(result, StadiumDate.class));
                if (mDateAdapter.getCount() > 0)
                    mDateListview.getOnItemClickListener().onItemClick(mDateListview, null, 0, 0);
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
    }

    @Override
    public void onClick(StadiumFiledTable row, int column) {
        StadiumFiledTableTimes tableTimes = row.getTimes()[column];
        if (tableTimes.getStatus() == 0) {
            if (!LoginUtils.isLogined(getActivity())) {
                ActivityTrans.startActivity(this, ActivityLoginActivity.class, 2000);
            } else {
                // Reads the date from the list's checked index, not from the row, so the summary
                // matches the date currently shown.
                mCalendar = mDateAdapter.getItem(mDateListview.getCheckedIndex());
                txtOrderStadium.setText(mStadium);
                btnBook.setVisibility(View.VISIBLE);

                PayActivity.getInstance(getActivity()).setStadiumDesc(mStadium);
                // Field text is name, field, "场地-", people count, then "制", with no separators
                // between the first two parts.
                PayActivity.getInstance(getActivity()).setFieldDesc(String.format("%s%s场地-%s制", row.getName(), row.getField(), row.getPeople()));
                PayActivity.getInstance(getActivity()).setDate(mCalendar.getDate());
                // Newlines in the date text become spaces and newlines in the column header become
                // dashes, so a header "X\nY" shows as "X-Y".
                PayActivity.getInstance(getActivity()).setDateDesc(String.format("%s%s", mCalendar.getDate_desc().replace("\n", " "), mAdapter.getColumnHeader(column).replace("\n", "-")));

                ActivityCreateHelper.getInstance().setField(String.format("%s%s场地", row.getName(), row.getField()));
                ActivityCreateHelper.getInstance().setDate_desc(String.format("%s%s", mCalendar.getDate_desc().replace("\n", " "), mAdapter.getColumnHeader(column).replace("\n", "-")));

                // The summary is read back from the PayActivity instance, so it shows exactly the
                // strings that payment will use.
                txtOrderField.setText(PayActivity.getInstance(getActivity()).getFieldDesc());
                txtOrderDate.setText(PayActivity.getInstance(getActivity()).getDateDesc());

                mFiledTable = tableTimes;

                // In VS mode a success message is also prepared, and there the header newline
                // becomes a space instead of a dash.
                if (isFromVs()) {
                    VsCreateHelper.getInstance().setmStrSuccess(
                            String.format("%s %s场地 %s制\n\n%s %s", mStadium, row.getField(), row.getPeople(), mCalendar.getDate_desc().replace("\n", " "), mAdapter.getColumnHeader(column).replace("\n", " ")));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            mDateListview.getOnItemClickListener().onItemClick(mDateListview, null, mDateListview.getCheckedIndex(), 0);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Also called directly by this class with a null view, so only the position is used.
        StadiumDate calendar = mDateAdapter.getItem(i);
        request(calendar.getDate());
    }

    public void setMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_book:
                if (ActivityCreateHelper.getInstance().isVsCreate()) {
                    ActivityCreateHelper.getInstance().setField_id(mFiledTable.getId());
                    ActivityCreateHelper.getInstance().setDate(mCalendar.getDate());
                    ActivityCreateHelper.getInstance().setStadium_name(mStadium);
                    ActivityCreateHelper.getInstance().createActivity(getActivity());
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("field_id", mFiledTable.getId());
                    map.put("day", mCalendar.getDate());
                    map.put("stadium_name", mStadium);
                    map.put("pay_type", isFromVs() ? "3" : "1");

                    PayActivity.getInstance(getActivity()).pay(map);
                    if (isFromVs()) {
                        VsCreateHelper.getInstance().setStadium(mFiledTable);
                        VsCreateHelper.getInstance().setDate(mCalendar.getDate());
                    }
                }
                break;
        }
    }

    /**
     * Backs the horizontal date list with the item_date layout; ArrayAdapter's default view shows
     * each item's toString.
     */
    private class DateAdapter extends ArrayAdapter<StadiumDate> {

        public DateAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public void addAll(StadiumDate... items) {
            if (items != null) {
                for (StadiumDate date :
                        items) {
                    add(date);
                }
            }
        }
    }

}
