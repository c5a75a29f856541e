/*
 * Shows one message and lets the user agree or refuse it, with an optional reason. The message
 * arrives as the serializable "obj" argument and is drawn at once when the view is created. Each
 * resume sends MESSAGE_INFO, and its result redraws the view with the reason added and the buttons
 * locked if the message was already answered. Agree and refuse send their requests with agree_type
 * "1" or "2"; on success the host's result is set to RESULT_OK and the screen goes back.
 */
package cn.ralravan.football.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.MessageModel;
import cn.ralravan.football.utils.ModelUtils;

import java.util.HashMap;

public class MessageAgreeFragment extends BaseFragment implements View.OnClickListener, IRequestCallback {

    private Button btnAgree, btnRefuse;
    private ImageView imgType;
    private TextView txtTitle, txtTime;

    private MessageModel messageModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            messageModel = (MessageModel) getArguments().getSerializable("obj");
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("消息详情");

        HashMap<String, String> params = new HashMap<>();
        params.put("msg_id", messageModel.getMsg_id());
        TaskMethod.MESSAGE_INFO.newRequest(params, getActivity(), this).execute();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_agree, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgType = (ImageView) view.findViewById(R.id.img_type);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtTime = (TextView) view.findViewById(R.id.txt_time);

        btnAgree = (Button) view.findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(this);
        btnRefuse = (Button) view.findViewById(R.id.btn_refuse);
        btnRefuse.setOnClickListener(this);

        setMessage(messageModel);
    }

    /**
     * Looks the field up through getView on each call, so it works only while the view exists.
     */
    private EditText getEdtMessage() {
        return (EditText) getView().findViewById(R.id.edt_message);
    }


    /**
     * Draws the passed-in model before the network details arrive, without the reason or the
     * answered state.
     */
    private void setMessage(MessageModel object) {
        txtTime.setText(object.getTime());
        imgType.setImageResource(getTypeResRead(object));
        txtTitle.setText(object.getTitle());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_agree:
                onAllow();
                break;
            case R.id.btn_refuse:
                onRefuse();
                break;
        }
    }

    private void onAllow() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("msg_id", messageModel.getMsg_id());
        // The reason is sent exactly as typed and may be empty.
        hashMap.put("reason", getEdtMessage().getText().toString());
        hashMap.put("agree_type", "1");
        TaskMethod.MESSAGE_AGREE.newRequest(hashMap, getActivity(), new IRequestCallback() {
            @Override
            public void onPreExe(TaskMethod method) {

            }

            @Override
            public void onSuccess(TaskMethod method, Object result, String message) {
                // The reply can arrive after the fragment has left its activity, so the result is
                // set and back is pressed only while it is still attached.
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().onBackPressed();
                }
            }

            @Override
            public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
                return false;
            }
        }).execute();
    }

    /**
     * Same flow as onAllow, but with MESSAGE_REFUSE and agree_type "2".
     */
    private void onRefuse() {

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("msg_id", messageModel.getMsg_id());
        hashMap.put("reason", getEdtMessage().getText().toString());
        hashMap.put("agree_type", "2");
        TaskMethod.MESSAGE_REFUSE.newRequest(hashMap, getActivity(), new IRequestCallback() {
            @Override
            public void onPreExe(TaskMethod method) {

            }

            @Override
            public void onSuccess(TaskMethod method, Object result, String message) {
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().onBackPressed();
                }
            }

            @Override
            public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
                return false;
            }
        }).execute();
    }

    /**
     * Type 3 maps to icon3, type 4 to icon1, type 7 to icon2, and any other type to icon4.
     */
    private int getTypeResRead(MessageModel messageModel) {
        int resId = R.drawable.message_icon4;
        switch (messageModel.getType()) {
            case 3:
                resId = R.drawable.message_icon3;
                break;
            case 4:
                resId = R.drawable.message_icon1;
                break;
            case 7:
                resId = R.drawable.message_icon2;
                break;
        }
        return resId;
    }


    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Skips a reply that arrives after the view is gone, because the widgets it would update
        // belong to the destroyed view.
        if (getView() == null)
            return;
        MessageModel object = ModelUtils.getModelFromResponse(result, MessageModel.class);
        txtTime.setText(object.getTime());
        imgType.setImageResource(getTypeResRead(object));
        // The reason is added on a new line after "理由：" only when it is not empty, so title "T"
        // with reason "R" becomes "T\n理由：R".
        StringBuilder builder = new StringBuilder(object.getTitle());
        if (!TextUtils.isEmpty(object.getReason())) {
            builder.append("\n理由：").append(object.getReason());
        }
        txtTitle.setText(builder);

        // A value of 1 relabels the agree button and a value of 2 relabels the refuse button; both
        // disable the edit field and both buttons. Any other value leaves everything enabled.
        switch (object.getIs_agree()) {
            case 1:
                getEdtMessage().setEnabled(false);
                btnAgree.setText("已同意");
                btnAgree.setEnabled(false);
                btnRefuse.setEnabled(false);
                break;
            case 2:
                getEdtMessage().setEnabled(false);
                btnRefuse.setText("已拒绝");
                btnAgree.setEnabled(false);
                btnRefuse.setEnabled(false);
                break;

        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }
}
