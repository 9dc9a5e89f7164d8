package com.sysatix.floating.touch;

import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        boolean newUser = AppSettings.getInstance().getVersionCode() == 0;
		if (newUser) {
		    AppSettings.getInstance().recordVersion(this);
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("new_user", newUser);
            startActivity(intent);
		} else {
		    startActivity(new Intent(this, FloatingCusPage.class));
		}
		finish();
	}
}
