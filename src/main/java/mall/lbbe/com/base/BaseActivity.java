/*
 * Base activity for the app's screens, adding a helper that closes the soft keyboard.
 */
package mall.lbbe.com.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    protected void hideKeyboard() {
        // The keyboard is closed through the focused view's window token; with nothing focused
        // there is no token and the call is skipped.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
