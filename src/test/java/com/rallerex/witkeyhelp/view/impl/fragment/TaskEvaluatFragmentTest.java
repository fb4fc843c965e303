package com.rallerex.witkeyhelp.view.impl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rallerex.witkeyhelp.R;
import com.rallerex.witkeyhelp.bean.User;
import com.rallerex.witkeyhelp.util.JsonUtils;
import com.rallerex.witkeyhelp.util.PventQuickClick;
import com.rallerex.witkeyhelp.util.SpUtils;
import com.rallerex.witkeyhelp.view.impl.MainActivity;
import com.rallerex.witkeyhelp.view.impl.MissionDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class TaskEvaluatFragmentTest {

    private final MockWebServer server = new MockWebServer();
    private FragmentActivity activity;
    private RecyclerView list;
    private SmartRefreshLayout refreshLayout;
    private Intent opened;

    /** The README's start example: prints the rows that the launcher shows for -Dphone and -Dtype. */
    @RunWith(RobolectricTestRunner.class)
    public static class StartExample {
        @Test
        public void start() throws Exception {
            signIn(System.getProperty("phone"));
            ViewGroup list = launch(System.getProperty("phone"), Integer.getInteger("type"), 1).findViewById(R.id.pullLoadMoreRecyclerView);
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println(rowText(list.getChildAt(i)));
            }
        }
    }

    /** Stands in for the sign-in screen: stores the data file's user with the phone under "LOGIN". */
    private static void signIn(String phone) throws Exception {
        for (JsonElement user : JsonParser.parseReader(new FileReader("stubs/data.json")).getAsJsonObject().getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("phone").getAsString().equals(phone)) {
                SpUtils.putObject(RuntimeEnvironment.getApplication(), "LOGIN", JsonUtils.getBeanFromJson(user.toString(), User.class));
            }
        }
    }

    private static FragmentActivity launch(String phone, int type, int display) throws Exception {
        Intent intent = new Intent().putExtra("phone", phone).putExtra("type", type).putExtra("display", display);
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> ((ViewGroup) activity.findViewById(R.id.pullLoadMoreRecyclerView)).getChildCount() > 0);
        return activity;
    }

    /** Runs the main looper until done, for five seconds at most, then one more second. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String rowText(View row) {
        String text = "";
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            text += " " + ((TextView) ((ViewGroup) row).getChildAt(i)).getText();
        }
        return text.substring(1);
    }

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 8765);
        signIn("138");
        Field lastClickTime = PventQuickClick.class.getDeclaredField("lastClickTime");
        lastClickTime.setAccessible(true);
        lastClickTime.setLong(null, 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Answers with count rows from first on, of total; row n is "task n". */
    private void page(int total, int first, int count) {
        String rows = "";
        for (int n = first; n < first + count; n++) {
            rows += ",{businessId:" + n + ",title:'task " + n + "',orderState:1,orderId:" + (100 + n) + ",collectionCount:4,shareCount:2,commentCount:3}";
        }
        answer(200, "{returnObject:{total:" + total + ",rows:[" + rows.substring(1) + "]}}");
    }

    private void answer(int code, String body) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody(body));
    }

    private void start(int type, int display) throws Exception {
        activity = launch("138", type, display);
        list = activity.findViewById(R.id.pullLoadMoreRecyclerView);
        refreshLayout = activity.findViewById(R.id.refreshLayout);
    }

    private String row(int position) {
        return rowText(list.getChildAt(position));
    }

    private String path() throws Exception {
        return server.takeRequest().getPath();
    }

    private void expectRows(int count) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() == count);
        assertEquals(count, list.getAdapter().getItemCount());
    }

    @Test
    public void listsEachTypeAndRefreshesOnlyWhenDisplayIsOn() throws Exception {
        page(1, 1, 1);
        start(1, 0);
        assertEquals("/business/myRelease?pageNum=1&pageSize=10&phone=138&userId=7", path());
        assertEquals("task 1 公开 ☆ 4 分享 2 评论 3", row(0));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(refreshLayout.autoRefresh());
        for (int type = 1; type <= 3; type++) {
            page(12, 1, 10);
            start(type, 1);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            page(3, 21, 3);
            refreshLayout.autoRefresh();
            expectRows(3);
        }
        path();
        path();
        assertEquals("/business/completed?phone=138&pageNum=1&pageSize=10&userId=7", path());
        path();
        assertEquals("/collection/list?pageNum=1&pageSize=10&userId=7&phone=138", path());
        assertEquals("task 21 公开 ★ 4 分享 2 评论 3", row(0));
    }

    @Test
    public void loadsMoreUntilLastPageAndRefreshTopStartsOver() throws Exception {
        page(15, 1, 10);
        start(1, 1);
        page(15, 11, 5);
        refreshLayout.autoLoadMore();
        expectRows(15);
        refreshLayout.autoLoadMore();
        waitFor(() -> true);
        assertFalse(refreshLayout.autoLoadMore());
        page(2, 21, 2);
        ((TaskEvaluatFragment) activity.getSupportFragmentManager().getFragments().get(0)).refreshTop();
        expectRows(2);
        path();
        assertTrue(path().contains("pageNum=2"));
        assertTrue(path().contains("pageNum=1"));
    }

    private void tap(int id, int code, String row) throws Exception {
        answer(code, "");
        list.getChildAt(0).findViewById(id).performClick();
        waitFor(() -> row(0).equals(row) && code == 200);
        assertEquals(row, row(0));
    }

    @Test
    public void togglesRowAfterServerAgreesAndKeepsListOnFailure() throws Exception {
        page(15, 1, 10);
        start(1, 1);
        tap(R.id.tv_hide, 404, "task 1 公开 ☆ 4 分享 2 评论 3");
        assertEquals("隐藏任务失败", getTextOfLatestToast());
        tap(R.id.tv_hide, 200, "task 1 私密 ☆ 4 分享 2 评论 3");
        assertEquals("设为私密成功", getTextOfLatestToast());
        tap(R.id.tv_collection, 200, "task 1 私密 ★ 5 分享 2 评论 3");
        tap(R.id.tv_collection, 200, "task 1 私密 ☆ 4 分享 2 评论 3");
        path();
        path();
        assertEquals("/business/isHide?businessId=1&isHide=1", path());
        assertEquals("/collection/add?businessId=1&userId=7&type=0", path());
        answer(500, "");
        refreshLayout.autoLoadMore();
        waitFor(() -> getTextOfLatestToast().equals("新增关注失败"));
        assertEquals("新增关注失败", getTextOfLatestToast());
        assertFalse(refreshLayout.isLoading());
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /** Taps the row twice, fast: one detail screen starts, answered with code and detail. */
    private Activity open(int position, int code, String detail) throws Exception {
        list.getChildAt(position).performClick();
        list.getChildAt(position).performClick();
        opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        answer(code, detail);
        Activity screen = Robolectric.buildActivity(MissionDetailActivity.class, opened).setup().get();
        waitFor(() -> screen.isFinishing() || shadowOf(screen).getResultCode() == 1314);
        return screen;
    }

    private void back(Activity screen) {
        shadowOf(activity).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void detailScreenChangesComeBackToRow() throws Exception {
        page(2, 1, 2);
        start(1, 1);
        Activity screen = open(1, 200, "{businessId:2,title:'task 2',orderState:2,collectionCount:4,shareCount:8,commentCount:9}");
        assertEquals(2, opened.getIntExtra("EXTRA_BUSINESS_ID", 0));
        assertEquals(1, opened.getIntExtra("TASKDETAILS", 0));
        assertEquals(102, opened.getIntExtra("ORDERID", 0));
        answer(200, "");
        screen.findViewById(R.id.tv_collection).performClick();
        waitFor(() -> rowText(screen.findViewById(R.id.task)).contains("★"));
        back(screen);
        waitFor(() -> row(1).contains("★"));
        assertEquals("task 2 公开 ★ 5 分享 8 评论 9", row(1));
        page(1, 31, 1);
        expectRows(1);
    }

    @Test
    public void deleteRemovesRowAndTaskGoneFromServerReloads() throws Exception {
        page(3, 1, 3);
        start(1, 1);
        Activity screen = open(0, 200, "{businessId:1}");
        answer(200, "");
        screen.findViewById(R.id.btn_delete).performClick();
        waitFor(screen::isFinishing);
        back(screen);
        expectRows(2);
        back(open(1, 404, ""));
        assertEquals(3, opened.getIntExtra("EXTRA_BUSINESS_ID", 0));
        page(1, 9, 1);
        expectRows(1);
    }
}
