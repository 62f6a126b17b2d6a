/*
 * Tests the first page of home tiles. Each test starts the launcher, clicks a tile and walks the
 * screens it leads to against the shared server, checking titles, list rows, WebView URLs and the
 * pages behind them. Version parameters are switched mid-test through the version_params
 * preferences. Pages a WebView would load are fetched again with the screen's cookie, so their
 * HTML can be matched.
 */
package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.lib.activity.ConsultationListActivity;
import com.wellebex.lib.activity.KnowledgeMainActivity;
import com.wellebex.lib.activity.UnderConstructionActivity;
import com.wellebex.lib.activity.free.FreeDetailActivity;
import com.wellebex.lib.activity.free.FreeEnterActivity;
import com.wellebex.lib.activity.free.FreeListActivity;
import com.wellebex.lib.activity.free.FreeValiCardActivity;
import com.wellebex.lib.activity.gh.DepartmentListActivity2;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity2;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity3;
import com.wellebex.lib.activity.gh.DoctorBriefActivity;
import com.wellebex.lib.activity.gh.DoctorListActivity;
import com.wellebex.lib.activity.gh.RegDoctorBaseActivity;
import com.wellebex.lib.activity.patient.PatientListReturnActivity;
import com.wellebex.lib.activity.registration.HospitalRegisterIntroActivity;
import com.wellebex.lib.activity.registration.symptom.SymptomCheckerNewActivity;
import com.wellebex.lib.activity.report.MyCheckReportItemActivity;
import com.wellebex.lib.activity.report.MyCheckReportListActivity;
import com.wellebex.lib.activity.report.ReportEnterActivity;
import com.wellebex.lib.activity.report.ReportValiCardActivity;
import com.wellebex.lib.activity.satisfaction.PatientListToSatisfactionActivity;
import com.wellebex.lib.activity.satisfaction.SatisfactionActivity;
import com.wellebex.medclientengine.activity.SigninActivity;
import com.wellebex.medclientengine.app.UrlConfig;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.utils.CloudUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomePageOneTest extends AppTestBase {

    @Test
    public void symptomCheckerAndHealthArchiveTiles() { // jobs 11, 15
        assertEquals("智能导诊", title(tile(R.id.mui_module_goodbirth, SymptomCheckerNewActivity.class)));
        // The archive tile opens the generic under-construction screen, and both its title and its
        // notice text are checked.
        Activity archive = tile(R.id.mui_module_health_archive, UnderConstructionActivity.class);
        assertEquals("健康档案", title(archive));
        assertEquals("该功能正在建设中，敬请期待！", text(archive, R.id.plain_text));
    }

    @Test
    public void registerTileNeedsAgreementAndFollowsDoctorMode() { // job 12
        HospitalRegisterIntroActivity intro = tile(R.id.mui_module_register, HospitalRegisterIntroActivity.class);
        assertEquals(View.VISIBLE, intro.findViewById(R.id.hospitalregister_layout).getVisibility());
        // With the agreement box unticked, the button must neither start a screen nor show a
        // dialog.
        click(intro, R.id.hospitalregister_button);
        assertNull(next(intro));
        assertNull(ShadowDialog.getLatestDialog());
        ((CheckBox) intro.findViewById(R.id.hospitalregister_checkbox)).setChecked(true);
        click(intro, R.id.hospitalregister_button);
        DepartmentListActivity2 deps = open(intro, DepartmentListActivity2.class);
        assertEquals("选择科室", title(deps));
        // The department list hides its hospital header when it is reached from this tile.
        assertEquals(View.GONE, deps.findViewById(R.id.hospital_intro_head_layout).getVisibility());
        tap(deps, R.id.cate_grid, 0);
        // With the default doctor mode, a department opens the second register screen, whose text
        // shows the department name and the 1001 code.
        assertTrue(text(open(deps, DepartmentRegisterActivity2.class), R.id.plain_text).matches("(?s).*心血管内科.*1001.*"));
        // Mode 2 switches the same kind of tap to the third register screen; the test relies on
        // the setting being read when the tap happens, because deps is not rebuilt.
        setting("doctor_mode", 2);
        tap(deps, R.id.cate_grid, 1);
        assertTrue(text(open(deps, DepartmentRegisterActivity3.class), R.id.plain_text).contains("皮肤科"));
    }

    @Test
    public void expertTileLeadsToDepartmentDoctorAndFollow() throws Exception { // job 13
        DepartmentListActivity2 deps = tile(R.id.mui_module_expert_online, DepartmentListActivity2.class);
        assertEquals("专家咨询", title(deps));
        assertEquals(View.GONE, deps.findViewById(R.id.hospital_intro_head_layout).getVisibility());
        tap(deps, R.id.cate_grid, 0);
        DoctorListActivity doctors = open(deps, DoctorListActivity.class);
        assertEquals("心血管内科", title(doctors));
        // The title bar's right button on the doctor list opens the register screen for the same
        // department.
        click(doctors, R.id.uikit_title_right);
        assertTrue(text(open(doctors, DepartmentRegisterActivity.class), R.id.plain_text).contains("冠心病"));
        tap(doctors, R.id.dr_list_listview, 0);
        DoctorBriefActivity brief = open(doctors, DoctorBriefActivity.class);
        assertEquals("王建国医生", title(brief));
        assertEquals("预约挂号", text(brief, R.id.uikit_title_right));
        // Before sign-in, the follow button starts the sign-in screen and changes nothing.
        click(brief, R.id.btn_reg_doc);
        assertEquals(SigninActivity.class.getName(), next(brief).getComponent().getClassName());
        signIn();
        // Once signed in, each press toggles following; the wait covers the server round trip, and
        // the star drawable flips together with the text.
        click(brief, R.id.btn_reg_doc);
        waitFor(() -> "取消关注".equals(text(brief, R.id.doc_detail_care_text)));
        assertEquals(R.drawable.star_red, star(brief));
        click(brief, R.id.btn_reg_doc);
        waitFor(() -> "关注".equals(text(brief, R.id.doc_detail_care_text)));
        assertEquals(R.drawable.star_white, star(brief));
        // What the right button's target screen shows depends on doctor_mode: the default shows
        // the 1001 code, and mode 2 shows a schedule date instead.
        click(brief, R.id.uikit_title_right);
        assertTrue(text(open(brief, RegDoctorBaseActivity.class), R.id.plain_text).contains("1001"));
        setting("doctor_mode", 2);
        click(brief, R.id.uikit_title_right);
        assertTrue(text(open(brief, RegDoctorBaseActivity.class), R.id.plain_text).contains("2025-01-06"));
        // consultation 1 is set before the brief is opened again; the new brief relabels its right
        // button and opens the consultation list, with the doctor id in the data extra.
        setting("consultation", 1);
        tap(doctors, R.id.dr_list_listview, 0);
        DoctorBriefActivity consult = open(doctors, DoctorBriefActivity.class);
        assertEquals("我要留言", text(consult, R.id.uikit_title_right));
        click(consult, R.id.uikit_title_right);
        Intent intent = next(consult);
        assertEquals(ConsultationListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("201", new JSONObject(intent.getStringExtra("data")).getString("doctor_id"));
    }

    @Test
    public void reportTileFindsReportsOfPickedPatient() throws Exception { // job 14
        // Signed in first because the name field only opens the patient picker for a signed-in
        // user, as reportCardRules shows.
        signIn();
        ReportEnterActivity enter = tile(R.id.mui_module_report, ReportEnterActivity.class);
        click(enter, R.id.report_sh_rela);
        ReportValiCardActivity vali = open(enter, ReportValiCardActivity.class);
        assertEquals("生化化验单", title(vali));
        click(vali, R.id.user_name);
        PatientListReturnActivity pick = open(vali, PatientListReturnActivity.class);
        tap(pick, R.id.patient_name_list, 0);
        // The picker and the card screen are built separately, so the picker's result intent is
        // handed back by hand with receiveResult.
        assertTrue(pick.isFinishing());
        shadowOf(vali).receiveResult(pick.getIntent(), Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("张伟", text(vali, R.id.user_name));
        assertEquals("100200300", text(vali, R.id.user_card));
        click(vali, R.id.submit_button);
        MyCheckReportListActivity reports = open(vali, MyCheckReportListActivity.class);
        // Tapping before counting lets tap wait for the adapter, so the count of 2 is read only
        // after the rows have arrived.
        tap(reports, R.id.comlist, 0);
        assertEquals(2, ((AdapterView<?>) reports.findViewById(R.id.comlist)).getCount());
        MyCheckReportItemActivity item = open(reports, MyCheckReportItemActivity.class);
        // The report item loads the report's page by its id, and the screen sets a session cookie
        // for that URL, which fetch sends back.
        String report = UrlConfig.getHospitalServerUrl(context) + "/reports/5001.html";
        assertEquals(report, url(item, R.id.report_webview));
        assertTrue(CookieManager.getInstance().getCookie(report).startsWith("sid="));
        assertTrue(fetch(report, null).matches("(?s).*血常规.*张伟.*检验科.*2025-01-03 15:00.*血红蛋白</td><td>142.*"));
        tap(reports, R.id.comlist, 1);
        String liver = fetch(url(open(reports, MyCheckReportItemActivity.class), R.id.report_webview), null);
        assertTrue(liver.matches("(?s).*肝功能.*2025-01-04 10:00.*总胆红素</td><td>14.2.*"));
        // The second row's page must not contain the first report's items, which shows that each
        // row loads its own report.
        assertFalse(liver.contains("血红蛋白"));
    }

    @Test
    public void reportCardRules() { // job 14: sign-in, empty fields, unknown card, last patient refilled
        // Not signed in here, so tapping the name field leads to sign-in instead of the picker.
        ReportValiCardActivity vali = reportCard();
        click(vali, R.id.user_name);
        assertEquals(SigninActivity.class.getName(), next(vali).getComponent().getClassName());
        // Both fields empty gives the empty-fields toast, and a blank card number alone gives a
        // second toast, so the count reaches 2.
        click(vali, R.id.submit_button);
        assertEquals("相关信息不能为空！", ShadowToast.getTextOfLatestToast());
        fill(vali, "张伟", "");
        click(vali, R.id.submit_button);
        assertEquals(2, ShadowToast.shownToastCount());
        // An unknown card still opens the report list, which then shows its no-data image.
        fill(vali, "张伟", "999");
        click(vali, R.id.submit_button);
        MyCheckReportListActivity reports = open(vali, MyCheckReportListActivity.class);
        assertEquals(View.VISIBLE, reports.findViewById(R.id.img_no_data).getVisibility());
        // A newly built card screen must come back filled with the card number submitted last.
        assertEquals("999", text(reportCard(), R.id.user_card));
    }

    @Test
    public void feesTileQueriesOutpatientAndInpatientFees() throws Exception { // job 16
        FreeEnterActivity enter = tile(R.id.mui_module_searchfree, FreeEnterActivity.class);
        click(enter, R.id.free_door_rela);
        FreeValiCardActivity outpatient = open(enter, FreeValiCardActivity.class);
        assertEquals("门诊费用", title(outpatient));
        fill(outpatient, "张伟", "100200300");
        click(outpatient, R.id.submit_button);
        FreeListActivity fees = open(outpatient, FreeListActivity.class);
        tap(fees, R.id.comlist, 0);
        // All fee detail pages share this URL; t is 0 on the outpatient path and 1 on the
        // inpatient path, c is the listed or entered number, and n is the name.
        String page = UrlConfig.getHospitalServerUrl(context) + "/fees/hospitals/1001/patient/fees/content.html/?t=";
        assertEquals(page + "0&c=CF250103001&n=张伟", url(open(fees, FreeDetailActivity.class), R.id.fee_webview));
        assertTrue(fetch(page + "0&c=CF250103001&n=张伟", null).matches("(?s).*CF250103001.*硝苯地平控释片</td><td>161.50.*186.50.*"));
        tap(fees, R.id.comlist, 1);
        String second = fetch(url(open(fees, FreeDetailActivity.class), R.id.fee_webview), null);
        assertTrue(second.matches("(?s).*CF250103002.*肝功能检查</td><td>70.00.*95.00.*"));
        assertFalse(second.contains("硝苯地平"));
        // The inpatient path goes straight from the card form to the detail page, with no list in
        // between.
        click(enter, R.id.free_in_hospital_rela);
        FreeValiCardActivity inpatient = open(enter, FreeValiCardActivity.class);
        click(inpatient, R.id.submit_button);
        assertEquals("相关信息不能为空！", ShadowToast.getTextOfLatestToast());
        fill(inpatient, "李秀英", "ZY2024001");
        click(inpatient, R.id.submit_button);
        assertEquals(page + "1&c=ZY2024001&n=李秀英", url(open(inpatient, FreeDetailActivity.class), R.id.fee_webview));
        assertTrue(fetch(page + "1&c=ZY2024001&n=李秀英", null).matches("(?s).*李秀英.*心血管内科.*2024-12-20.*2024-12-28.*8.*8650.00.*"));
        // The same number paired with another name finds nothing, so the page depends on name and
        // number together.
        assertTrue(fetch(page + "1&c=ZY2024001&n=张伟", null).contains("没有找到"));
    }

    @Test
    public void encyclopediaTileShowsArticles() { // job 17
        KnowledgeMainActivity knowledge = tile(R.id.mui_module_healthpedia, KnowledgeMainActivity.class);
        assertEquals("健康百科", title(knowledge));
        assertTrue(text(knowledge, R.id.plain_text).contains("高血压患者的日常饮食"));
    }

    @Test
    public void surveyTileNeedsSigninAndListsPatientsWithCard() throws Exception { // job 18
        // While not signed in, the survey tile leads to the sign-in screen.
        tile(R.id.mui_module_manyidu, SigninActivity.class);
        signIn();
        // Sends request type 1041 with a name entity through the app's own request path;
        // afterwards the patient list holds two rows.
        JSONObject add = new JSONObject("{\"request_type\":1041,\"request_entity\":{\"name\":\"王芳\"}}");
        final boolean[] added = {false};
        CloudUtils.sendRequests(context, false, add, new JsonResultHandler() {
            @Override
            protected void onSuccess(int statusCode, JSONObject json) {
                added[0] = true;
            }

            @Override
            protected void onFailure(int statusCode, JSONObject json) {
            }
        });
        waitFor(() -> added[0]);
        PatientListToSatisfactionActivity patients = tile(R.id.mui_module_manyidu, PatientListToSatisfactionActivity.class);
        // The tap waits for the adapter, so the count read below already includes both patients.
        tap(patients, R.id.patient_name_list, 1);
        assertEquals(2, ((AdapterView<?>) patients.findViewById(R.id.patient_name_list)).getCount());
        SatisfactionActivity survey = open(patients, SatisfactionActivity.class);
        String page = url(survey, R.id.report_webview);
        // The survey URL carries u and p parameters: row 1 gives p2 and row 0 gives p1.
        assertTrue(page.matches(UrlConfig.getHospitalServerUrl(context) + "/survey/hospitals/1001/templates/\\w+/content.html\\?u=u1&p=p2"));
        assertTrue(fetch(page, null).contains("<form"));
        // The answers are URL-encoded into a form body, with q0 to q2 matching the three
        // questions.
        String answers = "q0=" + URLEncoder.encode("满意", "UTF-8") + "&q1=" + URLEncoder.encode("一般", "UTF-8")
                + "&q2=" + URLEncoder.encode("不满意", "UTF-8");
        fetch(page, answers);
        assertTrue(fetch(page, null).matches("(?s).*已提交.*护士的服务是否满意？：一般.*就诊环境是否满意？：不满意.*"));
        tap(patients, R.id.patient_name_list, 0);
        String other = url(open(patients, SatisfactionActivity.class), R.id.report_webview);
        assertTrue(other.endsWith("p=p1"));
        // The other patient's page still shows the empty form, so submitted answers are kept per
        // patient.
        assertTrue(fetch(other, null).contains("<form"));
    }

    /** Fetches a page that a screen's WebView loads, with the cookie the screen set; posts the form when given. */
    private static String fetch(String url, String form) throws Exception {
        // URI.toASCIIString percent-encodes the non-ASCII names in the query, so the request line
        // is plain ASCII.
        HttpURLConnection connection = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
        // Sends the cookie the screen stored in CookieManager, so the server answers as it would
        // for the WebView's session.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            // setDoOutput turns the request into a POST that carries the form as its body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the app, clicks the tile and builds the screen it opens. */
    private <T extends Activity> T tile(int id, Class<T> cls) {
        // A new launcher on every call, so each tile click starts from the home screen.
        MainUIActivity main = Robolectric.buildActivity(MainUIActivity.class).setup().get();
        click(main, id);
        return open(main, cls);
    }

    /** Taps a row of a list or grid once its rows are there. */
    private static void tap(Activity activity, int id, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
        // Rows arrive from the server asynchronously; clicking before the adapter is set would hit
        // an empty list.
        waitFor(() -> list.getAdapter() != null);
        // A null view is enough, since performItemClick only hands the position and id to the item
        // listener.
        list.performItemClick(null, position, position);
    }

    private ReportValiCardActivity reportCard() {
        // Building the card screen directly with reportType 1 skips both the launcher and the
        // entry screen.
        Intent intent = new Intent(context, ReportValiCardActivity.class).putExtra("data", "{\"reportType\":1}");
        return Robolectric.buildActivity(ReportValiCardActivity.class, intent).setup().get();
    }

    private static void fill(Activity activity, String name, String card) {
        ((TextView) activity.findViewById(R.id.user_name)).setText(name);
        ((TextView) activity.findViewById(R.id.user_card)).setText(card);
    }

    private static String url(Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    /** Overrides a version parameter of the build's settings. */
    private void setting(String name, int value) {
        // commit writes at once, so the app's next read of this preference sees the new value.
        context.getSharedPreferences("version_params", Context.MODE_PRIVATE).edit().putInt(name, value).commit();
    }

    private static int star(Activity activity) {
        ImageView image = (ImageView) activity.findViewById(R.id.doc_detail_care_image);
        // Robolectric records which resource a bitmap was decoded from, so the star is compared by
        // resource id.
        return shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId();
    }
}
