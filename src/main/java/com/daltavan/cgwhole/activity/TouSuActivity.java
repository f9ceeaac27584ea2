/*
 * Runs a complaint form that collects text, up to 12 photos and the device location, then posts
 * them as one multipart request. The photos live in picList, which the grid adapter shows. While
 * there are fewer than 12 photos, a trailing empty PicItem stays in the list and acts as the add
 * button. Results from the picker and the preview rebuild the list, shrink large photos and write
 * a timestamp-watermarked copy of each one under /sdcard/water, and submit uploads those copies.
 * Location fixes arrive through EventBus and must succeed before a request is built. The text and
 * photo list are saved as a draft on destroy and restored in onCreate.
 */
package com.daltavan.cgwhole.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.adapter.GridAdapter;
import com.daltavan.cgwhole.domain.PicItem;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.DateFormatUtil;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.LocationUtil;
import com.daltavan.cgwhole.utils.Urls;
import com.daltavan.cgwhole.utils.bitmap.LGImgCompressor;
import com.daltavan.cgwhole.widget.AppSettingsDialog;
import com.daltavan.cgwhole.widget.DialogTouSu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 投诉
 */
public class TouSuActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, LGImgCompressor.CompressListener {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.edit)
    EditText editTextView;
    @BindView(R.id.location)
    TextView locationView;

    /**
     * Shares the picList instance through setNewData, so changes to picList followed by
     * notifyDataSetChanged update the grid.
     */
    private GridAdapter adapter;

    private List<PicItem> picList = new LinkedList<>();

    /**
     * Request code for the image grid picker; the preview uses ImagePicker.REQUEST_CODE_PREVIEW
     * instead.
     */
    private int IMAGE_PICKER = 100;

    private static final int RC_CALL_PERM = 123;
    private static final int RC_SETTINGS_SCREEN = 125;

    /**
     * When false, location is not started on create; it can still be started by tapping the
     * location view.
     */
    protected boolean isNeedLocation = true;
    /**
     * Set only by receiveLocation. A successful fix sets it true and an error type sets it false.
     * getPostRequest refuses to build a request while it is false.
     */
    private boolean isLocation;

    /**
     * Holds the shifted coordinates from convertLocation, which are the values sent as latitude
     * and longitude.
     */
    private double finalLat;
    private double finalLon;

    protected String dataPath = Environment.getExternalStorageDirectory().toString() + "/tousu.dat";
    /**
     * Keys for the saved draft; they are protected, so a subclass can keep its own draft apart
     * from this one.
     */
    protected String key_pic = "tousu_pic";
    protected String key_text = "tousu_content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tousu);
        ButterKnife.bind(this);
        titleView.setText("案件投诉");

        // Four thumbnails per row; with the 12-photo limit that is at most three rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new GridAdapter(this);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                PicItem item = (PicItem) baseQuickAdapter.getItem(position);
                // A real photo opens the preview/delete screen at its position. The placeholder
                // opens the picker instead.
                if (item.isPic()) {
                    Intent intentPreview = new Intent(TouSuActivity.this, ImagePreviewDelActivity.class);
                    intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, TouSuActivity.this.adapter.getImages());
                    intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                    startActivityForResult(intentPreview, ImagePicker.REQUEST_CODE_PREVIEW);
                } else {
                    // The picker is seeded with every current photo path, so its result holds the
                    // whole selection and onActivityResult can replace picList with it.
                    ImagePicker imagePicker = ImagePicker.getInstance();
                    imagePicker.clear();
                    for (PicItem picItem : picList) {
                        String path = picItem.getPath();
                        if (!TextUtils.isEmpty(path)) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.path = picItem.getPath();
                            imagePicker.getSelectedImages().add(imageItem);
                        }
                    }
                    // The avatar screen leaves the shared picker in single mode.
                    imagePicker.setMultiMode(true);
                    imagePicker.setSelectLimit(12);

                    Intent intent = new Intent(TouSuActivity.this, ImageGridActivity.class);
                    startActivityForResult(intent, IMAGE_PICKER);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The child view removes the tapped entry; the adapter parameter here shadows the
                // field but is the same grid adapter.
                super.onItemChildClick(adapter, view, position);

                picList.remove(position);
                if (picList.get(picList.size() - 1).isPic()) {
                    picList.add(new PicItem("", false));
                }
                adapter.notifyDataSetChanged();
            }
        });

        // The subscriber is registered before startLocation so receiveLocation is in place before
        // any fix is requested.
        EventBus.getDefault().register(this);
        if (isNeedLocation) {
            startLocation();
        }

        // Restores the draft photos. An empty or absent draft becomes a list holding only the
        // placeholder, so the grid always shows an add cell.
        picList = DataUtils.getPics(this, key_pic);
        if (picList == null || picList.size() == 0) {
            picList = new LinkedList<>();
            PicItem item = new PicItem("", false);
            picList.add(item);
        }

        editTextView.setText(DataUtils.getString(this, key_text));
        adapter.setNewData(picList);
    }

    @OnClick(R.id.location)
    public void location() {
        // Tapping the address retries location only while there is no successful fix.
        if (!isLocation) {
            startLocation();
        }
    }

    @OnClick(R.id.submit)
    public void submit() {
        // A null request means a check failed and a toast was already shown, so nothing is
        // uploaded.
        final PostRequest request = getPostRequest();
        if (request != null) {
            List<File>files = new ArrayList<>();
            for (PicItem item : picList) {
                if (item.isPic()) {
                    // Uploads the watermarked copy at /sdcard/water/water_<name>, not the original
                    // file the PicItem points to.
                    files.add(getWaterFile(new File(item.getPath())));
                }
            }
            if (files.size() > 0) {
                request.addFileParams("file", files);
            }

            request.execute(new JSONCallBack()
            {

                private AlertDialog dialog;

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    // The dialog is created here, before upload progress is reported, and it
                    // cannot be dismissed by touching outside it.
                    dialog = new AlertDialog.Builder(TouSuActivity.this)
                            .setTitle("正在上传")
                            .setMessage("请稍后...")
                            .create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

                @Override
                public void onAfter(String s, Exception e) {
                    super.onAfter(s, e);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                protected void onSuccess(int code, JSONObject obj, String msg) {
                    // On code 1, a confirmation dialog is shown. When it finishes, the list and
                    // text are cleared before finish, so the draft that destroy saves is empty.
                    if (code == 1) {
                        new DialogTouSu(TouSuActivity.this, new DialogTouSu.OnFinishListener() {
                            @Override
                            public void onFinished() {
                                picList.clear();
                                editTextView.setText("");
                                finish();
                            }
                        }).show();
                    } else {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    super.upProgress(currentSize, totalSize, progress, networkSpeed);
                    Log.i("CG", "上传进度:" + progress + ",网速:" + networkSpeed);
                    // progress is a 0–1 fraction. For example, 0.456 × 100 is formatted with "#.0"
                    // as 45.6, shown as "请稍后...45.6%".
                    dialog.setMessage("请稍后..." + new DecimalFormat("#.0").format(progress * 100) + "%");
                }
            });
        }
    }

    /**
     * Checks run in order: non-empty text, then at least one photo, then a location fix. The first
     * failure shows its toast and returns null. Only when all three pass is a multipart POST
     * built, carrying the content, the shifted coordinates, the shown address as dzms and the user
     * id.
     */
    protected PostRequest getPostRequest(){
        String content = editTextView.getText().toString().trim();

        PostRequest request = null;
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入要投诉的内容", Toast.LENGTH_SHORT).show();
        } else if (!hasPic()) {
            Toast.makeText(this, "请先选择图片", Toast.LENGTH_SHORT).show();
        } else if (!isLocation) {
            Toast.makeText(this, "正在定位,请稍后提交", Toast.LENGTH_SHORT).show();
        } else {
            String address = locationView.getText().toString().trim();
            request = OkGo.post(Urls.TOUSU())
                    .params("content", content)
                    .isMultipart(true)
                    .params("latitude",finalLat)
                    .params("longitude",finalLon)
                    .params("dzms",address)
                    .params("user_id",DataUtils.getUserId(this));
        }
        return request;
    }

    @OnClick(R.id.back)
    public void back() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the swipe-back exit so it does not stay on screen.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editTextView.getApplicationWindowToken(), 0);
        }
        swipeBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, and then the list is left untouched.
        if (data != null) {
            boolean isTake = data.getBooleanExtra("is_take", false);
            boolean isSelected = (resultCode == ImagePicker.RESULT_CODE_ITEMS) && (requestCode == IMAGE_PICKER);
            boolean isPreviewDel = (resultCode == ImagePicker.RESULT_CODE_BACK) && (requestCode == ImagePicker.REQUEST_CODE_PREVIEW);
            List<ImageItem> images = null;
            // Drops the trailing placeholder first so new photos are appended before it; a new
            // placeholder is added at the end if there is room.
            picList.remove(picList.size()-1);
            if (isSelected) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // When is_take is false, the picker result already holds the full selection (it
                // was seeded with all current photos), so it replaces the list. When true, the
                // result is appended to the existing photos.
                if (!isTake) {
                    picList.clear();
                }
            } else if (isPreviewDel) {
                // The preview returns the remaining images after deletions, which become the
                // complete new list.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                picList.clear();
            }

            if (images != null) {
                for (ImageItem item : images) {
                    PicItem picItem = new PicItem(item.path, true);
                    picList.add(picItem);
                    if (isSelected) {
                        File file = new File(item.path);

                        // Files over 512,000 bytes are handed to the compressor, and the watermark
                        // is added later in onCompressEnd. Smaller files are watermarked at once.
                        // Photos from the preview are watermarked again directly.
                        if(file.length()> 500*1024){ //大于500kb进行压缩
                            Logger.e("压缩前大小:"+file.length());
                            LGImgCompressor.getInstance(this).withListener(this).starCompress(item.path, 720, 1080, 200);
                        }else {
                            addWaterMask(file);
                        }
                    } else {
                        addWaterMask(new File(item.path));
                    }
                }
                // The placeholder is added only below 12 entries. At 12 photos the add cell
                // disappears, which matches the picker limit.
                if (picList.size() < 12) {
                    PicItem picItem = new PicItem("", false);
                    picList.add(picItem);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void startLocation() {
        String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
        // Starts location only when coarse location permission is held. Otherwise it asks for the
        // permission, and onPermissionsGranted starts location once it is granted.
        if (EasyPermissions.hasPermissions(this, permission)) {
            LocationUtil.getInstance(getApplicationContext()).start();
        } else {
            EasyPermissions.requestPermissions(this, "需要定位", RC_CALL_PERM, permission);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_CALL_PERM && perms.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationUtil.getInstance(getApplicationContext()).start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // After a denial, a dialog points the user to the app's settings. RC_SETTINGS_SCREEN
        // identifies that settings screen.
        new AppSettingsDialog.Builder(this, "当前应用缺少定位权限\n请点击\"设置\"-\"权限\"-打开所需权限\n最后点击两次后退按钮,即可返回.")
                .setTitle("帮助")
                .setPositiveButton("设置")
                .setNegativeButton("退出", null)
                .setRequestCode(RC_SETTINGS_SCREEN)
                .build()
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLocation(BDLocation location) {
        // GPS, network and offline fixes count as success. The three error types mark failure. Any
        // other type leaves the address text and the flag as they were.
        switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation:
                locationView.setText(location.getAddrStr());
                convertLocation(location);   //当前为GPS定位结果，可获取当前定位点的位置信息
                isLocation = true;
                break;
            case BDLocation.TypeNetWorkLocation:
                locationView.setText(location.getAddrStr());
                convertLocation(location);//当前为网络定位结果，可获取当前定位点的位置信息
                isLocation = true;
                break;
            case BDLocation.TypeOffLineLocation:
                locationView.setText(location.getAddrStr());
                convertLocation(location);//当前为离线定位结果，可获取当前定位点的位置信息
                isLocation = true;
                break;
            case BDLocation.TypeServerError://定位失败
                locationView.setText("定位失败");
                isLocation = false;
                break;
            case BDLocation.TypeNetWorkException://定位失败
                locationView.setText("定位失败");
                isLocation = false;
                break;
            case BDLocation.TypeCriteriaException://定位失败
                locationView.setText("定位失败");
                isLocation = false;
                break;
        }
    }

    /**
     * Converts the fix as if it were GPS and applies the opposite offset. For example, a source
     * latitude of 30.000 converted to 30.006 gives 30.000 + (30.000 − 30.006) = 29.994, and
     * longitude is handled the same way.
     */
    private void convertLocation(BDLocation location) {
        LatLng sourceLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        finalLat = sourceLatLng.latitude + (sourceLatLng.latitude - desLatLng.latitude);
        finalLon = sourceLatLng.longitude + (sourceLatLng.longitude - desLatLng.longitude);

        Logger.e("原始坐标:(" + sourceLatLng.latitude + "," + sourceLatLng.longitude + ")");
        Logger.e("转换坐标:(" + finalLat + "," + finalLon + ")");
    }

    @Override
    public void destroy() {
        super.destroy();
        // The flag makes this cleanup run once even if destroy is called again. The cleanup stops
        // location, unregisters from EventBus and saves the draft.
        if (!isDestroyed) {
            isDestroyed = true;
            LocationUtil.getInstance(getApplicationContext()).stop();
            EventBus.getDefault().unregister(this);

            // Saves the list including the placeholder. onCreate reloads it, and a list that comes
            // back empty gets a new placeholder.
            DataUtils.savePics(this, key_pic, picList);
            DataUtils.setString(this, key_text, editTextView.getText().toString().trim());
        }
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

    @Override
    public void onCompressStart() {

    }

    @Override
    public void onCompressEnd(LGImgCompressor.CompressResult compressResult) {
        Log.d(TAG, "onCompressEnd outPath:" + compressResult.getOutPath());
        // The watermark is added only when the status is not RESULT_ERROR. The compressed output
        // file is the one watermarked, so its name decides the water_ copy's name.
        if (compressResult.getStatus() != LGImgCompressor.CompressResult.RESULT_ERROR) {
            File file = new File(compressResult.getOutPath());
            Logger.e("压缩后大小:"+file.length());
            addWaterMask(file);
        }
    }

    /**
     * Decodes the file, draws a capture timestamp near the bottom-right corner and writes the
     * result as a JPEG at quality 100 to the path from getWaterFile. A write failure is logged and
     * the copy at that path is removed, so no partial or older copy is uploaded; the path is
     * returned anyway.
     */
    private File addWaterMask(File file) {
        File waterFile = getWaterFile(file);

        float density = getResources().getDisplayMetrics().density;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());//传过来的图片

        Bitmap.Config config = sourceBitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        // Makes a mutable copy so the canvas can draw on it. A missing config falls back to
        // ARGB_8888.
        sourceBitmap = sourceBitmap.copy(config, true);

        Canvas canvas = new Canvas(sourceBitmap);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.rgb(61, 61, 61));  //水印文字颜色
        // Text size grows with image width and screen density. For example, width 1080 at density
        // 3 gives 3 × 1080 × 3 / 144 = 67.5, truncated to 67.
        textPaint.setTextSize((int) (3 * sourceBitmap.getWidth() * density/144)); //水印字体大小
        textPaint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

        //画文字到右下角
        Rect bounds = new Rect();
        // The file's modification time is the default timestamp. A matching MediaStore entry
        // replaces it with DATE_ADDED, which is in seconds and is therefore multiplied by 1000.
        String gText = DateFormatUtil.date2String(file.lastModified(), "yyy-MM-dd HH:mm:ss");

        String[] projection = {MediaStore.Images.Media.DATE_ADDED};
        String selection = MediaStore.Images.Media.DATA + "=?";
        String[] selectionArgs = {file.getAbsolutePath()};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int dateAddedColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                long dateAdd = cursor.getLong(dateAddedColumn);
                gText = DateFormatUtil.date2String(dateAdd*1000, "yyy-MM-dd HH:mm:ss");
            }
            cursor.close();
        }

        textPaint.getTextBounds(gText, 0, gText.length(), bounds);
        // The right edge of the text sits 20 px inside the image. The baseline is one text height
        // above the bottom.
        int textXCoord = sourceBitmap.getWidth() - bounds.width() - 20;
        int textYCoord = sourceBitmap.getHeight() - bounds.height();
        canvas.drawText(gText, textXCoord, textYCoord, textPaint);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(waterFile);
            sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (Exception e) {
            Logger.e("添加水印失败!" + e);
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            waterFile.delete();
        }

        return waterFile;
    }

    /**
     * The output path depends only on the file name, so two source files with the same name map to
     * the same water_ file. The directory is created on first use.
     */
    private File getWaterFile(File file){
        File waterDir = new File("/sdcard/water");
        if (!waterDir.exists()) {
            waterDir.mkdirs();
        }
        String waterName = "water_" + file.getName();
        return new File(waterDir + File.separator + waterName);
    }

    /**
     * Requires more than one entry because one slot is the placeholder. For example, one photo
     * plus the placeholder gives a size of 2, which returns true.
     */
    private boolean hasPic() {
        boolean has = false;
        if (picList != null && picList.size() > 1) {
            has = true;
        }
        return has;
    }
}
