package com.wellebex.lib.activity.registration;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 专家挂号: registration with the doctor it is handed.
 */
public class DoctorRegisterActivity extends BaseActivity2 {
}
