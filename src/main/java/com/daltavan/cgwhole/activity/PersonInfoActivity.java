/*
 * Lets the user fill in or edit profile details (nickname, name, email, address, company) and the
 * avatar, pre-filled from DataUtils and saved to the server through OkGo posts. The need_setting
 * intent extra switches between two modes: a mandatory first-time mode, which hides the back view
 * and blocks the back key, and a normal edit mode. The company list is fetched on create and shown
 * in a DialogCompany on demand. A chosen Company and location fixes come back through EventBus
 * subscribers, so the activity registers on create and unregisters on destroy. Avatar changes go
 * through the image picker result, an upload, then a refresh of the stored head URL.
 */
package com.daltavan.cgwhole.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.jaeger.library.StatusBarUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.daltavan.cgwhole.DataApplication;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.Company;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.LocationUtil;
import com.daltavan.cgwhole.utils.Urls;
import com.daltavan.cgwhole.widget.AppSettingsDialog;
import com.daltavan.cgwhole.widget.DialogCompany;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so the result of the location permission request flows
 * into onPermissionsGranted or onPermissionsDenied.
 */
public class PersonInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.back)
    TextView backView;
    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.head)
    ImageView headView;
    @BindView(R.id.nickname)
    EditText nicknameView;
    @BindView(R.id.name)
    EditText nameView;
    @BindView(R.id.email)
    EditText emailView;
    @BindView(R.id.address)
    EditText addressView;
    @BindView(R.id.company_layout)
    View companyLayoutView;
    @BindView(R.id.company_input)
    TextView companyInputView;
    @BindView(R.id.submit)
    TextView submitView;

    private String emailReg = "[\\w]+@([\\w-]+\\.)+[a-z]{2,3}";
    private static final int IMAGE_PICKER = 100;

    /**
     * Null until the first company request succeeds; selectCompany treats null as the signal to
     * fetch rather than open the dialog.
     */
    private List<Company> companyList;
    /**
     * Set only by selectCompany and never reset. Once true, every later load opens the dialog on
     * success and shows a failure toast otherwise.
     */
    private boolean showCompany = false;
    /**
     * Sent as company_id on submit. It starts empty, is seeded from stored data for company
     * accounts and is replaced by receiveCompany.
     */
    private String companyId = "";
    /**
     * True when opened with need_setting, meaning the profile must be completed before the screen
     * can be left.
     */
    private boolean isNeedSettring;

    /**
     * Request code that ties the location permission request to the check in onPermissionsGranted.
     */
    private static final int RC_CALL_PERM = 123;
    private static final int RC_SETTINGS_SCREEN = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_setting);
        // Registered before any request starts so Company and BDLocation events are not missed;
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        isNeedSettring = getIntent().getBooleanExtra("need_setting", false);
        // Mandatory mode hides the back view with INVISIBLE, which keeps its space in the layout,
        // and labels the button as finishing. Otherwise back is shown and the button saves.
        if (isNeedSettring) {
            titleView.setText("完善个人信息");
            submitView.setText("完成");
            backView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(" 修改个人信息");
            submitView.setText("保存");
            backView.setVisibility(View.VISIBLE);
        }

        DataApplication.imageLoader.displayCircle(headView, DataUtils.getHeadUrl(this));
        nicknameView.setText(DataUtils.getNickName(this));
        nameView.setText(DataUtils.getName());
        emailView.setText(DataUtils.getEmail());
        addressView.setText(DataUtils.getAddress());

        // The company row exists only for company accounts; for others companyId stays empty,
        // which submit accepts.
        if (DataUtils.isCompany()) {
            companyLayoutView.setVisibility(View.VISIBLE);
            companyInputView.setText(DataUtils.getCompanyName());
            companyId = DataUtils.getCompanyId();
        } else {
            companyLayoutView.setVisibility(View.GONE);
        }

        // This prefetch is silent because showCompany is still false, so a failure here shows
        // nothing.
        loadCompany();
    }

    /**
     * Fetches the company list. Code 1 counts as success, and its data field is parsed as an array
     * of Company.
     */
    private void loadCompany() {
        post(Urls.URL_COMPANY()).execute(new JSONCallBack() {
            @Override
            protected void onSuccess(int code, JSONObject obj, String msg) {
                if (code == 1) {
                    companyList = JSON.parseArray(obj.getString("data"), Company.class);
                    // If the user tapped the company field while the list was missing, reopen the
                    // selection now that companyList is filled.
                    if (showCompany) {
                        selectCompany();
                    }
                } else {
                    if (showCompany) {
                        Toast.makeText(getApplicationContext(), "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (showCompany) {
                    Toast.makeText(getApplicationContext(), "加载失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Only coarse location is requested. If it is already granted, the shared LocationUtil
        // starts and fixes arrive in receiveLocation; otherwise the request outcome lands in
        // onPermissionsGranted or onPermissionsDenied.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) { // 有定位权限
            LocationUtil.getInstance(getApplicationContext()).start();
        } else { // 没有权限
            EasyPermissions.requestPermissions(this, "需要定位", RC_CALL_PERM, perms);
        }
    }

    /**
     * 提交信息
     */
    @OnClick(R.id.submit)
    public void submit() {
        final String nickName = nicknameView.getText().toString().trim();
        final String name = nameView.getText().toString().trim();
        final String email = emailView.getText().toString().trim();
        final String address = addressView.getText().toString().trim();
        // Validation runs in order: a name is required from everyone, then a company is required
        // only from company accounts. The other fields may be empty and are sent trimmed.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (DataUtils.isCompany() && TextUtils.isEmpty(companyId)) {
            Toast.makeText(this, "请选择企业", Toast.LENGTH_SHORT).show();
        } else {
            // company_id is always sent, and it is empty for accounts without a company.
            OkGo.post(Urls.SETTING_SUBMIT())
                    .tag(this.TAG)
                    .params("user_id", DataUtils.getUserId(this))
                    .params("nickname", nickName)
                    .params("name", name)
                    .params("email", email)
                    .params("address", address)
                    .params("company_id", companyId)
                    .execute(new JSONCallBack() {
                        @Override
                        protected void onSuccess(int code, JSONObject obj, String msg) {
                            // The server message is shown whether or not the save succeeded.
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            // Local copies are updated only after the server accepts, using the
                            // values captured when submit was tapped rather than the current field
                            // text.
                            if (code == 1) {
                                DataUtils.setNickName(getApplicationContext(), nickName);
                                DataUtils.setName(name);
                                DataUtils.setEmail(email);
                                DataUtils.setAddress(address);
                                // Company data is stored only when an id exists, taking the name
                                // shown in companyInputView, which receiveCompany keeps in step
                                // with companyId.
                                if (!TextUtils.isEmpty(companyId)) {
                                    DataUtils.setCompanyName(companyInputView.getText().toString());
                                    DataUtils.setCompanyId(companyId);
                                }
                                // Closes the screen even in mandatory mode, since the profile has
                                // now been completed.
                                swipeBack();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 选择所属企业
     */
    @OnClick(R.id.company_input)
    public void selectCompany() {
        // With no list, the first tap triggers a load and defers the dialog to the load callback;
        // with a list, the dialog opens at once.
        if (companyList == null) {
            showCompany = true;
            loadCompany();
        } else {
            new DialogCompany(this, companyList).show();
        }
    }

    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }

    @OnClick(R.id.set_img)
    public void setHeadImage() {
        // Single selection, so the result holds one image; onActivityResult uses only the first
        // item anyway.
        ImagePicker.getInstance().setMultiMode(false);
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, IMAGE_PICKER);
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

    @Override
    protected void setStatusBar() {
        int color = getResources().getColor(R.color.colorTitle);
        StatusBarUtil.setColorForSwipeBack(this, color, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the shared locator in case startLocation started it.
        LocationUtil.getInstance(getApplicationContext()).stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // If the picker's item result code arrives with no data or a different request code, a
            // no-data toast is shown instead.
            if (data != null && requestCode == IMAGE_PICKER) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && images.size() > 0) {
                    final String path = images.get(0).path;
                    uploadHead(path);
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Uploads the file at path as the multipart field file for the current user id.
     */
    private void uploadHead(final String path) {
        OkGo.post(Urls.UPLOADHEAD())
                .tag(this.TAG)
                .params("user_id", DataUtils.getUserId(getApplicationContext()))
                .params("file", new File(path))
                .execute(new JSONCallBack() {
                    @Override
                    protected void onSuccess(int code, JSONObject obj, String msg) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        // On success the local file is shown at once. The server is then asked, by
                        // phone number, for the new head URL, which is stored so that onCreate
                        // displays it next time. A failure of that second request is silent.
                        if (code == 1) {
                            // Clears the picker's stored selection so the next pick starts fresh.
                            ImagePicker.getInstance().clear();
                            DataApplication.imageLoader.displayCircle(headView, path);
                            // 重新获取头像地址
                            OkGo.post(Urls.GETUSERHEAD())
                                    .tag(TAG)
                                    .params("phone", DataUtils.getPhoneNumber(getApplicationContext()))
                                    .execute(new JSONCallBack() {
                                        @Override
                                        protected void onSuccess(int code, JSONObject obj, String msg) {
                                            if (code == 1) {
                                                String head_url = obj.getJSONObject("data").getString("head_url");
                                                DataUtils.setHeadUrl(getApplicationContext(), head_url);
                                            }
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLocation(BDLocation location) {
        // Only GPS, offline and network fixes copy their address string into the address field.
        // Every other location type, failures included, leaves the field unchanged.
        switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation: // GPS定位成功
                addressView.setText(location.getAddrStr());
                break;
            case BDLocation.TypeOffLineLocation: // 离线定位成功
                addressView.setText(location.getAddrStr());
                break;
            case BDLocation.TypeNetWorkLocation: // 网络定位成功
                addressView.setText(location.getAddrStr());
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Starts location only for this activity's request code, and only if coarse location is
        // among the granted permissions.
        if (requestCode == RC_CALL_PERM && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationUtil.getInstance(getApplicationContext()).start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, whatever its request code, opens a help dialog explaining how to enable the
        // permission in settings, tagged with RC_SETTINGS_SCREEN.
        new AppSettingsDialog.Builder(this, "当前应用缺少定位权限\n请点击\"设置\"-\"权限\"-打开所需权限\n最后点击两次后退按钮,即可返回.")
                .setTitle("帮助")
                .setPositiveButton("设置")
                .setNegativeButton("退出", null)
                .setRequestCode(RC_SETTINGS_SCREEN)
                .build()
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed by returning true: in mandatory mode it only shows a reminder
        // toast, otherwise it closes through swipeBack. Other keys get the default handling.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNeedSettring) { // 必须设置
                Toast.makeText(this, "请先完善个人信息", Toast.LENGTH_SHORT).show();
            } else {
                swipeBack();
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCompany(Company company) {
        // Receives a Company event posted on the default bus. The id and the visible name are
        // updated together, so submit stores a matching pair.
        companyId = company.getId();
        companyInputView.setText(company.getName());
    }

}
