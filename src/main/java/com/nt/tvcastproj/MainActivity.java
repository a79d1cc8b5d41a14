package com.nt.tvcastproj;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: gathers ad consent, then runs the purchase check; when that ends, HomeScreen opens.
 */
public class MainActivity extends AppCompatActivity implements IAPCheckNew.IAPCheckCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AdsConsentManager.getInstance(this).checkConsent(this, error -> IAPCheckNew.startIAPCheck(this));
    }

    @Override
    public void onIAPCheckEnd() {
        startActivity(new Intent(this, HomeScreen.class));
        finish();
    }
}
