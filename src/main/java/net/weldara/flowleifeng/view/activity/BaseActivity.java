package net.weldara.flowleifeng.view.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens; a FragmentActivity, so they can hold support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
