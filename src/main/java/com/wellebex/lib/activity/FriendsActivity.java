package com.wellebex.lib.activity;

/**
 * 好友分享: the invitation the cloud handed out (url, QR code, code) with the appId to share it through.
 */
public class FriendsActivity extends BaseActivity2 {
}
