package com.wellebex.lib.activity.registration.symptom;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 智能导诊: the start of the symptom checker.
 */
public class SymptomCheckerNewActivity extends BaseActivity2 {
}
