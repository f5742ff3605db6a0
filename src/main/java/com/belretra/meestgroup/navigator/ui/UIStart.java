package com.belretra.meestgroup.navigator.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belretra.meestexpress.pub.activity.R;
import com.belretra.meestgroup.navigator.ui.navigator.UINavigatorLogin;
import com.belretra.meestgroup.navigator.utils.myApplication;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Splash screen: plays the logo animation, then opens login or UIMain depending on stored
 * settings.
 */
public class UIStart extends Activity {
    public ImageView logo1;
    public Animation fade1;


    private boolean phoneBool;

    @Override
    protected void onResume() {
        super.onResume();
        // Started in onResume, so the animation replays whenever the screen returns (unless it is
        // closing), and each end runs the routing again.
        if (!isFinishing()) logo1.startAnimation(fade1);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uistart);
        logo1 = (ImageView) findViewById(R.id.imageView);
        fade1 = AnimationUtils.loadAnimation(UIStart.this, R.anim.animation);
        fade1.setAnimationListener(
                new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        try {
                            // Keeps the logo visible 1200 ms after the animation ends before
                            // routing.
                            Thread.sleep(1200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        final String phone = myApplication.settings.getString("vfefeggdrgk32in4\u043577doiwq", "");
                        // A stored phone counts only when the flag is true and the string is
                        // non-empty; either alone sends the user to login.
                        phoneBool=myApplication.settings.getBoolean("vk32in4c\u043577doiwq", false) && !phone.equals("");
                            // no stored phone: ask the user to log in first
                            if(!phoneBool){
                                Intent i = new Intent(UIStart.this, UINavigatorLogin.class);
                                // Login is opened for a result with request code 100, and this
                                // screen stays open, unlike the direct path, until the user backs
                                // out of login (onActivityResult).
                                startActivityForResult(i, 100);
                            }else {

                                // The stored phone is handed to myApplication.sms before UIMain
                                // opens.
                                myApplication.sms.setPhone(phone);
                                StartApplication();
                            }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of login leaves the app instead of replaying the splash into login again.
        if (requestCode == 100 && resultCode != RESULT_OK) finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * finish() removes the splash so Back from UIMain does not return here.
     */
    private void StartApplication(){
        Intent intent = new Intent(UIStart.this, UIMain.class);
        startActivity(intent);
        finish();
    }

}
