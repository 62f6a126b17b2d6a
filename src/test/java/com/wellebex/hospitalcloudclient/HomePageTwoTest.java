/*
 * Tests the second page of home tiles: the plain tiles, hospital navigation with its map, floor
 * and surroundings rows, and the special departments screen. home builds the launcher and clicks a
 * tile, open from AppTestBase builds the screen that was started, and row sleeps before each row
 * click.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.lib.activity.gh.DoctorListActivity;
import com.wellebex.lib.activity.gravida.AntenatalStartActivity;
import com.wellebex.lib.activity.hospital.HospitalAroundActivity;
import com.wellebex.lib.activity.hospital.HospitalFloorsActivity;
import com.wellebex.lib.activity.hospital.HospitalGuideActivity;
import com.wellebex.lib.activity.hospital.HospitalIntroActivity;
import com.wellebex.lib.activity.hospital.HospitalNavigationActivity;
import com.wellebex.lib.activity.tj.TjEnterActivity;
import com.wellebex.medclientuikit.activity.media.MediaArticleList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomePageTwoTest extends AppTestBase {

    /**
     * Returns the launcher after the click so callers can pass it to open, which waits for the
     * started screen.
     */
    private static MainUIActivity home(int tile) {
        MainUIActivity home = Robolectric.buildActivity(MainUIActivity.class).setup().get();
        click(home, tile);
        return home;
    }

    /** Rows guard against fast repeats on the real clock. */
    private static void row(Activity a, int id) throws InterruptedException {
        // Sleeping 600 ms keeps each row click outside the repeat guard, even right after the
        // previous row.
        Thread.sleep(600);
        click(a, id);
    }

    @Test
    public void plainTilesOpenTheirScreens() { // jobs 19, 20, 21
        assertEquals("健康孕妈", text(open(home(R.id.mui_module_gravida), AntenatalStartActivity.class), R.id.uikit_title_text));
        assertEquals("体检套餐", text(open(home(R.id.mui_module_tj), TjEnterActivity.class), R.id.uikit_title_text));
        MediaArticleList media = open(home(R.id.mui_module_spedoc), MediaArticleList.class);
        assertEquals("特色医技", text(media, R.id.uikit_title_text));
        // The article list shows the JSON it was given, so the tile's media_name value can be
        // compared exactly.
        assertEquals("{\"media_name\":21}", text(media, R.id.plain_text));
    }

    @Test
    public void hospitalNavigation() throws Exception { // job 22
        HospitalNavigationActivity nav = open(home(R.id.mui_module_hospital), HospitalNavigationActivity.class);
        assertEquals("东湖市第二人民医院", text(nav, R.id.hospital_intro_name_text));
        assertEquals("地址:东湖市解放路88号", text(nav, R.id.hospital_intro_address_text));
        assertTrue(text(nav, R.id.hospital_intro_bus_text).startsWith("线路:乘1路"));
        assertEquals("电话:0571-87000000", text(nav, R.id.hospital_intro_tel_text));
        ImageView logo = (ImageView) nav.findViewById(R.id.hospital_intro_head_image);
        // The logo loads asynchronously, and waiting for it lets that load finish before any row
        // is clicked.
        waitFor(() -> logo.getDrawable() != null);

        row(nav, R.id.map_navigation_rel);
        // The guide screen shows the hospital location it received as JSON text.
        JSONObject location = new JSONObject(text(open(nav, HospitalGuideActivity.class), R.id.plain_text));
        assertEquals("东湖市第二人民医院", location.getString("hosName"));
        assertEquals(30.2741, location.getDouble("lat"), 1e-6);

        row(nav, R.id.floor_navigation_rel);
        HospitalFloorsActivity floors = open(nav, HospitalFloorsActivity.class);
        JSONObject shown = new JSONObject(text(floors, R.id.plain_text));
        assertEquals("门诊楼3层", shown.getJSONArray("items").getJSONObject(0).getString("floor"));
        assertEquals("/images/planegraph.png", shown.getJSONObject("planegraph").getString("url"));
        assertEquals("楼层平面图", text(floors, R.id.uikit_title_right));
        click(floors, R.id.uikit_title_right);
        // The latest dialog is a ProgressDialog while the plan loads; the wait ends once some
        // other dialog has taken its place.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog plan = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("楼层平面图", plan.getTitle().toString());
        // The plan dialog's view is an ImageView holding a decoded bitmap, which shows that the
        // image arrived.
        assertTrue(((BitmapDrawable) ((ImageView) plan.getView()).getDrawable()).getBitmap() != null);

        row(nav, R.id.around_navigation_rel);
        // The surroundings screen receives the same location, and here its longitude is checked
        // within 1e-6.
        assertEquals(120.1551, new JSONObject(text(open(nav, HospitalAroundActivity.class), R.id.plain_text)).getDouble("lng"), 1e-6);
    }

    @Test
    public void hospitalWithoutLocation() throws Exception { // job 22: rows do nothing
        // Built directly with data that has a name but no coordinates, without going through the
        // tile.
        HospitalNavigationActivity nav = Robolectric.buildActivity(HospitalNavigationActivity.class, new Intent(context,
                HospitalNavigationActivity.class).putExtra("data", "{\"name\":\"东湖市第二人民医院\"}")).setup().get();
        // The screen reports the missing location as a toast as soon as it is set up.
        assertEquals("医院没有位置信息！", ShadowToast.getTextOfLatestToast());
        // performClick returns false, so neither the map row nor the around row has a click
        // listener when there is no location.
        assertFalse(nav.findViewById(R.id.map_navigation_rel).performClick());
        assertFalse(nav.findViewById(R.id.around_navigation_rel).performClick());
    }

    @Test
    public void specialDepartments() throws Exception { // job 23
        DepartmentListActivity2 deps = open(home(R.id.mui_module_specialdep), DepartmentListActivity2.class);
        // This tile reuses the department list, titled as the hospital introduction and with its
        // header shown.
        assertEquals("医院介绍", text(deps, R.id.uikit_title_text));
        ImageView logo = (ImageView) deps.findViewById(R.id.hospital_intro_head_image);
        waitFor(() -> logo.getDrawable() != null);
        assertEquals("东湖市第二人民医院", text(deps, R.id.hospital_intro_name_text));
        assertEquals("三级甲等", text(deps, R.id.hospital_grade_text));
        assertTrue(text(deps, R.id.hospital_intro_intro_text).startsWith("始建于1952年"));

        // Clicking hospitao_js opens the hospital detail screen, whose text repeats the grade
        // shown above.
        click(deps, R.id.hospitao_js);
        HospitalIntroActivity intro = open(deps, HospitalIntroActivity.class);
        assertEquals("医院详情", text(intro, R.id.uikit_title_text));
        assertTrue(text(intro, R.id.plain_text).contains("三级甲等"));

        GridView grid = (GridView) deps.findViewById(R.id.cate_grid);
        // Clicked without tap's adapter wait; the test relies on the earlier waits on this screen
        // to have let the grid's rows arrive.
        grid.performItemClick(null, 0, 0);
        DoctorListActivity doctors = open(deps, DoctorListActivity.class);
        assertEquals("心血管内科", text(doctors, R.id.uikit_title_text));
        // The department's doctor list must hold the two doctors the server returns.
        assertEquals(2, ((ListView) doctors.findViewById(R.id.dr_list_listview)).getAdapter().getCount());
    }
}
