/*
 * onCreate works in a fixed order: it reads the style extras, fills the title bar, wires its two
 * buttons to clickLeftButton and clickRightButton, then copies all extras into JSON and calls
 * renderContentView last. Screens open one another through makeStyle plus openActivity.
 * makeModuleType and getModuleMajorType pack and unpack a major and a minor number in one int. A
 * ToolbarReceiver registered through registerReceiver is tied to this screen when it is an
 * IMessageListener.
 */
package com.wellebex.medclientuikit.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellebex.medclientuikit.R;
import com.wellebex.medclientuikit.listener.IMessageListener;
import com.wellebex.medclientuikit.receiver.ToolbarReceiver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of every screen: a title bar (left button, title, right button) over a content area that
 * the subclass fills in renderContentView. The style (module, title, button texts) and the data
 * string come in the intent that makeStyle and openActivity build.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    private static final String EXTRA_MODULE = "module";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_LEFT_TEXT = "leftText";
    private static final String EXTRA_RIGHT_TEXT = "rightText";

    protected BaseActivity mThis;
    protected int mModuleType;
    protected String mTitle;

    private FrameLayout mContent;

    /** extras holds every intent extra; the data string handed to openActivity is under "data". */
    public abstract void renderContentView(Bundle savedInstanceState, JSONObject extras);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mThis = this;
        Intent intent = getIntent();
        // A screen opened without a module extra gets module type 0, which is major 0.
        mModuleType = intent.getIntExtra(EXTRA_MODULE, 0);
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        // The base layout must be set before any findViewById below, and mContent must be found
        // before renderContentView adds views into it.
        setContentView(R.layout.uikit_activity_base);
        mContent = (FrameLayout) findViewById(R.id.uikit_content);
        ((TextView) findViewById(R.id.uikit_title_text)).setText(mTitle);
        setButton(R.id.uikit_title_left, intent.getStringExtra(EXTRA_LEFT_TEXT));
        setButton(R.id.uikit_title_right, intent.getStringExtra(EXTRA_RIGHT_TEXT));
        findViewById(R.id.uikit_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLeftButton(v);
            }
        });
        findViewById(R.id.uikit_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRightButton(v);
            }
        });

        // Each extra is wrapped as a JSON value. One that fails is printed and left out, so the
        // subclass still renders.
        JSONObject extras = new JSONObject();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    extras.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Called last, so the title bar and content area are ready when the subclass builds its
        // views.
        renderContentView(savedInstanceState, extras);
    }

    private void setButton(int id, String text) {
        TextView button = (TextView) findViewById(id);
        button.setText(text);
        // INVISIBLE rather than GONE keeps the button's space, so the title does not shift when a
        // button is hidden.
        button.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
    }

    public void addMainView(int layout) {
        // Attaches the inflated layout directly, so the content FrameLayout supplies its layout
        // params.
        getLayoutInflater().inflate(layout, mContent, true);
    }

    /** Adds the layout with the given margins in pixels. */
    public void addMainView(int layout, int left, int top, int right, int bottom) {
        // Inflated against mContent without attaching, so its layout params are FrameLayout ones
        // that accept margins; it is added after the margins are set.
        View view = getLayoutInflater().inflate(layout, mContent, false);
        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
        mContent.addView(view);
    }

    /** The intent for a screen with its style; a null text leaves that button out. */
    public Intent makeStyle(Class<?> cls, int module, String title, String leftIcon, String leftText,
            String rightIcon, String rightText) {
        return new Intent(this, cls).putExtra(EXTRA_MODULE, module).putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_LEFT_TEXT, leftText).putExtra(EXTRA_RIGHT_TEXT, rightText);
    }

    public void openActivity(Intent intent, String data) {
        startActivity(intent.putExtra("data", data));
    }

    /**
     * Entries go in before data, so an entry keyed "data" is overwritten by the data argument.
     */
    public void openActivity(Intent intent, String data, HashMap<String, String> extras) {
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        openActivity(intent, data);
    }

    public void openActivityForResult(int requestCode, Intent intent, String data) {
        startActivityForResult(intent.putExtra("data", data), requestCode);
    }

    public int getModuleType() {
        return mModuleType;
    }

    /** The major type sits in the high four bits of the module type: 22 (0x16) is major 1. */
    public int getModuleMajorType() {
        return (mModuleType >> 4) & 0x0F;
    }

    public int makeModuleType(int major, int minor) {
        // Only the minor's low four bits are kept. Major 1 and minor 6 give 0x16, which is 22,
        // while minor 18 is stored as 2. A major above 15 does not round-trip through
        // getModuleMajorType.
        return (major << 4) | (minor & 0x0F);
    }

    public void setRightButton(String icon, String text) {
        setButton(R.id.uikit_title_right, text);
    }

    protected void clickLeftButton(View v) {
        // By default the left button closes this screen; subclasses override this to change it.
        finish();
    }

    public void clickRightButton(View v) {
        // Subclasses can hook onRightClicked, which does nothing here, or override this method to
        // see the clicked view.
        onRightClicked();
    }

    protected void onRightClicked() {
    }

    /** Target of android:onClick="onClick" in the layouts. */
    @Override
    public void onClick(View v) {
    }

    /** A ToolbarReceiver registered here hands its messages to this screen. */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The listener is set before the system registration, so the first broadcast already finds
        // it. Other receivers pass through unchanged.
        if (receiver instanceof ToolbarReceiver && this instanceof IMessageListener) {
            ((ToolbarReceiver) receiver).setListener((IMessageListener) this);
        }
        return super.registerReceiver(receiver, filter);
    }

    /** Back to the launcher screen, closing every screen above it. */
    public void gotoMainPage() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // With CLEAR_TOP and SINGLE_TOP, if the launcher screen is already in the task, the
        // screens above it close and it receives the intent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
