package com.alritix.kunyi.huanxin;

import android.app.Activity;

/**
 * Base of the customer-service chat screens.
 */
public class BaseActivity extends Activity {
}
