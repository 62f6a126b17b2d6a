package com.wellebex.lib.activity.gravida;

import com.wellebex.lib.activity.BaseActivity2;

/**
 * 健康孕妈: the start of the pregnancy care module.
 */
public class AntenatalStartActivity extends BaseActivity2 {
}
