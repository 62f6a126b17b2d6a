package com.wellebex.lib.activity;

/**
 * 关于我们: about the hospital client.
 */
public class AboutActivity extends BaseActivity2 {
}
