/*
 * Base fragment that offers the status bar height, looked up by name among the platform's
 * dimension resources.
 */
package mall.lbbe.com.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * Returns the system status bar height in pixels, or 0 when the platform defines no
     * status_bar_height dimension.
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 for an unknown name; getResources needs the fragment to be
        // attached to a context.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
