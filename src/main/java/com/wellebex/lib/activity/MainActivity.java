/*
 * Hosts the app's main screen: a DrawerLayout whose left ListView shows menu labels, and a content
 * frame filled with a MainUIContentFragment that the subclass supplies. On creation it initialises
 * AppConfig, sets a non-zero user type, starts automatic sign-in and asks the server whether a
 * newer version exists. Each resume refreshes the unread message badge from the database, runs the
 * forced-upgrade check and registers the toolbar receiver, which pause unregisters. Drawer taps go
 * through selectItem, which matches the label text to open a screen or run a manual upgrade check.
 * Server replies arrive in JsonResultHandler callbacks that show dialogs, messages or new
 * activities.
 */
package com.wellebex.lib.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellebex.lib.R;
import com.wellebex.lib.fragment.MainUIContentFragment;
import com.wellebex.medclientengine.app.AppConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.manager.DBManager;
import com.wellebex.medclientengine.manager.UserManager;
import com.wellebex.medclientengine.utils.CloudUtils;
import com.wellebex.medclientengine.utils.MessageUtils;
import com.wellebex.medclientuikit.activity.BaseActivity;
import com.wellebex.medclientuikit.listener.IConsultationListener;
import com.wellebex.medclientuikit.listener.IMessageListener;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;
import com.wellebex.medclientuikit.ui.dialog.UpgradeDialog;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.medutilities.JsonUtils;
import com.wellebex.medutilities.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class MainActivity extends BaseActivity implements IMessageListener,
        IConsultationListener {
    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * Added to the sharing reply under appId before that reply is passed to FriendsActivity.
     */
    private String WEIXIN_APPID = "YOUR_WEIXIN_APPID";

    /**
     * Time in milliseconds of the last back press that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long mExitTime = 0;

    private DrawerLayout mDrawerLayout;
    private ListView     mLeftDrawer;

    /**
     * Set in renderContentView. Until then it is null and updateMessageBadge does nothing.
     */
    private Fragment mFragment;

    /**
     * The drawer adapter and selectItem share this label array, so a tapped position indexes the
     * same label the list shows.
     */
    private String[] mLeftdrawerItems;

    /**
     * Registered in onResume and unregistered in onPause, so it listens only while the screen is
     * in the foreground. The two calls must stay paired, because unregistering a receiver that is
     * not registered throws.
     */
    private ToolbarReceiver mReceiver = new ToolbarReceiver();

    /**
     * 检查客户端是否强制升级
     */
    private void checkForceToUpgrade() {
        // Sends a version query of request type 260 with the upgrade version and version type 0.
        // On failure it shows the server's msg. The dialog opens only when isUp is 1 and the url
        // is non-empty; for example, isUp 0 with a url does nothing.
        try {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("request_type", 260);
            JSONObject jsonEntity = new JSONObject();
            jsonEntity.put("version", AppConfig.getUpgradeVersion(this.mThis));
            jsonEntity.put("versionType", "0");
            jsonReq.put("request_entity", jsonEntity);
            CloudUtils.sendRequests(this, false, jsonReq, new JsonResultHandler() {
                @Override
                protected void onFailure(int statusCode, JSONObject json) {
                    MessageUtils.showMessage(mThis, JsonUtils.getStr(json, "msg"));
                }

                @Override
                protected void onSuccess(int statusCode, JSONObject json) {
                    try {
                        String upgradeUrl = JsonUtils.getStr(json, "url");
                        int isUp = JsonUtils.getInt(json, "isUp");
                        if (1 == isUp && upgradeUrl != null && upgradeUrl.length() > 0) {
                            new UpgradeDialog(MainActivity.this, json).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's left button toggles the left drawer: a visible drawer is closed and a hidden
     * one is opened.
     */
    @Override
    protected void clickLeftButton(View v) {
        if (mDrawerLayout.isDrawerVisible(mLeftDrawer)) {
            mDrawerLayout.closeDrawer(mLeftDrawer);
        } else {
            mDrawerLayout.openDrawer(mLeftDrawer);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A stored user type of 0 is replaced by 1, so automatic sign-in starts with a non-zero
        // type.
        AppConfig.init(this);
        if (UserManager.getUserType(this) == 0) {
            UserManager.setUserType(this, 1);
        }
        // The sign-in outcome is only logged. A failure does not stop the screen from being built.
        UserManager.autoSignin(this, new JsonResultHandler() {
            @Override
            public void onFailure(int statusCode, JSONObject json) {
                LogUtils.logError(LOG_TAG, "autoSignin failed!");
            }

            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                LogUtils.logInfo(LOG_TAG, "autoSignin successful!");
            }
        });

        super.onCreate(savedInstanceState);

        // Startup upgrade check. It stays silent unless the server reports a version newer than
        // the one stored in AppConfig.
        requestUpgrade(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Leaving takes two back presses within 2000 ms. For example, a press at t shows the hint and
     * stores t; a second press at t+1500 moves the task to the background instead of finishing the
     * activity; a press at t+2500 only shows the hint again. Returning true for back keeps the
     * default back handling from running. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                MessageUtils.showMessage(this, "再按一次返回桌面");
                mExitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume.
        unregisterReceiver(mReceiver);

        super.onPause();
    }

    /**
     * 从后台恢复时,初始化消息个数,检查更新状态
     */
    @Override
    protected void onResume() {
        // 初始化消息
        int nMessageCount = 0;
        // The unread push-message count comes from the local database only for a signed-in user;
        // otherwise the badge is reset to 0.
        if (UserManager.isSignin(this)) {
            nMessageCount = DBManager.getInstance().getMsgPushNoReadCount(this);
        }
        updateMessageBadge(nMessageCount);
        // 强制更新
        checkForceToUpgrade();

        // The receiver listens for the action that ToolbarReceiver builds for this context.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ToolbarReceiver.getAction(this));
        registerReceiver(mReceiver, filter);

        super.onResume();
    }

    /**
     * 初始化详细信息
     */
    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject intentExtrasMap) {
        addMainView(R.layout.activity_mui);

        // The drawer views are looked up only after addMainView inflates the layout, because
        // clickLeftButton and selectItem depend on them.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.mui_drawerlayout);
        mLeftdrawerItems = getResources().getStringArray(R.array.mui_leftdrawer_items);
        mLeftDrawer = (ListView) findViewById(R.id.mui_leftdrawer);
        // 设置适配器
        mLeftDrawer.setAdapter(new ArrayAdapter(this, R.layout.item_mui_leftdrawer, R.id.mui_leftdrawer_item_text,
                mLeftdrawerItems));
        // 设置监听器
        mLeftDrawer.setOnItemClickListener(new DrawerItemClickListener());
        // Launch the default view
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The subclass supplies the fragment. Keeping it in mFragment lets later badge updates
        // reach it.
        mFragment = getMainUIContentFragment();
        fragmentManager.beginTransaction().replace(R.id.mui_content_frame, mFragment).commit();
    }

    /**
     * 请求应用信息
     */
    private void requestAbout() {
        // Opens AboutActivity styled with this screen's module type, the title 关于我们 and a back
        // button. No extras are passed.
        openActivity(makeStyle(AboutActivity.class, getModuleType(), "关于我们", "back", "返回", null, null), null);
    }

    /**
     * 请求意见反馈
     */
    private void requestFeedback() {
        openActivity(makeStyle(FeedbackActivity.class, 1, "建议反馈", "back", "返回", null, null), null);
    }

    /**
     * 请求设置
     */
    private void requestSettings() {
        HashMap<String, String> intentExtrasMap = new HashMap<String, String>();
        // The settings screen is opened with the extra SelectFragment set to HMC_MORE.
        intentExtrasMap.put("SelectFragment", "HMC_MORE");

        openActivity(makeStyle(StartActivity.class, 0, "设置", "back", "返回", null, null), null, intentExtrasMap);
    }

    /**
     * 请求分享信息
     */
    private void requestSharing() {

        try {
            JSONObject jsonReq = new JSONObject();
            // The sharing request, of type 262, has no entity. A reply whose result is true gets
            // appId added and is handed whole to FriendsActivity as a JSON string. Any other reply
            // shows the message about failing to get the invite QR code.
            jsonReq.put("request_type", 262);

            CloudUtils.sendRequests(this, true, jsonReq, new JsonResultHandler() {
                @Override
                protected void onFailure(int statusCode, JSONObject json) {
                    MessageUtils.showMessage(MainActivity.this, JsonUtils.getStr(json, "msg"));
                }

                @Override
                protected void onSuccess(int statusCode, JSONObject json) {
                    try {
                        boolean bRet = JsonUtils.getBoolean(json, "result");
                        if (bRet && json != null) {
                            json.put("appId", WEIXIN_APPID);
                            openActivity(
                                    makeStyle(FriendsActivity.class, 1, "好友分享", "back", "返回", null, null),
                                    json.toString());
                        } else {
                            MessageUtils.showMessage(MainActivity.this, "获取邀请二维码失败！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求免责声明
     */
    private void requestStatement() {
        openActivity(makeStyle(StatementActivity.class, getModuleType(), "免责声明", "back", "返回", null, null), null);
    }

    /**
     * 软件升级 ActionBar菜单 软件升级
     */
    private void requestUpgrade(boolean isOnCreate) {
        // isOnCreate chooses between the silent startup check and the manual menu check. Both send
        // the same query as checkForceToUpgrade.
        try {
            JSONObject jsonReq = new JSONObject();
            jsonReq.put("request_type", 260);
            JSONObject jsonEntity = new JSONObject();
            jsonEntity.put("version", AppConfig.getUpgradeVersion(this));
            jsonEntity.put("versionType", "0");
            jsonReq.put("request_entity", jsonEntity);
            CloudUtils.sendRequests(this, false, jsonReq, new JsonResultHandler() {
                @Override
                protected void onFailure(int statusCode, JSONObject json) {
                    // The startup check stays silent when it fails.
                    if (!isOnCreate) {
                        MessageUtils.showMessage(MainActivity.this, "客户端已经是最新版本！");
                    }
                }

                @Override
                protected void onSuccess(int statusCode, JSONObject json) {
                    try {
                        if (isOnCreate) {
                            // Startup only: the reply's curUpVersion is compared with the version
                            // stored in AppConfig. For example, stored 12 and reported 12 returns
                            // with no message, while reported 13 falls through to the url check.
                            int curAppVersion = AppConfig.getServerVersion(MainActivity.this);// 获取当前服务版本号
                            int serverVersion = JsonUtils.getInt(json, "curUpVersion");// json返回数据中，获取服务器目前版本号：serverVersion
                            if (serverVersion <= curAppVersion) {
                                return;
                            }
                        }

                        // From here both paths show the upgrade dialog when url is non-empty, and
                        // otherwise the up-to-date message.
                        String upgradeUrl = JsonUtils.getStr(json, "url");
                        // 用于在线升级
                        if (upgradeUrl != null && upgradeUrl.length() > 0) {
                            new UpgradeDialog(MainActivity.this, json).show();
                        } else {
                            MessageUtils.showMessage(MainActivity.this, "在线升级", "客户端已经是最新版本！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 抽屉选择
     */
    private void selectItem(int position) {

        // Fast repeated taps are ignored. Labels are matched by exact text against these literals.
        // An entry in mui_leftdrawer_items whose text matches none of them only closes the drawer.
        if (!ToolUtils.isFastDoubleClick()) {
            String selectedItem = mLeftdrawerItems[position];
            mDrawerLayout.closeDrawer(mLeftDrawer);
            if (selectedItem.equals("建议反馈")) {
                requestFeedback();
            } else if (selectedItem.equals("关于我们")) {
                requestAbout();
            } else if (selectedItem.equals("分享到")) {
                requestSharing();
            } else if (selectedItem.equals("免责声明")) {
                requestStatement();
            } else if (selectedItem.equals("软件升级")) {
                // The menu entry runs the non-startup variant, so both a failure and a missing url
                // show the up-to-date message.
                requestUpgrade(false);
            } else if (selectedItem.equals("设置")) {
                requestSettings();
            }
        }
    }

    @Override
    public void updateConsultationInfo(String jsonString) {
    }

    private void updateMessageBadge(int nMessageCount) {
        // Only a MainUIContentFragment can show the badge. A null fragment before
        // renderContentView falls through without effect.
        if (mFragment instanceof MainUIContentFragment) {
            ((MainUIContentFragment) mFragment).updateMessageBadge(nMessageCount);
        }
    }

    @Override
    public void updateMessageInfo(String jsonString) {

        try {
            // Expects a JSON object with an integer count. A malformed string is caught and leaves
            // the badge unchanged.
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject != null) {
                int cnt = JsonUtils.getInt(jsonObject, "count");
                updateMessageBadge(cnt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取主界面内容的Fragment
     */
    protected abstract MainUIContentFragment getMainUIContentFragment();

    /**
     * 抽屉项目点击监听器
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Passes the tapped row position to selectItem, which uses it to index mLeftdrawerItems.
         */
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            selectItem(position);
        }
    }
}
