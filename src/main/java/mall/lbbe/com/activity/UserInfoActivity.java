/*
 * Profile screen where a logged-in user views and edits nickname, birthday, sex and avatar. Each
 * resume fetches the profile and fills the views. Edits stay local until the back icon or the back
 * key calls updateUserInfo, which posts nickname, birthday and gender and then finishes. Avatar
 * changes come back through onActivityResult from three sources, and each image is uploaded as
 * soon as it arrives. The gender field is shared state: showUserInfo and the sex dialog write it
 * and updateUserInfo reads it, with 0 shown as male and any other value as female.
 */
package mall.lbbe.com.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import app.dialog.BirthdayDialog;
import app.dialog.PicSelectDialog;
import app.dialog.SexChangeDialog;
import app.dialog.TextCallback;
import app.util.ImageUriResolver;
import app.util.ImageLoader;
import app.util.LogUtils;
import app.util.PhotoUtils;
import app.util.PrefHelper;
import app.util.StorageUtils;
import app.util.PhotoPathManager;
import app.util.ToastUtils;
import app.util.AppUtils;

import okhttp3.Call;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.customview.CircleImageView;
import mall.lbbe.com.mode.UserBean;
import mall.lbbe.com.mode.UserDataBean;
import mall.lbbe.com.network.HttpMode;
import mall.lbbe.com.network.HttpUtils;
import mall.lbbe.com.network.OkHttpCallBack;

import pub.devrel.easypermissions.EasyPermissions;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.iv_back) ImageView iv_back;
    @BindView(R.id.layout_head) LinearLayout layout_head;
    @BindView(R.id.iv_head) CircleImageView iv_head;
    @BindView(R.id.edit_name) EditText edit_name;
    @BindView(R.id.tv_sr) TextView tv_sr;
    @BindView(R.id.tv_sex) TextView tv_sex;
    @BindView(R.id.tv_quite) TextView tv_quite;
    @BindView(R.id.tv_phone) TextView tv_phone;
    @BindView(R.id.layout_sr) LinearLayout layout_sr;
    @BindView(R.id.layout_sex) LinearLayout layout_sex;
    @BindView(R.id.layout_phone) LinearLayout layout_phone;
    /**
     * Sex code sent to the server. It stays 0 when the profile has no sex value and nothing was
     * picked.
     */
    private int gender;

    private void loadUserInfo() {
        // Returns silently without network or a login, leaving the views as they are.
        if (!AppUtils.isNetworkAvailable(this)) return;
        if (!PrefHelper.isLoggedIn(this, false)) return;
        LogUtils.logError("test", "getUserInfo");
        String url = "https://m.shop.example/api/app/user/getInfo";
        HttpUtils.get(url, new OkHttpCallBack(){

            @Override public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response)) return;
                LogUtils.logError("test userinfo", response);
                Gson gson = new Gson();
                final UserDataBean data = gson.fromJson(response, UserDataBean.class);
                if (data == null || data.getUser() == null) return;
                // Parsing happens in the callback, and the views are touched only inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        showUserInfo(data.getUser());
                    }
                });
            }

        });
    }

    private void bindListeners() {
        iv_back.setOnClickListener(this);
        layout_head.setOnClickListener(this);
        layout_sr.setOnClickListener(this);
        tv_quite.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        layout_phone.setOnClickListener(this);
    }

    private void openBindPhone() {
        startActivity(new Intent(this, BindPhoneActivity.class));
    }

    /**
     * The reply is only logged. iv_head already shows the local image before this is called.
     */
    private void uploadAvatar(String path) {
        LogUtils.logError("path", path);
        String url = "https://m.shop.example/api/app/user/avatar/upload";
        HttpUtils.postImg(url, path, new OkHttpCallBack() {
            @Override
            public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response)) {
                    return;
                } else {
                    LogUtils.logError("updateHeader", response);
                }
            }
        });
    }

    /**
     * A field the server leaves empty keeps whatever text its view already has.
     */
    private void showUserInfo(UserBean bean) {
        if(!AppUtils.isEmpty(bean.getAvatar())){
            ImageLoader.loadImageResized(UserInfoActivity.this, bean.getAvatar(), R.mipmap.icon_community_head_default, iv_head);
        }
        if (!AppUtils.isEmpty(bean.getNickName())) {
            edit_name.setText(bean.getNickName());
        }
        if (!AppUtils.isEmpty(bean.getBirthdayTime())) {
            tv_sr.setText(bean.getBirthdayTime());
        }
        if (!AppUtils.isEmpty(bean.getSex())) {
            // Sex "1" shows as female and anything else as male. The same string is parsed into
            // gender, so a later save sends it back unchanged.
            tv_sex.setText("1".equals(bean.getSex()) ? "女" : "男");
            gender = Integer.valueOf(bean.getSex());
        }
        if (!AppUtils.isEmpty(bean.getUserName())) {
            String temp = bean.getUserName().trim();
            // A valid phone number is masked by keeping the first three characters and everything
            // from index 7 on, so 13812345678 becomes 138****5678. The return skips the bind
            // prompt below.
            if (AppUtils.isPhoneNumber(temp)) {
                temp = temp.substring(0, 3) + "****" + temp.substring(7, temp.length());
                tv_phone.setText(temp);
                return;
            }
        }
        // Reached when the user name is empty or is not a phone number, so the row offers phone
        // binding instead.
        tv_phone.setText("去绑定");
    }

    private void updateUserInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", edit_name.getText().toString().trim());
        // The placeholder text means no birthday was ever set, so the key is left out rather than
        // sending the placeholder.
        if (!"去设置".equals(tv_sr.getText().toString().trim())) {
            params.put("birthdayTime", tv_sr.getText().toString().trim());
        }
        // gender is sent every time, even if the user never opened the sex dialog.
        params.put("sex", gender);
        LogUtils.logError("updateUserInfo", edit_name.getText().toString().trim() + " "
                + tv_sr.getText() + " " + gender);

        String url = "https://m.shop.example/api/app/user/update";
        HttpUtils.post(url, params, new OkHttpCallBack() {
            @Override public void onSuccess(Call call, String response) {
                if (AppUtils.isEmpty(response)) return;

                LogUtils.logError("updateUserInfo", response);
                Gson gson = new Gson();
                HttpMode mode = gson.fromJson(response, HttpMode.class);
                // Success is only logged. Both callers finish right after calling this, so the
                // user is never shown the reply.
                if (mode != null && mode.getCode() == 200) {
                    LogUtils.logErrorMessage("更新成功");
                }
            }
        });
    }

    /**
     * The annotation makes EasyPermissions call this method again once request code 1 is fully
     * granted. When all three permissions are already held, it does nothing.
     */
    @pub.devrel.easypermissions.AfterPermissionGranted(1)
    private void requestPhotoPermissions() {
        String[] perms = { Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "拍照需要打开相机的权限", 1, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code chooses the image source: 1010 reads the path stored in
        // PhotoPathManager, 1011 resolves a picked content URI to a file path, and 1012 takes a
        // ready path from the "path" extra.
        switch (requestCode) {
            case 1010:
                if (resultCode == RESULT_OK) {
                    String photoPath = PhotoPathManager.getInstance().getPhotoPath();
                    if(!AppUtils.isEmpty(photoPath)){
                        ImageLoader.loadLocalImage(UserInfoActivity.this, photoPath, iv_head);
                        Bitmap thumbnail = PhotoUtils.decodeFile(photoPath);
                        // Only images that PhotoUtils judges large enough are compressed. Here the
                        // photo file is overwritten in place before the upload.
                        if (PhotoUtils.isLargeEnough(thumbnail)) {
                            PhotoUtils.compressImage(photoPath, 100, photoPath);
                        }
                        uploadAvatar(photoPath);
                    }
                }
                break;
            case 1011:
                if (resultCode == RESULT_OK) {
                    // A result with no URI ends the handling before any storage check.
                    if(data.getData() == null) return;
                    if (!StorageUtils.isExternalStorageAvailable()) {
                        ToastUtils.show("SD卡不可用,请检查");
                        return;
                    }
                    Uri uri = ImageUriResolver.resolveImageUri(data, this);
                    String[] proj = { MediaStore.Images.Media.DATA };
                    // managedQuery ties the cursor to the activity's lifecycle, which is why it is
                    // not closed here.
                    Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                    if (actualimagecursor == null) {
                        break;
                    }
                    int actual_image_column_index = actualimagecursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // An empty cursor or a failed move leaves the avatar unchanged.
                    if (actualimagecursor.getCount() <= 0 || !actualimagecursor.moveToFirst()) {
                        return;
                    } else {
                        String img_path = actualimagecursor
                                .getString(actual_image_column_index);
                        if(!AppUtils.isEmpty(img_path)){
                            ImageLoader.loadLocalImage(UserInfoActivity.this, img_path, iv_head);
                            Bitmap thumbnail = PhotoUtils.decodeFile(img_path);
                            if (PhotoUtils.isLargeEnough(thumbnail)) {
                                // The compressed copy goes to the app's own folder; the gallery file stays as it is
                                String copy = PhotoUtils.IMAGE_DIR + new File(img_path).getName();
                                StorageUtils.createDirs(PhotoUtils.IMAGE_DIR);
                                PhotoUtils.compressImage(img_path, 100, copy);
                                img_path = copy;
                            }
                            // img_path now points to the compressed copy when one was made,
                            // otherwise to the gallery file.
                            uploadAvatar(img_path);
                        }
                    }
                }
                break;
            case 1012:
                if(resultCode == RESULT_OK){
                    // Only the path extra is read, and a missing extra skips the upload.
                    String path = data.getStringExtra("path");
                    LogUtils.logError("path",(path !=null)+"");
                    if(path != null){
                        uploadAvatar(path);
                    }
                }
                break;
        }
    }

    @Override public void onClick(View v) {
        // isFastClick drops rapid repeat taps, so dialogs and saves are not triggered twice.
        if (AppUtils.isFastClick()) return;
        Dialog dialog;
        switch (v.getId()) {
            // The profile is saved before leaving, the same as with the hardware back key.
            case R.id.iv_back: updateUserInfo(); finish(); break;
            case R.id.layout_head:
                // The permission request and the picker dialog both start at once. The dialog does
                // not wait for the user's answer.
                requestPhotoPermissions();
                new PicSelectDialog(this).show(); break;
            case R.id.layout_sr:
                String cDate = tv_sr.getText().toString().trim();
                if ("去设置".equals(cDate)) {
                    // With no birthday set, the dialog starts at today's date in yyyy-MM-dd form.
                    cDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                }
                dialog = new BirthdayDialog(this, "请选择生日", cDate, 150, new TextCallback() {
                    @Override public void onResult(String content) {
                        tv_sr.setText(content);
                    }
                });
                dialog.show();
                break;
            case R.id.tv_quite:
                // Logging out clears the stored preferences and leaves without saving any profile
                // edits.
                PrefHelper.clearPrefs(this);
                finish(); return;
            case R.id.layout_sex:
                dialog = new SexChangeDialog(this, gender, new SexChangeDialog.SexSelectListener() {
                    @Override public void onSexSelected(int type) {
                        gender = type;
                        // Type 0 is shown as male and any other type as female, matching the
                        // mapping in showUserInfo.
                        tv_sex.setText(type == 0 ? "男" : "女");
                    }
                });
                dialog.show(); break;
            case R.id.layout_phone: openBindPhone(); break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        bindListeners();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the save always runs before finish. Returning true stops the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateUserInfo(); finish(); return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the views after returning from BindPhoneActivity.
        loadUserInfo();
    }

}
