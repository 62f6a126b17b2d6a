package com.wellebex.lib.activity.gh;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 科室介绍: the department it is handed.
 */
public class DepartmentRegisterActivity extends BaseActivity2 {
}
