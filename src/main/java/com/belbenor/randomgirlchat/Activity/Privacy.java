/*
 * Shows a privacy screen built from its layout, and the back key simply finishes it.
 */
package com.belbenor.randomgirlchat.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belbenor.randomgirlchat.R;

public class Privacy extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
