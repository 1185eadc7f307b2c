/*
 * An AppCompatActivity subclass that has no members of its own.
 */
package com.cytazo.space.components.ui;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
