package com.wellebex.lib.activity.gh;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 预约挂号: registration with the doctor it is handed (and the doctor's schedules when given).
 */
public class RegDoctorBaseActivity extends BaseActivity2 {
}
