package com.sysatix.floating.touch;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.viewpagerindicator.CirclePageIndicator;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    
    private ViewPager pager;
    boolean newUser;
    private CirclePageIndicator pageIndicator;
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        
        if (AppUtils.isFroyoOrLater()) {
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new GuidePagerAdapter(this));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        newUser = getIntent().getBooleanExtra("new_user", true);
        Logger.logTrace("fs", "guide new user:" + newUser);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        if (newUser)
            pageIndicator.setViewPager(pager);
        else
            pageIndicator.setVisibility(View.GONE);
    }
    
    View slideOne;
    View slideTwo;
    View slideThree;
    View slideFour;
    
    @Override
    public void onClick(View v) {
        finish();
        if (!newUser)
            startActivity(new Intent(this, FloatingCusPage.class));
    }

    
    @Override
    protected void onPause() {
        super.onPause();
        if (newUser) {
            PointService.closeWindow(getApplicationContext(), PointService.class, 0);
            PointService.show(getApplicationContext(), PointService.class, 1);
        }
    }
    
    

}
