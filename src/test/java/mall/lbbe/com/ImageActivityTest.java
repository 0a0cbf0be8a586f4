/*
 * Robolectric tests for two image screens. The first screen loads a picture from a URL passed in
 * the intent and closes on its back button. The second crops an image file passed by path, rotates
 * it, and returns the cropped file's path as its result. Native graphics mode gives bitmaps and
 * canvases real pixel data, which the aspect-ratio and colour checks depend on. The test server is
 * started before each test.
 */
package mall.lbbe.com;

import static mall.lbbe.com.TestSupport.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import mall.lbbe.com.activity.ImageActivity;
import mall.lbbe.com.activity.ImageFactoryActivity;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageActivityTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void showsTheImageAtItsUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("url", "https://m.shop.example/img/300x200/report.png");
        // setup() runs the full create-start-resume cycle, so the view is laid out before the
        // image arrives.
        ImageActivity a = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ImageView iv = a.findViewById(R.id.iv);
        // The image loads asynchronously, so the test waits for a drawable first. getCurrent
        // returns the drawable in use, and the cast requires that to be a bitmap.
        TestSupport.await(0, () -> iv.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) iv.getDrawable().getCurrent()).getBitmap();
        // The image is expected at the 300x200 proportion named in its path: 300 / 200 = 1.5. Only
        // the ratio is compared, with 0.02 tolerance, because the shown bitmap may be scaled.
        assertEquals(1.5, (double) shown.getWidth() / shown.getHeight(), 0.02);
        tap(a.findViewById(R.id.iv_back));
        assertTrue(a.isFinishing());
    }

    /** The colour on screen at a point of the view. */
    private static int pixel(View v, float x, float y) {
        // Draws the whole view into an offscreen bitmap of the view's size, so x and y are view
        // coordinates, not image coordinates.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel((int) x, (int) y);
    }

    @Test
    public void cropsRotatesAndReturnsTheCroppedFile() throws Exception {
        // External storage is reported as mounted before the crop screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // left half red, right half blue
        Bitmap photo = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Canvas c = new Canvas(photo);
        // Clipping to the left 150 columns makes drawColor paint only that half red; the right
        // half keeps the blue fill.
        c.clipRect(0, 0, 150, 150);
        c.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageFactoryActivity.class)
                .putExtra("path", file.getPath()).putExtra("type", "crop");
        ImageFactoryActivity a = Robolectric.buildActivity(ImageFactoryActivity.class, intent).setup().get();
        // Relies on layout order: the flipper's first page holds the crop image view as its own
        // first child.
        ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(R.id.imagefactory_vf_viewflipper)).getChildAt(0);
        ImageView crop = (ImageView) page.getChildAt(0);
        // the crop frame dims the image around it
        float[] corner = {2, 2};
        // Maps image point (2, 2) through the view's image matrix into view coordinates. That
        // point lies in the red half near the corner, outside the crop frame.
        crop.getImageMatrix().mapPoints(corner);
        // Passes once that pixel is no longer pure red, meaning the dimming around the frame has
        // been drawn.
        TestSupport.await(0, () -> pixel(crop, corner[0], corner[1]) != Color.RED);

        tap(a.findViewById(R.id.iv_right));
        // A quarter turn makes the 300x150 photo 150 wide and 300 tall, so width 150 shows the
        // rotation took effect.
        TestSupport.await(0, () -> crop.getDrawable().getIntrinsicWidth() == 150);
        // Confirming should set RESULT_OK and put the cropped file's path in the result intent.
        tap(a.findViewById(R.id.imagefactory_btn_right));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap out = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra("path"));
        // 4/5 of the shorter side by 2/3 of that, cut from the rotated photo: red above, blue below
        assertEquals(120, out.getWidth());
        assertEquals(80, out.getHeight());
        // Sample points are (60, 5) near the top edge and (60, 75) near the bottom edge.
        // Thresholds rather than exact colours allow for PNG round trips and edge blending.
        assertTrue(Color.red(out.getPixel(60, 5)) > 200 && Color.blue(out.getPixel(60, 5)) < 50);
        assertTrue(Color.blue(out.getPixel(60, 75)) > 200 && Color.red(out.getPixel(60, 75)) < 50);
    }
}
