package com.wellebex.lib.activity;

/**
 * 建议反馈: where a user sends the hospital a suggestion.
 */
public class FeedbackActivity extends BaseActivity2 {
}
