package com.wellebex.lib.activity.medreport;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 检查报告: the report it is handed.
 */
public class ReportActivity extends BaseActivity2 {
}
