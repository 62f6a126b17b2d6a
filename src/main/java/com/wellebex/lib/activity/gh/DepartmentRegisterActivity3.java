package com.wellebex.lib.activity.gh;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * Registration in the department it is handed (doctor_mode 2).
 */
public class DepartmentRegisterActivity3 extends BaseActivity2 {
}
