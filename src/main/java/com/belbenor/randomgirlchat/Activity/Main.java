package com.belbenor.randomgirlchat.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the other screens open by class; it holds nothing that they use.
 */
public class Main extends AppCompatActivity {
}
