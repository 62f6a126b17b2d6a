package com.wellebex.lib.activity;

/**
 * 免责声明: the disclaimer.
 */
public class StatementActivity extends BaseActivity2 {
}
