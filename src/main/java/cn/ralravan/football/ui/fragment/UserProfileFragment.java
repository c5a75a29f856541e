/*
 * Edits the signed-in user's profile. Fields are prefilled from LoginUtils, and each picker result
 * comes back through onActivityResult. A photo goes through a choose-or-shoot step and then a crop
 * step via CropImageHelper. Save first passes checkInput, then sends USER_UPDATE, as an upload
 * when a cropped bitmap exists. On success it requests USER_PROFILE, stores the returned
 * LoginStatus and finishes with RESULT_OK. Displayed text is turned back into indices by searching
 * the label arrays, so the shown labels must match the array entries exactly.
 */
package cn.ralravan.football.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralravan.football.R;
import cn.ralravan.football.net.IRequestCallback;
import cn.ralravan.football.net.PictureLoader;
import cn.ralravan.football.net.TaskMethod;
import cn.ralravan.football.net.model.login.LoginStatus;
import cn.ralravan.football.ui.ActivityTrans;
import cn.ralravan.football.ui.activity.util.ChoiceActivity;
import cn.ralravan.football.ui.activity.util.YearChoiceActivity;
import cn.ralravan.football.utils.ArrayUtils;
import cn.ralravan.football.utils.CropImageHelper;
import cn.ralravan.football.utils.LoginUtils;
import cn.ralravan.football.utils.ModelUtils;
import cn.ralravan.football.utils.UIUtil;
import cn.ralravan.lib.view.ButtonAlert;
import cn.ralravan.lib.view.ButtonAlertInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class UserProfileFragment extends Fragment implements View.OnClickListener, IRequestCallback {
    private ImageView imgTeam;
    private TextView txtYear;
    private TextView txtGoodAt;
    private TextView txtHeight;
    private TextView txtMobile;
    private TextView txtIntro;
    private TextView txtName;

    private View btnSave;

    /**
     * These are the five self-rating labels shown in the picker. An index here is also the star
     * value, and getIntroRes maps it to an icon.
     */
    private String[] mIntro = new String[]{"初出茅庐", "小黑马", "半专业", "专业", "大神"};
    /**
     * Holds the same five labels; this array is used for display, for the reverse lookup in
     * getIntro() and for indexing picker results.
     */
    private String[] mIntroExt = new String[]{"初出茅庐", "小黑马", "半专业", "专业", "大神"};
    /**
     * Position labels in picker order. The selected index is sent to the server as "role".
     */
    private String[] mGoodAt = new String[]{"前锋", "中场", "后卫", "门将"};
    private CropImageHelper mCropImageHelper;

    /**
     * The int in each entry is the id passed to the alert callback: 1 opens the gallery, 0 the
     * camera, and 2 (cancel) matches no case in onClick.
     */
    private ArrayList<ButtonAlertInfo> mAlertInfos = new ArrayList<>();

    /**
     * Holds the cropped photo. Only when it is non-null does saveProfile use the multipart upload
     * request.
     */
    private Bitmap mBitmap;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAlertInfos.add(new ButtonAlertInfo("从相册选取", 1, R.drawable.btn_default));
        mAlertInfos.add(new ButtonAlertInfo("拍照", 0, R.drawable.btn_default));
        mAlertInfos.add(new ButtonAlertInfo("取消", 2, R.drawable.btn_default));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.getActivity().setTitle("我的档案");
        this.imgTeam = (ImageView) view.findViewById(R.id.img_team);
        this.txtYear = (TextView) view.findViewById(R.id.txt_year);
        this.txtGoodAt = (TextView) view.findViewById(R.id.txt_good_at);
        this.txtHeight = (TextView) view.findViewById(R.id.txt_height);
        this.txtMobile = (TextView) view.findViewById(R.id.txt_mobile);

        view.findViewById(R.id.ll_year).setOnClickListener(this);
        view.findViewById(R.id.ll_good_at).setOnClickListener(this);
        view.findViewById(R.id.ll_intro).setOnClickListener(this);
        view.findViewById(R.id.img_team).setOnClickListener(this);
        this.btnSave = view.findViewById(R.id.btn_create);
        btnSave.setOnClickListener(this);

        mCropImageHelper = new CropImageHelper(this);

        // The name field is an EditText in the layout but is kept as a TextView, which is enough
        // for the reads and the text watcher.
        this.txtName = (EditText) view.findViewById(R.id.txt_name);
        this.txtIntro = (TextView) view.findViewById(R.id.txt_intro);

        this.txtName.setText(LoginUtils.getUsername(getActivity()));
        this.txtYear.setText(LoginUtils.getBirth(getActivity()));
        this.txtGoodAt.setText(LoginStatus.getRoleText(LoginUtils.getGoodAt(getActivity())));
        this.txtIntro.setText(getIntro(LoginUtils.getStar(getActivity())));
        this.txtIntro.setCompoundDrawables(UIUtil.getDrawableWithBounds(getActivity(), getIntroRes(LoginUtils.getStar(getActivity()))), null, null, null);

        this.txtMobile.setText(LoginUtils.getMobile(getActivity()));
        this.txtHeight.setText(LoginUtils.getHeight(getActivity()));

        PictureLoader.getInstance().loadIcon(LoginUtils.getImage(getActivity()), this.imgTeam);

        // The watchers are added after the fields are prefilled. Otherwise setText would fire
        // onTextChanged and enable Save before the user changed anything.
        this.txtName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                UserProfileFragment.this.btnSave.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.txtHeight.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                UserProfileFragment.this.btnSave.setEnabled(true);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * An out-of-range star clamps to the first label. For example, -1 or 5 both give index 0.
     */
    private String getIntro(int index) {
        if (index < 0 || index >= mIntroExt.length)
            return mIntroExt[0];
        else
            return mIntroExt[index];
    }

    /**
     * Star 0 to 4 maps to rank1 to rank5, and any other value falls back to rank1, matching
     * getIntro's clamp.
     */
    private int getIntroRes(int star) {
        switch (star) {
            case 0:
                return R.drawable.menu_rank1;
            case 1:
                return R.drawable.menu_rank2;
            case 2:
                return R.drawable.menu_rank3;
            case 3:
                return R.drawable.menu_rank4;
            case 4:
                return R.drawable.menu_rank5;
            default:
                return R.drawable.menu_rank1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any successful picker or image result counts as an edit, even if the user picked the
            // same value again.
            btnSave.setEnabled(true);
            // The choice codes 2, 3 and 4 and CropImageHelper's codes share one request-code
            // space. If values coincide, the branch that comes first in this chain handles the
            // result.
            if (requestCode == CHOICE_GOODAT_CODE) {
                int position = ChoiceActivity.getSelectPosition(data);
                this.txtGoodAt.setText(mGoodAt[position]);
            } else if (requestCode == CropImageHelper.REQUEST_CROP) {
                final Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap photo = extras.getParcelable("data");
                    // When the crop returns no bitmap, a positive "res" extra is treated as a
                    // drawable resource id and decoded instead.
                    if (photo == null && extras.getInt("res") > 0)
                        photo = BitmapFactory.decodeResource(getResources(), extras.getInt("res"));
                    this.imgTeam.setImageBitmap(photo);
                    this.mBitmap = photo;
                }

            } else if (requestCode == CHOICE_INTRO_CODE) {
                int position = ChoiceActivity.getSelectPosition(data);
                // The picker index updates both the label and the star icon, so the text and icon
                // stay in step.
                this.txtIntro.setText(mIntroExt[position]);
                this.txtIntro.setCompoundDrawables(UIUtil.getDrawableWithBounds(getActivity(), getIntroRes(position)), null, null, null);
            } else if (requestCode == CHOICE_YEAR_CODE) {
                this.txtYear.setText(YearChoiceActivity
                        .getSelectPosition(data));
            } else if (requestCode == CropImageHelper.REQUEST_IMAGE
                    || requestCode == CropImageHelper.REQUEST_CAMERA) {
                // camera or gallery result: hand over to the crop step
                mCropImageHelper.goCrop(requestCode, data);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_team:
                // The current selection is preselected in each picker by turning the displayed
                // text back into an index.
                ButtonAlert.showAlert(getActivity(), mAlertInfos, new ButtonAlert.OnAlertSelectId() {

                    @Override
                    public void onClick(int whichButton) {
                        switch (whichButton) {
                            case 0:
                                mCropImageHelper.goCamera();
                                break;
                            case 1:
                                mCropImageHelper.goImageChoice();
                                break;
                        }
                    }
                });
                break;
            case R.id.btn_create:
                if (checkInput())
                    this.saveProfile();
                break;
            case R.id.ll_good_at:
                ActivityTrans.choice(this,
                        "擅长位置", mGoodAt, getGoodat(), CHOICE_GOODAT_CODE);

                break;
            case R.id.ll_year:
                ActivityTrans.choiceYear(this,
                        "出生年份", this.txtYear.getText().toString(),
                        CHOICE_YEAR_CODE);

                break;
            case R.id.ll_intro:
                ActivityTrans.choice(this,
                        "自我评价", mIntro, getIntro(),
                        CHOICE_INTRO_CODE);
                break;
        }
    }


    /**
     * The checks run in order and only the first failure is toasted: year, then position, then
     * height. Height is parsed as an int and must lie in 100 to 250 inclusive. For example, 99 and
     * 251 are rejected and 100 and 250 pass.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(this.txtYear.getText()))
            Toast.makeText(getActivity(), "请设置出生年份", Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(this.txtGoodAt.getText())) {
            Toast.makeText(getActivity(), "请设置擅长位置", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(this.txtHeight.getText())) {
            Toast.makeText(getActivity(), "身高不能为空", Toast.LENGTH_SHORT).show();
        } else {
            int height = Integer.parseInt(this.txtHeight.getText().toString());
            if (height < 100) {
                Toast.makeText(getActivity(), "身高过小，请输入真实身高", Toast.LENGTH_SHORT).show();
            } else if (height > 250) {
                Toast.makeText(getActivity(), "身高过大，请输入真实身高", Toast.LENGTH_SHORT).show();
            } else
                return true;
        }
        return false;
    }


    private void saveProfile() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_name", txtName.getText().toString());
        params.put("birthday", this.txtYear.getText().toString());
        // The role is the index of the displayed position in mGoodAt, found by ArrayUtils.search.
        params.put("role", String.valueOf(this.getGoodat()));
        params.put("intro", String.valueOf(this.getIntro()));
        // "intro" and "star" both carry the same self-rating index, because the label's position
        // doubles as the star count.
        params.put("star", String.valueOf(this.getIntro()));
        params.put("height", this.txtHeight.getText().toString());

        // With a new photo the fields go as a multipart upload with the bitmap named "img.png".
        // Otherwise a plain request sends the same params.
        if (this.mBitmap != null)
            TaskMethod.USER_UPDATE.newUploadRequest(params, getActivity(), this.mBitmap, "img.png", this).execute();
        else
            TaskMethod.USER_UPDATE.newRequest(params, getActivity(), this)
                    .execute();
    }

    /**
     * These request codes tag picker results for onActivityResult.
     */
    private static final int CHOICE_GOODAT_CODE = 3;
    private static final int CHOICE_YEAR_CODE = 2;
    private static final int CHOICE_INTRO_CODE = 4;

    /**
     * This maps the shown position text back to its index, so the text must equal an mGoodAt
     * entry.
     */
    private int getGoodat() {
        final String goodAt = this.txtGoodAt.getText().toString();
        return ArrayUtils.search(mGoodAt, goodAt);
    }

    /**
     * This overload without arguments reverses the label lookup, while getIntro(int) turns an
     * index into a label.
     */
    private int getIntro() {
        final String intro = this.txtIntro.getText().toString();
        return ArrayUtils.search(mIntroExt, intro);
    }

    @Override
    public void onPreExe(TaskMethod method) {

    }

    @Override
    public void onSuccess(TaskMethod method, Object result, String message) {
        // Saving has two steps: USER_UPDATE toasts the server message and asks for the fresh
        // profile, then USER_PROFILE stores it locally and closes the screen with RESULT_OK.
        switch (method) {
            case USER_PROFILE:
                LoginUtils.saveUserInfo(ModelUtils.getModelFromResponse(result, LoginStatus.class), getActivity());
                this.getActivity().setResult(Activity.RESULT_OK);
                this.getActivity().onBackPressed();
                break;
            case USER_UPDATE:
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // Null params are passed, so the request carries no form fields of its own.
                TaskMethod.USER_PROFILE.newRequest(null, getActivity(), this).execute();
                break;
        }
    }

    @Override
    public boolean onError(TaskMethod method, int errorcoode, String errorMessage) {
        return false;
    }
}
