/*
 * Only inflates the login layout on top of BaseActivity; no views are wired here.
 */
package mall.lbbe.com.activity;

import android.os.Bundle;

import mall.lbbe.com.R;
import mall.lbbe.com.base.BaseActivity;

public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}
}
