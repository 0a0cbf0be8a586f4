/*
 * Lets the user crop an image file and returns the result to the caller. onCreate reads the screen
 * size, finds views and sets listeners. readIntent then takes the "path" and "type" extras, and in
 * mode 0 an ImageCropper loads the file sized to the screen. The rotation icon turns the crop, the
 * right button saves the cropped bitmap through PhotoUtils and returns its path as "path" with
 * RESULT_OK, and back or the left controls end with RESULT_CANCELED. Each handler branches on
 * mode.
 */
package mall.lbbe.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.util.PhotoUtils;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.customview.ImageCropper;

/**
 * 图片裁剪
 */
public class ImageFactoryActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;                    //标题栏 View
    private ImageView leftIcon;                    //标题栏（返回）
    private ImageView rightIcon;                    //标题栏（旋转）

    private Button leftButton;                    //左侧按钮
    private Button rightButton;                    //右侧按钮
    private ViewFlipper viewFlipper;

    /**
     * 0 is crop mode, the only mode updateCropView sets up.
     */
    private int mode = 0;                            //标记当前图片处理模式


    /**
     * Full display size in pixels, passed to ImageCropper.load.
     */
    protected int screenWidth;                    //屏幕宽度
    protected int screenHeight;                    //屏幕高度
    private ImageCropper cropper;                    //图片裁剪组件

    private String imagePath;                        //图片路径
    private String cropType;                        //图片裁剪模式属性
    private String resultPath;                    //某种操作后处理得结果图片路径


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagefactory);
        // The screen size and views must be ready before readIntent, because updateCropView uses
        // the flipper, the buttons and the size.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        initViews();
        initListeners();

        readIntent();
    }

    /**
     * 1、读取传入数据
     * 2、预加载图片
     */
    private void readIntent() {
        //读取传入的源路径，
        imagePath = getIntent().getStringExtra("path");

        cropType = getIntent().getStringExtra("type");
        // resultPath starts as the source path and is replaced by the saved file's path on
        // confirm. The "path" extra is required, since new String(null) throws
        // NullPointerException.
        resultPath = new String(imagePath);

        // Type "crop" selects mode 0.
        if ("crop".equals(cropType)) {
            mode = 0;
        }

        this.updateCropView();
    }

    /**
     * 如果是裁剪模式，则初始化裁剪View的内容
     */
    private void updateCropView() {

        if (mode == 0) {
            // The cropper is built once on the flipper's first child and reused; later calls only
            // reload the image.
            if (cropper == null)
                cropper = new ImageCropper(this, viewFlipper.getChildAt(0));
            cropper.load(imagePath, screenWidth, screenHeight);
            // In crop mode, cancel goes on the left and confirm on the right.
            leftButton.setText(getResources().getString(R.string.cancle));
            rightButton.setText(getResources().getString(R.string.ok));
        }
    }

    private void initListeners() {
        rightIcon.setOnClickListener(this);
        leftIcon.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    protected void initViews() {
        titleView = findViewById(R.id.tv_titile);
        leftIcon = findViewById(R.id.iv_left);
        rightIcon = findViewById(R.id.iv_right);

        titleView.setText(getResources().getString(R.string.cut_photo));
        leftIcon.setImageResource(R.mipmap.iv_back);
        rightIcon.setImageResource(R.mipmap.ic_topbar_rotation);

        viewFlipper = findViewById(R.id.imagefactory_vf_viewflipper);
        leftButton = findViewById(R.id.imagefactory_btn_left);
        rightButton = findViewById(R.id.imagefactory_btn_right);

    }

    @Override
    public void onBackPressed() {
        // Cancels in mode 0 or when type is "fliter". Otherwise it returns to mode 0 and slides
        // the flipper back one page, the same rule as the left icon and left button in onClick.
        if (mode == 0 || "fliter".equals(cropType)) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            mode = 0;
            updateCropView();
            viewFlipper.setInAnimation(this, R.anim.push_right_in);
            viewFlipper.setOutAnimation(this, R.anim.push_right_out);
            viewFlipper.showPrevious();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_left:
            case R.id.imagefactory_btn_left:
                if (mode == 0 || "fliter".equals(cropType)) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    mode = 0;
                    updateCropView();
                    viewFlipper.setInAnimation(this, R.anim.push_right_in);
                    viewFlipper.setOutAnimation(this, R.anim.push_right_out);
                    viewFlipper.showPrevious();
                }
                break;
            case R.id.iv_right:
                // Rotation needs a cropper, which exists once updateCropView has run in mode 0.
                if (cropper != null) cropper.rotate();
                break;
            case R.id.imagefactory_btn_right:
                if (mode == 0) {
                    // cropper is set here because updateCropView in mode 0 built it during
                    // onCreate; the saved file's path goes back under "path".
                    resultPath = PhotoUtils.saveBitmap(cropper.getCroppedBitmap());
                    Intent intent = new Intent();
                    intent.putExtra("path", resultPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
