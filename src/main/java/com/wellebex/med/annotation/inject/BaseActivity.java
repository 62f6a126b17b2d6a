package com.wellebex.med.annotation.inject;

/**
 * The uikit BaseActivity under the name some screens import.
 */
public abstract class BaseActivity extends com.wellebex.medclientuikit.activity.BaseActivity {
}
