/*
 * Shows one task by its EXTRA_BUSINESS_ID and lets the user collect or uncollect it or delete it.
 * Every change is reported back to the opener through the activity result. The task loads from
 * businessDetail, and a load failure ends the screen through onError. Each successful load or
 * collection change calls show, which redraws the shared row views and rewrites the result intent.
 */
package com.rallerex.witkeyhelp.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.rallerex.witkeyhelp.MyAPP;
import com.rallerex.witkeyhelp.R;
import com.rallerex.witkeyhelp.adapter.MyReleaseAdapter;
import com.rallerex.witkeyhelp.bean.MyPostBean;
import com.rallerex.witkeyhelp.bean.User;
import com.rallerex.witkeyhelp.model.ApiService;
import com.rallerex.witkeyhelp.model.IModel;
import com.rallerex.witkeyhelp.model.util.Callback;
import com.rallerex.witkeyhelp.util.JsonUtils;
import com.rallerex.witkeyhelp.util.SpUtils;

public class MissionDetailActivity extends Activity implements IModel.AsyncCallback {

    /**
     * Null until businessDetail succeeds. The collection click reads it, so it relies on the load
     * having finished.
     */
    private MyPostBean.ReturnObjectBean.RowsBean task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail);
        ApiService api = MyAPP.getInstance().getApi();
        int businessId = getIntent().getIntExtra("EXTRA_BUSINESS_ID", 0);
        // Reads the stored sign-in user; this needs SpUtils to hold a User under "LOGIN".
        int userId = ((User) SpUtils.getObject(this, "LOGIN")).getUserId();
        // The activity itself is the error callback here, so a failed load toasts, sets result
        // 10086 and closes the screen.
        api.businessDetail(businessId, userId).enqueue(new Callback(this, "任务已不存在") {
            @Override
            public void getSuc(String body) {
                task = JsonUtils.getBeanFromJson(body, MyPostBean.ReturnObjectBean.RowsBean.class);
                show();
            }
        });
        // Chooses add or cancel from the current flag. Both calls take the same arguments, so one
        // callback handles either result.
        findViewById(R.id.tv_collection).setOnClickListener(v -> (task.getIsCollections() == 0 ? api.collection(businessId, userId, null, 0)
                : api.cancelCollection(businessId, userId, null, 0)).enqueue(new Callback(IModel.callback, "收藏失败") {
            @Override
            public void getSuc(String body) {
                // Adds 1 when the task was not collected and subtracts 1 when it was. For example,
                // count 1 with flag 0 becomes 2. The count is updated before the flag flips
                // because it reads the old flag.
                task.setCollectionCount(task.getCollectionCount() + 1 - 2 * task.getIsCollections());
                task.setIsCollections(1 - task.getIsCollections());
                show();
            }
        }));
        findViewById(R.id.btn_delete).setOnClickListener(v -> api.deleteBusiness(businessId).enqueue(new Callback(IModel.callback, "删除任务失败") {
            @Override
            public void getSuc(String body) {
                // The delete extra lets the opener drop the row, and finish returns the result at
                // once.
                setResult(1314, new Intent().putExtra("delete", true));
                finish();
            }
        }));
    }

    @Override
    public void onSuccess(Object data) {
    }

    /**
     * Reached only from the load callback; the shared callback shows the message before the screen
     * closes.
     */
    @Override
    public void onError(Object data) {
        IModel.callback.onError(data);
        setResult(10086);
        finish();
    }

    /**
     * Runs after every accepted change, so the result intent always holds the latest collection
     * flag, comment count and share count.
     */
    private void show() {
        MyReleaseAdapter.show(getWindow().getDecorView(), task);
        Intent data = new Intent().putExtra("collections", task.getIsCollections())
                .putExtra("reply", task.getCommentCount()).putExtra("shareCount", task.getShareCount());
        // When the loaded orderState differs from the TASKDETAILS state passed in by the opener,
        // refresh "1" is added. For example, 2 against 1 adds the flag.
        if (task.getOrderState() != getIntent().getIntExtra("TASKDETAILS", 0)) {
            data.putExtra("refresh", "1");
        }
        setResult(1314, data);
    }
}
