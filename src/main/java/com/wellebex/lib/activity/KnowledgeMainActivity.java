package com.wellebex.lib.activity;

/**
 * 健康百科: the encyclopedia articles it is handed.
 */
public class KnowledgeMainActivity extends BaseActivity2 {
}
