package com.wellebex.lib.activity.gh;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * Registration in the department it is handed (doctor_mode 1 or 3).
 */
public class DepartmentRegisterActivity2 extends BaseActivity2 {
}
