/*
 * Robolectric tests that start a local node stub server, sign in a stub user, launch MainActivity
 * and drive the task list and detail screens. Helpers wait on the main looper until an expected
 * state appears. Rows are compared as one line of their TextView texts. The server is started and
 * PreventQuickClick is reset before each test, and the server is stopped after.
 */
package com.rallerex.witkeyhelp.view.impl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rallerex.witkeyhelp.R;
import com.rallerex.witkeyhelp.bean.User;
import com.rallerex.witkeyhelp.util.*;
import com.rallerex.witkeyhelp.view.impl.*;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class TaskEvaluatFragmentTest {

    private Process server;
    private RecyclerView list;
    private SmartRefreshLayout refreshLayout;
    private Intent opened;

    /** The README's start example: prints the rows shown. */
    @RunWith(RobolectricTestRunner.class)
    public static class StartExample {
        @Test
        public void start() throws Exception {
            ViewGroup list = launch(System.getProperty("phone"), Integer.getInteger("type"), Integer.getInteger("display", 1));
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println(rowText(list, i));
            }
        }
    }

    /** Stands in for sign-in with the user of stubs/data.json that has the phone, and starts the launcher. */
    private static RecyclerView launch(String phone, int type, int display) throws Exception {
        // Every stub user whose phone matches is stored, so with duplicates the last match wins.
        // With no match nothing is written.
        for (JsonElement user : JsonParser.parseReader(new FileReader("stubs/data.json")).getAsJsonObject().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                SpUtils.putObject(RuntimeEnvironment.getApplication(), "LOGIN", JsonUtils.getBeanFromJson(user.toString(), User.class));
            }
        }
        Intent intent = new Intent().putExtra("phone", phone).putExtra("type", type).putExtra("display", display);
        RecyclerView list = Robolectric.buildActivity(MainActivity.class, intent).setup().get().findViewById(R.id.pullLoadMoreRecyclerView);
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 250 times, sleeping 20 ms and idling the main looper 20 ms between checks,
        // so it gives up after about 5 s without failing. The final 1 s idle lets posted callbacks
        // finish, and callers assert afterwards.
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, MILLISECONDS);
        }
        ShadowLooper.idleMainLooper(1, SECONDS);
    }

    private static String rowText(ViewGroup list, int position) {
        ViewGroup row = (ViewGroup) list.getChildAt(position);
        String text = "";
        for (int i = 0; i < row.getChildCount(); i++) {
            // Assumes every child of a row is a TextView.
            text += " " + ((TextView) row.getChildAt(i)).getText();
        }
        // Drops the leading space added before the first text, so the result needs at least one
        // child.
        return text.substring(1);
    }

    @Before
    public void setUp() throws Exception {
        server = new ProcessBuilder("node", "stubs/server.js").start();
        // Blocks until the stub server writes its first byte, taken as the sign that it is
        // listening.
        server.getInputStream().read();
        Field lastClickTime = PreventQuickClick.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        // Clears the static tap timestamp so a tap from an earlier test cannot make the first tap
        // here look like a double tap.
        lastClickTime.setLong(null, 0);
    }

    @After
    public void tearDown() throws Exception {
        server.destroyForcibly().waitFor();
    }

    private void start(int type, int display) throws Exception {
        list = launch("138", type, display);
        refreshLayout = (SmartRefreshLayout) list.getParent();
    }

    private void expect(int rows, String first) throws Exception {
        // A null first checks only the row count.
        waitFor(() -> list.getAdapter().getItemCount() == rows && (first == null || rowText(list, 0).equals(first)));
        assertEquals(rows, list.getAdapter().getItemCount());
        assertEquals(first, first == null ? null : rowText(list, 0));
    }

    @Test
    public void listsEachTypeRefreshesAndLoadsMore() throws Exception {
        start(1, 0);
        // Phone "138" with type 1 and display 0 should show 10 rows. The next lines expect no
        // dialog, and a refresh request that does not start.
        expect(10, "搬家 公开 ☆ 1 分享 3 评论 1");
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(refreshLayout.autoRefresh());
        start(1, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        refreshLayout.autoLoadMore();
        // The first load more adds 2 rows. The second finds nothing more, after which autoLoadMore
        // reports it cannot load.
        expect(12, null);
        refreshLayout.autoLoadMore();
        waitFor(() -> true);
        assertFalse(refreshLayout.autoLoadMore());
        refreshLayout.autoRefresh();
        expect(10, "搬家 公开 ☆ 1 分享 3 评论 1");
        start(2, 1);
        expect(3, "搬家 公开 ☆ 1 分享 3 评论 1");
        start(3, 1);
        expect(1, "修电脑 公开 ★ 1 分享 0 评论 0");
    }

    private void tap(int id) {
        list.getChildAt(0).findViewById(id).performClick();
    }

    @Test
    public void togglesRowAfterServerAgreesAndKeepsListOnFailure() throws Exception {
        start(1, 1);
        tap(R.id.tv_hide);
        expect(10, "搬家 私密 ☆ 1 分享 3 评论 1");
        assertEquals("设为私密成功", getTextOfLatestToast());
        tap(R.id.tv_collection);
        expect(10, "搬家 私密 ★ 2 分享 3 评论 1");
        start(1, 1);
        expect(10, "搬家 私密 ★ 2 分享 3 评论 1");
        tap(R.id.tv_collection);
        expect(10, "搬家 私密 ☆ 1 分享 3 评论 1");
        // Stopping the server mid-test makes the next load more fail. The checks expect an error
        // toast, loading stopped and the 10 rows kept. setUp then restarts the server so loading
        // works again.
        tearDown();
        refreshLayout.autoLoadMore();
        waitFor(() -> "新增关注失败".equals(getTextOfLatestToast()));
        assertEquals("新增关注失败", getTextOfLatestToast());
        assertFalse(refreshLayout.isLoading());
        assertEquals(10, list.getAdapter().getItemCount());
        setUp();
        refreshLayout.autoLoadMore();
        expect(12, null);
    }

    /** Taps the row twice, fast: one detail screen starts. */
    private void open(int position) {
        list.getChildAt(position).performClick();
        list.getChildAt(position).performClick();
        Activity activity = (Activity) list.getContext();
        opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The second fast tap must not queue another start.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    private Activity detail() throws Exception {
        Activity screen = Robolectric.buildActivity(MissionDetailActivity.class, opened).setup().get();
        // Either the load failed and the screen is finishing, or show ran and set result 1314.
        waitFor(() -> screen.isFinishing() || shadowOf(screen).getResultCode() == 1314);
        return screen;
    }

    private void back(Activity screen) {
        // Hands the detail screen's result code and intent to the list activity as if the user had
        // come back.
        shadowOf((Activity) list.getContext()).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private Activity delete(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_delete).performClick();
        waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void detailScreenChangesComeBackToList() throws Exception {
        start(1, 1);
        open(0);
        assertEquals(1, opened.getIntExtra("EXTRA_BUSINESS_ID", 0));
        assertEquals(2, opened.getIntExtra("TASKDETAILS", 0));
        assertEquals(101, opened.getIntExtra("ORDERID", 0));
        Activity screen = detail();
        screen.findViewById(R.id.tv_collection).performClick();
        waitFor(() -> ((TextView) screen.findViewById(R.id.tv_collection)).getText().charAt(0) == '★');
        back(screen);
        // The collection made on the detail screen must appear in the list row without a reload.
        expect(10, "搬家 公开 ★ 2 分享 3 评论 1");
        refreshLayout.autoLoadMore();
        expect(12, null);
        open(0);
        // Changing the passed order state makes show add the refresh flag. The list is then
        // expected back at its first 10 rows after having 12.
        opened.putExtra("TASKDETAILS", 1);
        back(detail());
        expect(10, "搬家 公开 ★ 2 分享 3 评论 1");
        open(0);
        back(delete(detail()));
        expect(9, "取快递 公开 ☆ 0 分享 0 评论 0");
        open(0);
        assertEquals(2, opened.getIntExtra("EXTRA_BUSINESS_ID", 0));
        // Deletes the second task without reporting back. Opening the same intent again then fails
        // to load, finishes with result 10086, and that result is expected to bring the list back
        // to 10 rows with another task first.
        delete(detail());
        back(detail());
        expect(10, "遛狗 私密 ☆ 0 分享 0 评论 0");
    }
}
