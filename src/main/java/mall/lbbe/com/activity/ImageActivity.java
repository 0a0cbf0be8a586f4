/*
 * Shows one image from the "url" intent extra in a zoomable view, loaded with Glide, with a back
 * icon that closes the screen. A drawable stored in the static placeholder field covers the load
 * and any failure.
 */
package mall.lbbe.com.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;
import mall.lbbe.com.customview.TouchImageView;

public class ImageActivity extends BaseActivity {
    @BindView(R.id.iv)
    TouchImageView iv;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    /**
     * Static, so it outlives any single screen. It is passed to both the placeholder and error
     * calls on the Glide request and cleared in onStop.
     */
    public static Drawable placeholder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ButterKnife.bind(this);

        String url = getIntent().getStringExtra("url");
        Glide.with(this)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .into(iv);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // A later launch then finds null unless placeholder is set again first, and Glide shows no
        // placeholder.
        placeholder = null;
    }
}
