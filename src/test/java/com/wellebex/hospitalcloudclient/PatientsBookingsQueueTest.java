package com.wellebex.hospitalcloudclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.wellebex.hospitalcloudclient.xtsdermyy.R;
import com.wellebex.lib.activity.cellsystem.CellSystemEnterValiCardActivity;
import com.wellebex.lib.activity.cellsystem.MakeCellRemindActivity;
import com.wellebex.lib.activity.cellsystem.MyCellListActivity;
import com.wellebex.lib.activity.diagnose.NewPatientListToMyActivity;
import com.wellebex.lib.activity.diagnose.PatientDescActivity;
import com.wellebex.lib.activity.gh.DepartmentRegisterActivity2;
import com.wellebex.lib.activity.gh.RegResActivity;
import com.wellebex.lib.activity.gh.RegisterDetailActivity2;
import com.wellebex.lib.activity.gh.RegisterListActivity;
import com.wellebex.lib.activity.gh.RegisterPaySuccessActivity;
import com.wellebex.lib.activity.patient.AddPatientActivity;
import com.wellebex.lib.activity.patient.PatientDetailActivity;
import com.wellebex.lib.activity.patient.PatientListToMyActivity;
import com.wellebex.medclientengine.object.PatientData;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PatientsBookingsQueueTest extends AppTestBase {

    private static final String BOOKING = "{\"id\":\"r1\",\"password\":\"GH20250106003\",\"hospName\":\"东湖市第二人民医院\","
            + "\"depName\":\"心血管内科\",\"name\":\"张伟\",\"date\":\"2025-01-06\",\"day\":\"星期一\",\"shift\":1,\"index\":3,"
            + "\"status\":1,\"hid\":\"1001\"}";

    @Test
    public void patientsAddEditAndDelete() {
        signIn();
        PatientListToMyActivity list = start(PatientListToMyActivity.class, "添加", null);
        ListView rows = loaded(list);
        assertEquals("张伟就诊卡：100200300|李秀英住院号：ZY2024001|", rows(rows));
        click(list, R.id.uikit_title_right);
        AddPatientActivity add = open(list, AddPatientActivity.class);
        click(add, R.id.uikit_title_right);
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        fill(add, R.id.p_name, "王芳", R.id.p_phone, "13700000002", R.id.p_id, "33010219900101X", R.id.p_card, "300400500");
        click(add, R.id.uikit_title_right);
        assertEquals("身份证号格式错误", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        fill(add, R.id.p_id, "330102199001011234");
        click(add, R.id.uikit_title_right);
        back(list, add);
        assertEquals(1, ((PatientData) shadowOf(add).getResultIntent().getSerializableExtra("data")).toJson().optInt("sex"));
        assertEquals("张伟就诊卡：100200300|李秀英住院号：ZY2024001|王芳就诊卡：300400500|", rows(rows));

        rows.performItemClick(null, 2, 2);
        PatientDetailActivity detail = open(list, PatientDetailActivity.class);
        assertEquals("330102199001011234", text(detail.findViewById(R.id.p_id)));
        fill(detail, R.id.p_card, "300400999");
        click(detail, R.id.uikit_title_right);
        back(list, detail);
        assertEquals("张伟就诊卡：100200300|李秀英住院号：ZY2024001|王芳就诊卡：300400999|", rows(rows));

        rows.performItemClick(null, 0, 0);
        detail = open(list, PatientDetailActivity.class);
        click(detail, R.id.patient_del_button);
        confirm();
        back(list, detail);
        assertEquals("李秀英住院号：ZY2024001|王芳就诊卡：300400999|", rows(rows));
        longPress(rows, 1);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("李秀英住院号：ZY2024001|", rows(rows));
        // the server holds the same list
        assertEquals("李秀英住院号：ZY2024001|", rows(loaded(start(PatientListToMyActivity.class, "添加", null))));
    }

    /** 添加 on a list emptied by deletes (or none matching the filter) shows the new row, once. */
    @Test
    public void addingToEmptyAndFilteredListsShowsOneRow() throws Exception {
        signIn();
        PatientListToMyActivity list = start(PatientListToMyActivity.class, "添加", null);
        ListView rows = loaded(list);
        longPress(rows, 1);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        longPress(rows, 0);
        waitFor(() -> rows.getAdapter().getCount() == 0);
        addPatient(list, "王芳");
        assertEquals("王芳就诊卡：300400500|", rows(rows));

        NewPatientListToMyActivity chosen = start(NewPatientListToMyActivity.class, "添加", "{\"freeType\":2}");
        ListView chosenRows = loaded(chosen);
        assertEquals("", rows(chosenRows));
        addPatient(chosen, "赵军");
        assertEquals("赵军就诊卡：300400500|", rows(chosenRows));
        addPatient(chosen, "钱明");
        assertEquals("赵军就诊卡：300400500|钱明就诊卡：300400500|", rows(chosenRows));

        // the first load failed: 添加 still shows the row
        server.stop();
        server = null;
        NewPatientListToMyActivity unloaded = start(NewPatientListToMyActivity.class, "添加", null);
        waitFor(() -> ShadowToast.showedToast("网络请求失败"));
        startCloud();
        signIn();
        addPatient(unloaded, "孙丽");
        assertEquals("孙丽就诊卡：300400500|", rows(unloaded.findViewById(R.id.patient_name_list)));
    }

    @Test
    public void selfDescriptionSubmitThenUpdate() {
        signIn();
        String dep = "\"depEntity\":{\"id\":\"101\",\"name\":\"心血管内科\",\"hid\":\"1001\"}";
        ListView byReport = loaded(start(NewPatientListToMyActivity.class, "添加", "{\"reportType\":1,\"type\":1," + dep + "}"));
        assertEquals("李秀英住院号：ZY2024001|", rows(byReport));
        NewPatientListToMyActivity list = start(NewPatientListToMyActivity.class, "添加", "{\"freeType\":3," + dep + "}");
        ListView rows = loaded(list);
        assertEquals("张伟就诊卡：100200300|", rows(rows));

        rows.performItemClick(null, 0, 0);
        PatientDescActivity desc = open(list, PatientDescActivity.class);
        settle();
        assertEquals("", text(desc.findViewById(R.id.et_now_sickness)));
        fill(desc, R.id.et_now_sickness, "胸闷", R.id.et_allergy, "青霉素", R.id.et_symptom, "心悸", R.id.et_morbidity_time, "三天");
        click(desc, R.id.btn_submit_desc);
        DepartmentRegisterActivity2 reg = open(desc, DepartmentRegisterActivity2.class);
        assertTrue(text(reg.findViewById(R.id.plain_text)).contains("心血管内科"));

        rows.performItemClick(null, 0, 0);
        desc = open(list, PatientDescActivity.class);
        settle();
        assertEquals("青霉素", text(desc.findViewById(R.id.et_allergy)));
        fill(desc, R.id.et_symptom, "心悸加重");
        click(desc, R.id.btn_submit_desc);
        open(desc, DepartmentRegisterActivity2.class);

        longPress(rows, 0);
        waitFor(() -> rows.getAdapter().getCount() == 0);
    }

    @Test
    public void bookingsListOpenAndCancel() {
        signIn();
        ActivityController<RegisterListActivity> controller = Robolectric.buildActivity(RegisterListActivity.class,
                intent(RegisterListActivity.class, null, null)).setup();
        RegisterListActivity list = controller.get();
        ListView rows = list.findViewById(R.id.reg_list_listview);
        waitFor(() -> rows.getAdapter() != null);
        assertEquals("预约凭证：GH20250106003就诊时间：2025-01-06 星期一 上午|预约凭证：GH20250109011就诊时间：2025-01-09 星期四 上午|",
                rows(rows));

        rows.performItemClick(null, 0, 0);
        RegisterDetailActivity2 detail = open(list, RegisterDetailActivity2.class);
        assertEquals("GH20250106003", text(detail.findViewById(R.id.reg_detail_credence)));
        assertEquals("取消预约", text(detail.findViewById(R.id.uikit_title_right)));
        assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.reg_detail_qr_image)).getDrawable()).getBitmap());
        click(detail, R.id.uikit_title_right);
        waitFor(detail::isFinishing);
        assertEquals("取消预约成功！", ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        waitFor(() -> rows.getAdapter().getCount() == 1);
        longPress(rows, 0);
        waitFor(() -> rows.getAdapter().getCount() == 0);
        controller.pause().resume();
        waitFor(() -> list.findViewById(R.id.reg_img_no_data).getVisibility() == View.VISIBLE);
        server.reset();
        controller.pause().resume();
        waitFor(() -> rows.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.reg_img_no_data).getVisibility());
        assertEquals(2, rows.getAdapter().getCount());
    }

    @Test
    public void registrationResultAndPaySuccess() {
        signIn();
        RegResActivity res = start(RegResActivity.class, null, BOOKING);
        click(res, R.id.btn_reg_detail);
        assertTrue(res.isFinishing());
        RegisterDetailActivity2 detail = open(res, RegisterDetailActivity2.class);
        assertEquals("预约详情", text(detail.findViewById(R.id.uikit_title_text)));
        click(detail, R.id.uikit_title_right);
        waitFor(detail::isFinishing);
        assertEquals(MainUIActivity.class.getName(), next(detail).getComponent().getClassName());

        res = start(RegResActivity.class, null, BOOKING);
        click(res, R.id.btn_go_main);
        Intent main = next(res);
        assertEquals(MainUIActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        RegisterPaySuccessActivity pay = start(RegisterPaySuccessActivity.class, null, null);
        click(pay, R.id.zhifu_success_tip_close);
        assertEquals(View.GONE, pay.findViewById(R.id.tip_layout_close).getVisibility());
    }

    @Test
    public void queueCallsAndReminder() {
        CellSystemEnterValiCardActivity enter = start(CellSystemEnterValiCardActivity.class, null, null);
        fill(enter, R.id.user_name, "张伟");
        click(enter, R.id.submit_button);
        settle();
        assertNull(next(enter));
        fill(enter, R.id.user_card, "100200300");
        click(enter, R.id.submit_button);
        MyCellListActivity cells = open(enter, MyCellListActivity.class);
        ListView rows = cells.findViewById(R.id.comlist);
        String shown = rows(rows);
        assertTrue(shown, shown.matches("心血管内科候诊中我的号：15号当前：孙丽9号提醒：第3号再过6号提醒.*\\|检验科.*第0号未开启提醒.*\\|"));

        rows.performItemClick(null, 1, 1);
        waitFor(() -> next(cells) != null);
        ActivityController<MakeCellRemindActivity> remindScreen =
                Robolectric.buildActivity(MakeCellRemindActivity.class, shadowOf(cells).getNextStartedActivity()).setup();
        MakeCellRemindActivity remind = remindScreen.get();
        NumberPicker wheel = remind.findViewById(R.id.counts);
        assertEquals(1, wheel.getMinValue());
        assertEquals(100, wheel.getMaxValue());
        click(remind, R.id.vibration);
        assertArrayEquals(new long[] {100, 400, 100, 400}, shadowOf(remind.getSystemService(Vibrator.class)).getPattern());

        DataSource ringtone = DataSource.toDataSource(remind, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        ShadowMediaPlayer.addMediaInfo(ringtone, new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = {null};
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        click(remind, R.id.listen);
        waitFor(() -> player[0] != null);
        assertEquals(ringtone, shadowOf(player[0]).getDataSource());
        assertTrue(player[0].isPlaying());
        MediaPlayer first = player[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(first.isPlaying());
        click(remind, R.id.listen);
        waitFor(() -> player[0] != first);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        remindScreen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    private Intent intent(Class<?> cls, String right, String data) {
        return new Intent(context, cls).putExtra("module", 0).putExtra("title", "标题").putExtra("leftText", "返回")
                .putExtra("rightText", right).putExtra("data", data);
    }

    private <T extends Activity> T start(Class<T> cls, String right, String data) {
        return Robolectric.buildActivity(cls, intent(cls, right, data)).setup().get();
    }

    /** The patient list once 1029 has answered. */
    /** Rows reuse views: the visit-card row drawn in the deleted inpatient row's view reads 就诊卡：. */
    @Test
    public void reusedRowAfterInpatientDeleteShowsVisitCardLabel() {
        signIn();
        PatientListToMyActivity list = start(PatientListToMyActivity.class, "添加", null);
        ListView rows = loaded(list);
        addPatient(list, "王芳");
        View inpatientRow = rows.getAdapter().getView(1, null, rows);
        assertEquals("李秀英住院号：ZY2024001", texts(inpatientRow));
        longPress(rows, 1);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        assertEquals("王芳就诊卡：300400500", texts(rows.getAdapter().getView(1, inpatientRow, rows)));
    }

    private static ListView loaded(Activity list) {
        ListView rows = list.findViewById(R.id.patient_name_list);
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    private static void addPatient(Activity list, String name) {
        click(list, R.id.uikit_title_right);
        AddPatientActivity add = open(list, AddPatientActivity.class);
        fill(add, R.id.p_name, name, R.id.p_phone, "13700000002", R.id.p_id, "330102900101122", R.id.p_card, "300400500");
        click(add, R.id.uikit_title_right);
        back(list, add);
    }

    /** Waits for the callee to finish and hands its result to the caller. */
    private static void back(Activity caller, Activity callee) {
        waitFor(callee::isFinishing);
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static void longPress(ListView rows, int position) {
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
        confirm();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Waits until the last request's progress dialog is gone. */
    private static void settle() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void fill(Activity activity, Object... idText) {
        for (int i = 0; i < idText.length; i += 2) {
            ((TextView) activity.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Each row's texts, rows ended by '|'. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list))).append('|');
        }
        return out.toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
