package com.wellebex.lib.activity.hospital;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 医院地图导航: the hospital's location it is handed (with hosName); no map service here.
 */
public class HospitalGuideActivity extends BaseActivity2 {
}
