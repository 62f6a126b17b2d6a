package com.wellebex.lib.activity.hospital;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 医院详情: the hospital it is handed.
 */
public class HospitalIntroActivity extends BaseActivity2 {
}
