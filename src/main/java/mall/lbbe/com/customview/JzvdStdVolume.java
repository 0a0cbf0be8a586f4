/*
 * Extends the JzvdStd video player with a mute button and its own fullscreen switch. Fullscreen
 * always plays with sound; the normal screen applies the user's volumeOpen choice, which starts
 * false, so sound is off. gotoFullscreen takes the view out of its parent, leaves a clone there,
 * pushes the parent onto Jzvd.CONTAINER_LIST and adds the view to the activity's decor view.
 * gotoNormalScreen reverses that with the recorded index and layout params, so it only works after
 * gotoFullscreen. ShakeListener can trigger autoFullscreen on the current player from sensor
 * readings.
 */
package mall.lbbe.com.customview;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import app.util.LogUtils;

import mall.lbbe.com.R;

public class JzvdStdVolume extends JzvdStd {

    /**
     * false until the button is tapped, so sound is off in the normal screen by default.
     */
    boolean volumeOpen;
    ImageView ivVolume;
    //start pause
    private boolean paused;

    public JzvdStdVolume(Context context) {
        super(context);
    }

    public JzvdStdVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

     @Override
    protected void clickFullscreen() {
        Log.i("JZVD", "onClick fullscreen [" + this.hashCode() + "] ");
        // Clicks are ignored once playback has completed.
        if (state == STATE_AUTO_COMPLETE) return;
         if (screen == SCREEN_FULLSCREEN) {
            //quit fullscreen
            Jzvd.backPress();
        } else {
            Log.d("JZVD", "toFullscreenActivity [" + this.hashCode() + "] ");
            gotoFullscreen();
        }
    }

    /**
     * Slot, layout params and size are recorded before removal so gotoNormalScreen can put the
     * view back where it was.
     */
    @Override
    public void gotoFullscreen() {
        gotoFullscreenTime = System.currentTimeMillis();
        ViewGroup vp = (ViewGroup) getParent();
        jzvdContext = vp.getContext();
        blockLayoutParams = this.getLayoutParams();
        blockIndex = vp.indexOfChild(this);
        blockWidth = getWidth();
        blockHeight = getHeight();
        // A view can have only one parent, so it must leave vp before the decor view can take it.
        vp.removeView(this);

        cloneAJzvd(vp);
        // Pushed here and popped in gotoNormalScreen, so nested fullscreen calls unwind in reverse
        // order.
        Jzvd.CONTAINER_LIST.add(vp);

        ViewGroup vpdecor = (ViewGroup) JZUtils.scanForActivity(jzvdContext).getWindow().getDecorView();
        vpdecor.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));//注意这里没有01s动画

        // Called after the move so the fullscreen volume and icon apply to the moved view.
        setScreenFullscreen();
        JZUtils.hideStatusBar(jzvdContext);
        JZUtils.setRequestedOrientation(jzvdContext, FULLSCREEN_ORIENTATION);
        JZUtils.hideSystemUI(jzvdContext);

    }

    @Override
    public void gotoNormalScreen() {
        // Uses blockIndex, blockLayoutParams and the last CONTAINER_LIST entry, all set by the
        // matching gotoFullscreen.
        gobakFullscreenTime = System.currentTimeMillis();
        ViewGroup vpdecor = (ViewGroup) JZUtils.scanForActivity(jzvdContext).getWindow().getDecorView();
        vpdecor.removeView(this);
        // The stand-in clone at the recorded index of the last container is replaced by this view,
        // and that last container is dropped from the list.
        Jzvd.CONTAINER_LIST.getLast().removeViewAt(blockIndex);
        ViewGroup vp = Jzvd.CONTAINER_LIST.getLast();
        if (Jzvd.CONTAINER_LIST.getLast() != null) {
            vp.addView(this, blockIndex, blockLayoutParams);
            Jzvd.CONTAINER_LIST.removeLast();
        }

        // Restores the muted state when volumeOpen is false.
        setScreenNormal();
        JZUtils.showStatusBar(jzvdContext);
        JZUtils.setRequestedOrientation(jzvdContext, NORMAL_ORIENTATION);
        JZUtils.showSystemUI(jzvdContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_std_with_volume_button;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // The layout from getLayoutId must have a view with id volume, or setOnClickListener
        // fails.
        ivVolume = findViewById(R.id.volume);
        ivVolume.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Before playback is prepared mediaInterface is null and only the icon changes; onPrepared
        // applies the choice later.
        if (v.getId() == R.id.volume) {
            volumeOpen = !volumeOpen;
            if (mediaInterface != null)
            mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            ivVolume.setImageResource(volumeOpen ? R.mipmap.ic_volume_open : R.mipmap.ic_volume_close);
        }

        // Back and fullscreen are handled here without super.onClick; the volume and start clicks
        // go on to it.
        if (v.getId() == R.id.back) {
            LogUtils.logError("test", Jzvd.CONTAINER_LIST.size()+"");
            gotoNormalScreen();
            return;
        } else if (v.getId() == R.id.fullscreen) {
            clickFullscreen();
            return;
        } else if (v.getId() == R.id.start) {
            // paused records whether state was STATE_PLAYING when start was tapped, before
            // super.onClick acts on the tap.
            if (state == STATE_PLAYING) {
                paused = true;
            } else {
                paused = false;
            }
        }

        // The superclass handles start, which changes state after paused was recorded.
        super.onClick(v);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // In fullscreen the sound is always on, whatever volumeOpen holds. Elsewhere the saved
        // choice is applied.
        if (screen == SCREEN_FULLSCREEN) {
            // Fullscreen always plays with sound, without changing volumeOpen.
            mediaInterface.setVolume(1, 1);
            ivVolume.setImageResource(R.mipmap.ic_volume_open);
        } else {
            mediaInterface.setVolume(volumeOpen ? 1 : 0, volumeOpen ? 1 : 0);
            ivVolume.setImageResource(volumeOpen ? R.mipmap.ic_volume_open : R.mipmap.ic_volume_close);
        }
    }

    @Override
    public void setScreenFullscreen() {
        super.setScreenFullscreen();
        if (mediaInterface != null)
        mediaInterface.setVolume(1, 1);
        ivVolume.setImageResource(R.mipmap.ic_volume_open);
    }

    /**
     * Only mutes; if volumeOpen is true the volume stays at the 1 that fullscreen or the toggle
     * set.
     */
    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        if (mediaInterface != null) {
            if (!volumeOpen) {
                mediaInterface.setVolume(0, 0);
            }
        }
        ivVolume.setImageResource(volumeOpen ? R.mipmap.ic_volume_open : R.mipmap.ic_volume_close);
    }

    /**
     * true if the last tap on start came while the player was playing.
     */
    public boolean isPaused() {
        return paused;
    }


    public static class ShakeListener implements SensorEventListener {

        public ShakeListener() {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float xValue = event.values[0];
            float yValue = event.values[1];
            float zValue = event.values[2];

            // Needs an x value beyond ±12 and more than 2000 ms since the last automatic switch; a
            // reading of 13 one second after the last switch is ignored.
            if ((xValue < -12 || xValue > 12) && System.currentTimeMillis() - Jzvd.lastAutoFullscreenTime > 2000) {
                Jzvd current = Jzvd.CURRENT_JZVD;
                // A current view in the normal screen returns without updating the timestamp, so
                // the next qualifying event tries again.
                if (current != null && current.screen == Jzvd.SCREEN_NORMAL) {
                    return;
                }
                if (current != null) {
                    current.autoFullscreen(xValue);
                }
                // Also set when no player is current, so the 2000 ms wait starts again.
                Jzvd.lastAutoFullscreenTime = System.currentTimeMillis();
            }


        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

}
