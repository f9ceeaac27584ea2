/*
 * Runs the app's home screen. onCreate may show a settings dialog, registers with EventBus, then
 * starts two asynchronous requests: one for the newest note and one for an app update. onResume
 * refreshes the drawer's profile fields, and onStart/onStop start and stop the wave animation.
 * Tile and drawer clicks open other screens, and most of them first pass through isLogin, which
 * sends a logged-out user to the login screen instead. The call button runs through
 * EasyPermissions, whose grant and deny results come back to the callback methods here.
 */
package com.daltavan.cgwhole.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;
import com.daltavan.cgwhole.DataApplication;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.domain.Note;
import com.daltavan.cgwhole.domain.UpdateInformation;
import com.daltavan.cgwhole.login.LoginActivity;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;
import com.daltavan.cgwhole.widget.AppSettingsDialog;
import com.daltavan.cgwhole.widget.DialogSetting;
import com.daltavan.cgwhole.widget.MyDrawerLayout;
import com.daltavan.cgwhole.widget.ShoopView;

import ezy.boost.update.IUpdateParser;
import ezy.boost.update.OnFailureListener;
import ezy.boost.update.UpdateError;
import ezy.boost.update.UpdateInfo;
import ezy.boost.update.UpdateManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so that EasyPermissions, fed from onRequestPermissionsResult, can
 * report back through onPermissionsGranted and onPermissionsDenied.
 */
public class MainActivity extends BaseActivity implements  EasyPermissions.PermissionCallbacks{
    /**
     * Request code sent with the CALL_PHONE request; onPermissionsGranted checks it before placing
     * the call.
     */
    private static final int RC_CALL_PERM = 123;
    /**
     * Request code handed to the settings dialog that appears after the permission is denied.
     */
    private static final int RC_SETTINGS_SCREEN = 125;
    /**
     * Number dialed by both callTask and onPermissionsGranted, each time prefixed with "tel:".
     */
    private String phoneNumber = "5550123";

    @BindView(R.id.wave)
    ShoopView waveView;
    @BindView(R.id.note_tip)
    TextView noteTipView;
    @BindView(R.id.drawer)
    MyDrawerLayout mDrawer;
    @BindView(R.id.user_head)
    ImageView headView;
    @BindView(R.id.nickname)
    TextView nickNameView;
    @BindView(R.id.email)
    TextView emailView;
    @BindView(R.id.address)
    TextView addressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The extra is absent on a normal launch, and getBooleanExtra then returns the false
        // default, so the dialog only appears when a caller asks for it.
        if(getIntent().getBooleanExtra("show_setting_dialog",false)){
            new DialogSetting(this).show();
        }
        // Registration lets goSettring receive posted events; it is undone in onDestroy, since
        // EventBus would otherwise keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
        loadNote();
        checkUpdate();
    }

    /**
     * Configures the update library and runs one check. The parser below turns the server response
     * into an UpdateInfo, and the library acts on that result.
     */
    private void checkUpdate() {
        UpdateManager.setDebuggable(true);
        // Setting wifi-only to false lets the check run on any network connection.
        UpdateManager.setWifiOnly(false);
        UpdateManager.create(this).setUrl(Urls.CHECK_UPDATE()).setParser(new IUpdateParser() {
            @Override
            public UpdateInfo parse(String source) throws Exception {
                JSONObject jsonObject = JSON.parseObject(source);
                Logger.json(jsonObject.toString());
                int code = jsonObject.getIntValue("code");
                UpdateInfo info = new UpdateInfo();
                // An update is reported only when code is 1 and the server's version code is above
                // the installed one. For example, server 5 against installed 4 copies the content,
                // name, URL, md5 and size; server 4 against installed 4, or any other code, gives
                // hasUpdate false.
                if(code == 1){
                    UpdateInformation data = JSON.parseObject(jsonObject.getString("data"), UpdateInformation.class);
                    if(data.getVersion_code()>getCurrentVersionCode()){
                        info.hasUpdate = true;
                        info.updateContent = data.getUpdate_info();
                        info.versionCode = data.getVersion_code();
                        info.versionName = data.getVersion_name();
                        info.url = data.getApk_url();
                        info.md5 = data.getMd5();
                        info.size = data.getApk_size();
                    }else{
                        info.hasUpdate = false;
                    }
                }else{
                    info.hasUpdate = false;
                }
                // These three flags are cleared on every path, so a found update is never forced,
                // ignorable or silent.
                info.isForce = false;
                info.isIgnorable = false;
                info.isSilent = false;
                return info;
            }
        }).setOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(UpdateError error) {
                // A failed check is only logged; the screen carries on without an update prompt.
                Logger.e(error.toString());
            }
        }).check();
    }
    /**
     * Reads the installed versionCode from the package manager. If the lookup throws
     * NameNotFoundException, it falls back to 1 so the comparison in checkUpdate still has a
     * number.
     */
    private int getCurrentVersionCode(){
        int versionCode = 1;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void loadNote(){
        // Posts the stored user id. The response is handled in the JSONCallBack, whose onSuccess
        // receives the parsed code, body and message.
        OkGo.post(Urls.NOTE()).params("user_id",DataUtils.getUserId(this)).execute(new JSONCallBack() {
            @Override
            protected void onSuccess(int code, JSONObject obj,String msg) {
                if(code==1){
                    List<Note> datas = JSON.parseArray(obj.getString("data"), Note.class);
                    // The tip is shown only for code 1 with a non-empty "data" array, and only the
                    // first note is used. Otherwise the view keeps the visibility it was given in
                    // the layout.
                    if(datas!=null && datas.size()>0){
                        // Declared final so the anonymous click listener can capture it. Passing
                        // it through putExtra requires Note to be Serializable or Parcelable.
                        final Note note = datas.get(0);
                        noteTipView.setText(note.getContent());
                        noteTipView.setVisibility(View.VISIBLE);
                        noteTipView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MainActivity.this, NoteDetailActivity.class);
                                intent.putExtra("note",note);
                                startActivity(intent);
                                new ActivityAnimator().PullRightPushLeft(MainActivity.this);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate so the drawer shows login or profile changes made
        // while another screen was on top.
        setUserInfo();
    }

    private void setUserInfo() {
        if(DataUtils.isLogin(this)){
            nickNameView.setText(DataUtils.getNickName(this));
        }else{
            // Logged-out users get a fixed guest label. The head image, email and address below
            // are set whether or not the user is logged in.
            nickNameView.setText("游客");
        }
        DataApplication.imageLoader.displayCircle(headView,DataUtils.getHeadUrl(this));
        emailView.setText(DataUtils.getEmail());
        addressView.setText(DataUtils.getAddress());
    }

    @Override
    protected void setStatusBar() {
        // Tints the status bar for the drawer layout with the title color at alpha 0.
        StatusBarUtil.setColorForDrawerLayout(this,mDrawer,getResources().getColor(R.color.colorTitle),0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The wave animation runs only between onStart and onStop, that is, while the screen is
        // visible.
        waveView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        waveView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles the home tiles. The head tile opens the drawer, the complaint, record, consult,
     * survey and evaluation tiles need a login, and the remaining tiles open directly.
     */
    @OnClick({R.id.more,R.id.head,R.id.call,R.id.note,R.id.jigou,
            R.id.zixun,R.id.diaocha,R.id.bike,R.id.wc,R.id.zhize,
            R.id.cai,R.id.ranqi,R.id.ting,R.id.tousu,R.id.tousu_record})
    public void click(View view){
        Intent intent;
        switch (view.getId()){
            case R.id.head:
                mDrawer.openDrawer(Gravity.LEFT);
                break;
            case R.id.call:
                callTask();
                break;
            case R.id.tousu_record:
                // The complaint-record case is the only login-gated case that starts its screen
                // without the slide transition.
                if(isLogin()){
                    intent = new Intent(this, TouSuRecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tousu:
                if(isLogin()){
                    intent = new Intent(this, TouSuActivity.class);
                    startActivity(intent);
                    new ActivityAnimator().PullRightPushLeft(this);
                }
                break;
            case R.id.zixun:
                if(isLogin()){
                    intent = new Intent(this, ZiXunActivity.class);
                    startActivity(intent);
                    new ActivityAnimator().PullRightPushLeft(this);
                }
                break;
            case R.id.diaocha:
                if(isLogin()){
                    intent = new Intent(this, DiaoChaActivity.class);
                    startActivity(intent);
                    new ActivityAnimator().PullRightPushLeft(this);
                }
                break;
            case R.id.more:
                if(isLogin()){
                    startActivity(new Intent(this,EvaluationActivity.class));
                    new ActivityAnimator().PullRightPushLeft(this);
                }
                break;
            case R.id.bike:
                // Each map tile opens the same map screen and differs only in its title,
                // geoTableId and icon extras.
                Intent bikeIntent = new Intent(this, MapBaiduActivity.class);
                bikeIntent.putExtra("title","公共自行车");
                bikeIntent.putExtra("geoTableId",162723);
                bikeIntent.putExtra("icon",R.drawable.map_bike);
                startActivity(bikeIntent);
                new ActivityAnimator().PullRightPushLeft(this);
                break;
            case R.id.wc:
                Intent wcIntent = new Intent(this, MapBaiduActivity.class);
                wcIntent.putExtra("title","公共卫生间");
                wcIntent.putExtra("geoTableId",162687);
                wcIntent.putExtra("icon",R.drawable.map_wc);
                startActivity(wcIntent);
                new ActivityAnimator().PullRightPushLeft(this);
                break;
            case R.id.cai:
                Intent caiIntent = new Intent(this, MapBaiduActivity.class);
                caiIntent.putExtra("title","便民菜市场");
                caiIntent.putExtra("geoTableId",162725);
                caiIntent.putExtra("icon",R.drawable.map_cai);
                startActivity(caiIntent);
                new ActivityAnimator().PullRightPushLeft(this);
                break;
            case R.id.ranqi:
                Intent qiIntent = new Intent(this, MapBaiduActivity.class);
                qiIntent.putExtra("title","便民燃气站");
                qiIntent.putExtra("geoTableId",162731);
                qiIntent.putExtra("icon",R.drawable.map_ranqi);
                startActivity(qiIntent);
                new ActivityAnimator().PullRightPushLeft(this);
                break;
            case R.id.ting:
                Intent tingIntent = new Intent(this, MapBaiduActivity.class);
                tingIntent.putExtra("title","便民营业厅");
                tingIntent.putExtra("geoTableId",162727);
                tingIntent.putExtra("icon",R.drawable.map_ting);
                startActivity(tingIntent);
                new ActivityAnimator().PullRightPushLeft(this);
                break;
            case R.id.note:
                startActivity(new Intent(this,NoteActivity.class));
                new ActivityAnimator().PullRightPushLeft(this);
                break;
            case R.id.jigou:
                startActivity(new Intent(this,OrganizationActivity.class));
                new ActivityAnimator().PullRightPushLeft(this);
                break;
            case R.id.zhize:
                Intent zhizeIntent = new Intent(this, H5Activity.class);
                // The page URL is built from the IP and port kept by DataUtils, so it follows
                // whatever server those settings hold.
                String url = "http://"+DataUtils.getIp(this)+":"+DataUtils.getPort(this)+"/zhcg/static/html/view.html";
                zhizeIntent.putExtra("url",url);
                zhizeIntent.putExtra("title","行政职责");
                startActivity(zhizeIntent);
                new ActivityAnimator().PullRightPushLeft(this);
                break;
        }
    }

    /**
     * Handles the drawer menu. Every item needs a login, and a logged-out tap returns right after
     * isLogin has opened the login screen.
     */
    @OnClick({R.id.user_head, R.id.record_zixun, R.id.record_tousu, R.id.record_diaocha, R.id.record_setting,R.id.edit_pwd})
    public void menuClick(View view){
        if(!isLogin()) return;
        switch (view.getId()){
            case R.id.user_head:
                startActivity(new Intent(this,PersonInfoActivity.class));
                break;
            case R.id.record_zixun:
                startActivity(new Intent(this,ZiXunRecordActivity.class));
                break;
            case R.id.record_tousu:
                startActivity(new Intent(this,TouSuRecordActivity.class));
                break;
            case R.id.record_diaocha:
                startActivity(new Intent(this,DiaoChaRecordActivity.class));
                break;
            case R.id.record_setting:
                startActivity(new Intent(this,SettingActivity.class));
                break;
            case R.id.edit_pwd:
                startActivity(new Intent(this,EditPwdActivity.class));
                break;
        }
        // Runs once after the switch, so every matched menu item gets the slide transition.
        new ActivityAnimator().PullRightPushLeft(this);
    }
    /**
     * Has a side effect as well as a result: when the user is not logged in, it starts
     * LoginActivity with the transition and returns false, so callers only skip their own
     * navigation.
     */
    private boolean isLogin(){
        if(!DataUtils.isLogin(this)){
            startActivity(new Intent(this,LoginActivity.class));
            new ActivityAnimator().PullRightPushLeft(this);
            return false;
        }
        return true;
    }


    /**
     * With CALL_PHONE already granted, it dials immediately. Otherwise it asks for the permission
     * under RC_CALL_PERM, and the call is placed later in onPermissionsGranted.
     */
    public void callTask() {
        if (EasyPermissions.hasPermissions(this,Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        } else {
            EasyPermissions.requestPermissions(this, "需要打电话", RC_CALL_PERM, Manifest.permission.CALL_PHONE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Repeats the dial from callTask once the user grants the request made there.
        if(requestCode == RC_CALL_PERM && perms.contains(Manifest.permission.CALL_PHONE)){
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        }
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Fires on any denial, whatever the request code, and offers to open the app's settings
        // under RC_SETTINGS_SCREEN; the negative button has no listener.
        new AppSettingsDialog.Builder(this, "当前应用缺少拨打电话权限\n请点击\"设置\"-\"权限\"-打开所需权限\n最后点击两次后退按钮,即可返回.")
                .setTitle("帮助")
                .setPositiveButton("设置")
                .setNegativeButton("退出",null)
                .setRequestCode(RC_SETTINGS_SCREEN)
                .build().show();
    }

    /**
     * Back closes an open drawer, or finishes the activity when none is open, and returns true so
     * the default back handling does not also run. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mDrawer.hasVisibleDrawer()){
                mDrawer.closeDrawer(Gravity.LEFT);
            }else{
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Runs on the main thread for every posted String event, but acts only on "goSetting". In that
     * case it opens the profile screen with need_setting set to true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goSettring(String event){
        if("goSetting".equals(event)){
            Intent intent = new Intent(this, PersonInfoActivity.class);
            intent.putExtra("need_setting",true);
            startActivity(intent);
            new ActivityAnimator().PullRightPushLeft(this);
        }
    }

}
