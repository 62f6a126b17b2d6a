package com.wellebex.lib.activity.tj;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 体检套餐: the start of the health check-up packages.
 */
public class TjEnterActivity extends BaseActivity2 {
}
