/*
 * Robolectric tests for binding a sampler device. The scanner screen, by QR decode or by typed
 * number, and InputNumActivity both pass a ten-character sampler number to DeviceSetActivity
 * through DEVICE_NUM_EXTRA and then finish. DeviceSetActivity checks relation, name, and phone in
 * that order before binding on the server. A second bind of the same number is refused. setUp
 * starts the server, logs in, and grants camera and vibrate permissions.
 */
package mall.lbbe.com;

import static mall.lbbe.com.TestSupport.tap;
import static mall.lbbe.com.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.bingoogolapple.qrcode.zxing.ZXingView;
import mall.lbbe.com.activity.DeviceSetActivity;
import mall.lbbe.com.activity.InputNumActivity;
import mall.lbbe.com.activity.ScanQRBindActivity;

@RunWith(AppTestRunner.class)
public class SamplerBindTest {

    @Before
    public void setUp() {
        TestSupport.server();
        TestSupport.login(TestSupport.SEED_TOKEN);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
    }

    private static Activity scanner() {
        return Robolectric.buildActivity(ScanQRBindActivity.class).setup().get();
    }

    /** The DeviceSetActivity the activity started, with the sampler number it was given. */
    private static DeviceSetActivity form(Activity from, String number) {
        // Checks the intent the source screen started, asserts the source is finishing, and then
        // builds and runs the form from that same intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(number, next.getStringExtra(DeviceSetActivity.DEVICE_NUM_EXTRA));
        assertTrue(from.isFinishing());
        return Robolectric.buildActivity(DeviceSetActivity.class, next).setup().get();
    }

    private static DeviceSetActivity fill(DeviceSetActivity form) {
        // Fills relation, name, and phone with valid values, then taps bind. The form is returned
        // so calls can chain.
        type(form, R.id.edit_relation, "女儿");
        type(form, R.id.edit_name, "王小花");
        type(form, R.id.edit_phone, "13500135000");
        tap(form.findViewById(R.id.bind));
        return form;
    }

    @Test
    public void scannedSamplerIsBoundOnce() {
        Activity scan = scanner();
        ((ZXingView) scan.findViewById(R.id.zxingview)).decode("LB20249999");
        DeviceSetActivity first = form(scan, "LB20249999");
        assertEquals("LB20249999", ((TextView) first.findViewById(R.id.tv_device_num)).getText().toString());
        // The form loads its banner from the server; the test waits for it before binding.
        TestSupport.await(0, () -> first.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
        fill(first);
        // A successful bind finishes the form and shows the success toast.
        TestSupport.await(0, first::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        scan = scanner();
        ((ZXingView) scan.findViewById(R.id.zxingview)).decode("LB20249999");
        // The server has already bound this number, so the second bind must show the already-bound
        // toast and leave the form open.
        DeviceSetActivity second = fill(form(scan, "LB20249999"));
        TestSupport.await(0, () -> "该采样器已被绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
    }

    @Test
    public void typedNumberNeedsTenCharactersAndFlashlightSwitches() {
        Activity scan = scanner();
        TextView flash = scan.findViewById(R.id.tv_open_flashlight);
        tap(scan.findViewById(R.id.layout_flashlight));
        // Each tap toggles the label between "turn off" and "turn on" the flashlight.
        assertEquals("关闭手电筒", flash.getText().toString());
        tap(scan.findViewById(R.id.layout_flashlight));
        assertEquals("打开手电筒", flash.getText().toString());

        tap(scan.findViewById(R.id.layout_input));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layout_input_num).getVisibility());
        // Nine characters, one short, so OK must start nothing.
        type(scan, R.id.edit, "LB2024999");
        tap(scan.findViewById(R.id.ok));
        assertNull(shadowOf(scan).getNextStartedActivity());
        // Ten characters are accepted and lead straight to the form.
        type(scan, R.id.edit, "LB20249999");
        tap(scan.findViewById(R.id.ok));
        form(scan, "LB20249999");
    }

    @Test
    public void inputNumScreenTakesTenCharactersAndSwitchesFlashlight() {
        ActivityController<InputNumActivity> c = Robolectric.buildActivity(InputNumActivity.class).setup();
        Activity in = c.get();
        View ok = in.findViewById(R.id.ok), flash = in.findViewById(R.id.iv_flashlight);
        type(in, R.id.edit, "LB2024999");
        // The OK button's selected state tracks whether exactly ten characters have been typed.
        assertFalse(ok.isSelected());
        type(in, R.id.edit, "LB20249999");
        assertTrue(ok.isSelected());
        tap(flash);
        // The flashlight toggle mirrors its on state in the selected flag.
        assertTrue(flash.isSelected());
        tap(flash);
        assertFalse(flash.isSelected());
        // leaving the screen frees the camera for the scanner; coming back opens it again
        Camera camera = (Camera) ReflectionHelpers.getStaticField(InputNumActivity.FlashController.class, "camera");
        c.pause();
        // Pausing must release that camera.
        assertTrue(shadowOf(camera).isReleased());
        c.resume();
        // The field is read again after resume, because a new camera is opened rather than the old
        // one reused.
        assertFalse(shadowOf((Camera) ReflectionHelpers.getStaticField(InputNumActivity.FlashController.class, "camera")).isReleased());
        tap(ok);
        Intent set = shadowOf(in).getNextStartedActivity();
        assertEquals(DeviceSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("LB20249999", set.getStringExtra(DeviceSetActivity.DEVICE_NUM_EXTRA));
        assertTrue(in.isFinishing());
    }

    @Test
    public void formChecksFieldsInOrderAndStripsSpaces() {
        // The form needs only the number extra; no scan screen comes before it.
        DeviceSetActivity form = Robolectric.buildActivity(DeviceSetActivity.class,
                new Intent().putExtra(DeviceSetActivity.DEVICE_NUM_EXTRA, "LB20248888")).setup().get();
        View bind = form.findViewById(R.id.bind);
        tap(bind);
        // Each tap reports only the first missing field, in order: relation, then name, then
        // phone.
        assertEquals("请输入与本人关系", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_relation, " 女 儿 ");
        // Spaces are stripped as they are typed, inside the text as well as at its ends.
        assertEquals("女儿", ((TextView) form.findViewById(R.id.edit_relation)).getText().toString());
        tap(bind);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_name, "王 小花");
        assertEquals("王小花", ((TextView) form.findViewById(R.id.edit_name)).getText().toString());
        tap(bind);
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());
        // Eleven digits are still rejected here, so the phone check tests more than length.
        type(form, R.id.edit_phone, "12345678901");
        tap(bind);
        assertEquals("请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
        // A rejected form stays open for correction.
        assertFalse(form.isFinishing());
    }
}
