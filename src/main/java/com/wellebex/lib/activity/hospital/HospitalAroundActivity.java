package com.wellebex.lib.activity.hospital;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 周边商户: what is near the hospital's location it is handed.
 */
public class HospitalAroundActivity extends BaseActivity2 {
}
