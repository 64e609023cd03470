/*
 * Checks leave requests, punch records and absence counts by logging in as a parent, a teacher or
 * the principal. Each test seeds records with addToStore, opens the screens directly and reads
 * records back from server.store. The stored and field helpers take the store lock for each read,
 * and row waits until a list shows a text before returning its row. As the asserts show, leaveType
 * '0' appears as 病假 and '1' as 事假, and stage '0' is pending, '1' approved and '2' cancelled.
 */
package com.bm.szs.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.ServerTestBase;
import com.bm.canledar.DateEntity;
import com.bm.entity.KidEntity;
import com.bm.shizishu.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import szs.server.Store;

/** Leave, attendance and food statistics for parents, teachers and the principal. */
public class AttendanceTest extends ServerTestBase {
    /**
     * TODAY is in ISO yyyy-MM-dd form, so substring(8) is the zero-padded day; DAY is the unpadded
     * day as the date picker shows it, e.g. "5" rather than "05".
     */
    static final String TODAY = LocalDate.now().toString(), DAY = "" + LocalDate.now().getDayOfMonth();

    /**
     * Returns the first record of the kind whose field, as text, equals value, or null when none
     * matches; the search runs under the store lock.
     */
    private JsonObject stored(String kind, String field, String value) {
        synchronized (server.store) {
            return server.store.where(kind, x -> value.equals(Store.s(x, field))).stream().findFirst().orElse(null);
        }
    }

    /**
     * Takes the same lock for a single field read, as every other store access here does.
     */
    private String field(JsonObject o, String f) {
        synchronized (server.store) {
            return Store.s(o, f);
        }
    }

    /** The shown list row that contains this text. */
    private static View row(ListView lv, String text) {
        // Each pass creates the list's rows with populateItems and checks them for the text; the
        // loop below then returns the first matching child, relying on the wait having found one.
        waitFor(() -> {
            shadowOf(lv).populateItems();
            for (int i = 0; i < lv.getChildCount(); i++) if (withText(lv.getChildAt(i), text) != null) return true;
            return false;
        });
        for (int i = 0; ; i++) if (withText(lv.getChildAt(i), text) != null) return lv.getChildAt(i);
    }

    /**
     * Clicks the view showing this text in the latest dialog: a day number, the "<" month arrow or
     * a menu entry.
     */
    private static void pickInLatestDialog(String day) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), day).performClick();
    }

    @Test
    public void parentSeesTheMonthsAttendanceAndAsksForLeave() {
        loginAs("13800000003");
        chooseChild("c1");
        // Today's attendance record should tag today's cell; cells from neighbouring months share
        // day numbers, so only cells with isSelfMonthDate are checked.
        addToStore("attendance", "{childId:'c1',date:'" + TODAY + "'}");
        ParentSafeTravelAc ac = Robolectric.buildActivity(ParentSafeTravelAc.class).setup().get();
        GridView grid = ac.findViewById(R.id.calendar_gridview);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DateEntity d = (DateEntity) grid.getAdapter().getItem(i);
            if (d.isSelfMonthDate && d.day == LocalDate.now().getDayOfMonth()) assertEquals("1", d.istag);
        }
        // Only the end date is picked; the begin date keeps the screen's preset, and the stored
        // record has today for both.
        ac.findViewById(R.id.tv_end).performClick();
        pickInLatestDialog(DAY);
        ((EditText) ac.findViewById(R.id.et_content)).setText("看牙医");
        ac.findViewById(R.id.tv_confirm).performClick();
        alert("提交成功,等待老师审批");
        JsonObject leave = stored("leave", "leaveReason", "看牙医");
        // Without a tap on ll_ill, the request is stored with leaveType '1' and with stage '0'
        // until a teacher acts.
        assertEquals("c1 1 0 " + TODAY + " " + TODAY, field(leave, "childId") + " " + field(leave, "leaveType") + " " + field(leave, "stage")
                + " " + field(leave, "beginDate") + " " + field(leave, "endDate"));
    }

    @Test
    public void leaveBeforeTodayOrWithoutReasonIsRefused() {
        loginAs("13800000003");
        chooseChild("c1");
        ParentSafeTravelAc ac = Robolectric.buildActivity(ParentSafeTravelAc.class).setup().get();
        // An empty reason is refused before the dates are looked at.
        ac.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请假理由为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ac.findViewById(R.id.et_content)).setText("补假");
        ac.findViewById(R.id.tv_start).performClick();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // When yesterday falls in the previous month, the picker must first move back with "<".
        if (yesterday.getMonthValue() != LocalDate.now().getMonthValue()) pickInLatestDialog("<");
        pickInLatestDialog("" + yesterday.getDayOfMonth());
        ac.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请假开始时间小于当前时间", ShadowToast.getTextOfLatestToast());
        // A refused request writes no record.
        assertNull(stored("leave", "leaveReason", "补假"));
    }

    @Test
    public void parentReadsTheDaysPunchTimes() {
        loginAs("13800000003");
        chooseChild("c1");
        // An empty endDate is shown as 未打卡.
        addToStore("attendance", "{childId:'c1',date:'" + TODAY + "',beginDate:'08:05',endDate:''}");
        KaoQinjiluAc ac = Robolectric.buildActivity(KaoQinjiluAc.class).setup().get();
        waitFor(() -> "08:05".equals(((TextView) ac.findViewById(R.id.tv_begin)).getText().toString()));
        assertEquals("未打卡", ((TextView) ac.findViewById(R.id.tv_end)).getText().toString());
    }

    @Test
    public void parentCancelsAnUpcomingLeaveButNotAPastOne() {
        loginAs("13800000003");
        chooseChild("c1");
        // A leave that began three days ago cannot be cancelled; record lv2 is asserted as the one
        // cancelled through the 回老家 row, and it ends with stage '2'.
        addToStore("leave", "{childId:'c1',beginDate:'" + LocalDate.now().minusDays(3) + "',endDate:'',leaveType:'1',leaveReason:'旧假',stage:'1'}");
        ParentSafeTravelAc safe = Robolectric.buildActivity(ParentSafeTravelAc.class).setup().get();
        safe.findViewById(R.id.tv_historyLeave).performClick();
        ParentHistoryLeaveAc ac = Robolectric.buildActivity(ParentHistoryLeaveAc.class, nextStarted()).setup().get();
        ListView lv = ac.findViewById(R.id.lv_historyLeave);
        assertFalse(row(lv, "旧假").findViewById(R.id.cancel_leave).isClickable());
        row(lv, "回老家").findViewById(R.id.cancel_leave).performClick();
        waitFor(() -> withText(row(lv, "回老家"), "已撤销") != null);
        assertEquals("2", field(stored("leave", "id", "lv2"), "stage"));
    }

    @Test
    public void parentSeesLeaveDaysOfWeekMonthAndTermWithDetails() {
        loginAs("13800000003");
        chooseChild("c1");
        synchronized (server.store) {
            // All leave records are removed first, so the counts come only from the single sick
            // leave added next: 1 each for week, month and semester.
            server.store.remove("leave", x -> true);
        }
        addToStore("leave", "{childId:'c1',beginDate:'" + TODAY + "',endDate:'" + TODAY + "',leaveType:'0',leaveReason:'感冒',stage:'1'}");
        ParentLeaveStatisticsAc ac = Robolectric.buildActivity(ParentLeaveStatisticsAc.class).setup().get();
        waitFor(() -> "1".equals(((TextView) ac.findViewById(R.id.tv_semester)).getText().toString()));
        assertEquals("1 1", ((TextView) ac.findViewById(R.id.tv_week)).getText() + " " + ((TextView) ac.findViewById(R.id.tv_month)).getText());
        ac.findViewById(R.id.tv_weekName).performClick();
        ParentLeaveStatisticsDetailAc detail = Robolectric.buildActivity(ParentLeaveStatisticsDetailAc.class, nextStarted()).setup().get();
        // The week detail lists today's leave and ends with its type, 病假 for leaveType '0'.
        waitFor(() -> texts(detail).contains("本周请假明细 | 请假日期 | 申请时间 | 标记 | " + TODAY));
        assertTrue(texts(detail).endsWith("病假"));
    }

    @Test
    public void teacherPunchesInAndAsksLeaveForChildren() {
        loginAs("13800000002");
        TheacherParentSafeTravelAc ac = Robolectric.buildActivity(TheacherParentSafeTravelAc.class).setup().get();
        GridView gv = ac.findViewById(R.id.gv_person);
        // The teacher's class has two children; the grid can reload after each action, so later
        // waits check the count again.
        waitFor(() -> gv.getAdapter().getCount() == 2);
        assertEquals("2人", ((TextView) ac.findViewById(R.id.tv_number)).getText().toString());
        shadowOf(gv).performItemClick(1);
        // Item 1 gets a punch by the teacher, which stores an attendance record with reason 老师代打卡.
        pickInLatestDialog("代打卡");
        alert("确定要为此学生打卡么？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "代打卡提交成功".equals(ShadowToast.getTextOfLatestToast()) && gv.getAdapter().getCount() == 2);
        assertNotNull(stored("attendance", "reason", "老师代打卡"));
        shadowOf(gv).performItemClick(0);
        pickInLatestDialog("代请假");
        // For item 0, the leave alert's neutral button stores a leave for c1 with leaveType '0'
        // and stage '1'; that child's attendanceStage turns '2', while the punched child shows
        // '1'.
        alert("确定要为此学生请假么？").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> gv.getAdapter().getCount() == 2 && "2".equals(((KidEntity) gv.getAdapter().getItem(0)).attendanceStage));
        assertEquals("1", ((KidEntity) gv.getAdapter().getItem(1)).attendanceStage);
        JsonObject leave = stored("leave", "beginDate", TODAY);
        assertEquals("c1 0 1", field(leave, "childId") + " " + field(leave, "leaveType") + " " + field(leave, "stage"));
    }

    @Test
    public void teacherApprovesAPendingLeaveWithAReply() {
        loginAs("13800000002");
        TeacherPermitLeaveAc ac = Robolectric.buildActivity(TeacherPermitLeaveAc.class).setup().get();
        TextView total = ac.findViewById(R.id.tv_totle);
        // One pending leave counts as one unanswered message; a reply through the dialog's text
        // field and positive button brings the count to 0.
        waitFor(() -> "当前未回复信息1条".equals(total.getText().toString()));
        row(ac.findViewById(R.id.lv_TeacherPermitleave), "张小明").findViewById(R.id.tv_states).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) withClass(reply.getWindow().getDecorView(), EditText.class)).setText("同意");
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "当前未回复信息0条".equals(total.getText().toString()));
        JsonObject leave = stored("leave", "id", "lv2");
        // Approval stores stage '1' together with the reply text.
        assertEquals("1 同意", field(leave, "stage") + " " + field(leave, "leaveReply"));
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of c,
     * or null when there is none.
     */
    private static View withClass(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = withClass(((android.view.ViewGroup) v).getChildAt(i), c);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void teacherSeesTheClassCalendarAndWhoIsAbsentOnADay() {
        loginAs("13800000002");
        addToStore("leave", "{childId:'c2',beginDate:'" + TODAY + "',endDate:'" + TODAY + "',leaveType:'0',leaveReason:'咳嗽',stage:'1'}");
        TheacherParentSafeTravelAc safe = Robolectric.buildActivity(TheacherParentSafeTravelAc.class).setup().get();
        safe.findViewById(R.id.tv_Statistics).performClick();
        TeacherLeaveStatisticsAc1 ac = Robolectric.buildActivity(TeacherLeaveStatisticsAc1.class, nextStarted()).setup().get();
        // substring(8) of the ISO date gives the two-digit day that labels each row.
        String dd = TODAY.substring(8);
        View today = row(ac.findViewById(R.id.lv_leave), dd);
        // Today shows two absences: the added sick leave and one without a reason, as the detail
        // counts 1, 0 and 1 show.
        assertEquals("2", ((TextView) today.findViewById(R.id.tv_leave)).getText().toString());
        today.findViewById(R.id.tv_leave).performClick();
        LeaveDetailAc detail = Robolectric.buildActivity(LeaveDetailAc.class, nextStarted()).setup().get();
        waitFor(() -> "1".equals(((TextView) detail.findViewById(R.id.leave_ill)).getText().toString()));
        assertEquals("0 1", ((TextView) detail.findViewById(R.id.leave_things)).getText() + " " + ((TextView) detail.findViewById(R.id.leave_no_reason)).getText());
        // 刘小红's name can appear after the counts, so it gets its own wait.
        waitFor(() -> texts(detail).contains("刘小红"));
    }

    @Test
    public void foodStatisticsOpenTheDaysPresentAndOnLeave() {
        loginAs("13800000002");
        // c2 punched in and out today and c1 is on 事假; each row's counters open detail screens.
        addToStore("attendance", "{childId:'c2',date:'" + TODAY + "',beginDate:'07:58',endDate:'17:20'}");
        addToStore("leave", "{childId:'c1',beginDate:'" + TODAY + "',endDate:'" + TODAY + "',leaveType:'1',leaveReason:'事',stage:'1'}");
        FoodStatisticsAc ac = Robolectric.buildActivity(FoodStatisticsAc.class).setup().get();
        ListView lv = ac.findViewById(R.id.lv);
        row(lv, "刘小红").findViewById(R.id.tv_realCheckNum).performClick();
        Intent present = nextStarted();
        // The intent for present days carries the child id and the month as an unpadded number.
        assertEquals("c2 " + LocalDate.now().getMonthValue(), present.getStringExtra("childId") + " " + present.getStringExtra("month"));
        KaoQinDataAc days = Robolectric.buildActivity(KaoQinDataAc.class, present).setup().get();
        // Attendance rows show the date, then the begin and end times each joined to that date.
        waitFor(() -> texts(days).contains("刘小红出勤天数详情") && texts(days).contains(TODAY + " | " + TODAY + " 07:58 | " + TODAY + " 17:20"));
        row(lv, "张小明").findViewById(R.id.tv_count).performClick();
        LeaveDataAc leave = Robolectric.buildActivity(LeaveDataAc.class, nextStarted()).setup().get();
        // Leave rows show the date, the type 事假, the reason and 已批准 for stage '1'.
        waitFor(() -> texts(leave).contains("张小明请假详情") && texts(leave).contains(TODAY + " | 事假 | 事 | 已批准"));
    }

    @Test
    public void principalFiltersByGradeAndClassAndSeesWhoIsAbsent() {
        loginAs("13800000001");
        addToStore("leave", "{childId:'c3',beginDate:'" + TODAY + "',endDate:'" + TODAY + "',leaveType:'1',leaveReason:'事',stage:'1'}");
        PrincipalLeaveStatisticsAc1 ac = Robolectric.buildActivity(PrincipalLeaveStatisticsAc1.class).setup().get();
        TextView total = ac.findViewById(R.id.tt_total);
        int days = LocalDate.now().getDayOfMonth();
        // The school total starts at three times the day of month, e.g. 30 on the 10th; after 中班
        // is picked (item 3 in the grade popup), it drops to the day of month itself.
        waitFor(() -> ("" + 3 * days).equals(total.getText().toString()));
        ac.findViewById(R.id.ll_nj).performClick();
        ListView grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_qy);
        shadowOf(grades).performItemClick(3);
        waitFor(() -> ("" + days).equals(total.getText().toString()));
        assertEquals("中班", ((TextView) ac.findViewById(R.id.tv_nj)).getText().toString());
        ac.findViewById(R.id.ll_bj).performClick();
        ListView classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_qy);
        // The class popup's rows must be created before row 1, 中一班, can be read.
        shadowOf(classes).populateItems();
        assertEquals("中一班", ((TextView) classes.getChildAt(1).findViewById(R.id.tv_sx)).getText().toString());
        row(ac.findViewById(R.id.lv_leave), TODAY.substring(8)).findViewById(R.id.tv_leave).performClick();
        YuanzhangLeaveChildAc absent = Robolectric.buildActivity(YuanzhangLeaveChildAc.class, nextStarted()).setup().get();
        // Today's absence screen for 中一班 counts the seeded 事假 for c3 as its only absence.
        waitFor(() -> texts(absent).contains("中一班缺勤人数统计 | 病假： | 0 | 事假： | 1 | 无故： | 0"));
    }

    @Test
    public void parentPicksSickLeaveWithOneTap() {
        loginAs("13800000003");
        chooseChild("c1");
        ParentSafeTravelAc ac = Robolectric.buildActivity(ParentSafeTravelAc.class).setup().get();
        ((EditText) ac.findViewById(R.id.et_content)).setText("发烧");
        // ll_ill switches the leave type, so the stored leaveType is '0'.
        ac.findViewById(R.id.ll_ill).performClick();
        ac.findViewById(R.id.tv_confirm).performClick();
        alert("提交成功,等待老师审批");
        assertEquals("0", field(stored("leave", "leaveReason", "发烧"), "leaveType"));
    }

    @Test
    public void teacherTapsTheUnansweredCountAndSeesThePendingLeave() {
        loginAs("13800000002");
        TeacherPermitLeaveAc ac = Robolectric.buildActivity(TeacherPermitLeaveAc.class).setup().get();
        ListView lv = ac.findViewById(R.id.lv_TeacherPermitleave);
        // The count text gets its click listener only after loading, so the test waits for it
        // before tapping; the tap then lists the one pending leave, 张小明's.
        waitFor(() -> ac.findViewById(R.id.tv_totle).hasOnClickListeners());
        ac.findViewById(R.id.tv_totle).performClick();
        waitFor(() -> lv.getAdapter().getCount() == 1);
        row(lv, "张小明");
    }
}
