/*
 * Shows a paged list of posts fetched ten rows at a time from the app API, with pull-to-refresh
 * and load-more through a SmartRefreshLayout. initWidget reads the fragment arguments and the
 * stored login user, binds the adapter to the shared missionList, wires the shared error callback
 * and refresh listeners, then calls carryOut for the first page. Each successful response either
 * replaces or appends rows depending on loadingMore, then re-registers the item listeners. A
 * tapped row's position is kept in index so onActivityResult can patch that row when the detail
 * screen returns, or reload everything.
 */
package com.rallerex.witkeyhelp.view.impl.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.rallerex.witkeyhelp.MyAPP;
import com.rallerex.witkeyhelp.R;
import com.rallerex.witkeyhelp.adapter.MyReleaseAdapter;
import com.rallerex.witkeyhelp.bean.MyPostBean;
import com.rallerex.witkeyhelp.bean.User;
import com.rallerex.witkeyhelp.model.IModel;
import com.rallerex.witkeyhelp.model.util.Callback;
import com.rallerex.witkeyhelp.presenter.IPresenter;
import com.rallerex.witkeyhelp.util.JsonUtils;
import com.rallerex.witkeyhelp.util.PreventQuickClick;
import com.rallerex.witkeyhelp.util.SpUtils;
import com.rallerex.witkeyhelp.util.ToastUtils;
import com.rallerex.witkeyhelp.util.viewUtil.DialogUtil;
import com.rallerex.witkeyhelp.view.impl.MissionDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TaskEvaluatFragment extends BaseFragment {

    /***
     * 列表类型（1：我的发布，2：已完成，3：我的收藏）
     */
    private int type;

    /**
     * When 0, pull-to-refresh is disabled, no progress dialog is shown on first load and no
     * favorites listener is set; any other value enables all three.
     */
    private int display;

    /**
     * Passed to the adapter and to every list request.
     */
    private String phone;
    /***
     * 页码
     */
    private int pageNum = 1;

    private RecyclerView pullLoadMoreRecyclerView;
    private SmartRefreshLayout refreshLayout;

    private MyReleaseAdapter missionRecyAdapter;
    /**
     * Backing list owned by this fragment and handed to the adapter, so it is mutated in place and
     * followed by a notify call; positions from the adapter index straight into it.
     */
    private List<MyPostBean.ReturnObjectBean.RowsBean> missionList;

    /**
     * Error handler for the list requests only; the hide and favorite requests use IModel.callback
     * instead.
     */
    private IModel.AsyncCallback callback;
    /**
     * Position of the last row opened in the detail screen, read back in onActivityResult.
     */
    private int index;
    /**
     * Total row count from the latest list response, used by onLoadMore to work out the page
     * count.
     */
    private int total;
    private int userId;
    private User user;
    /**
     * True while a load-more request is in flight; it decides whether a success appends or
     * replaces rows, and which finish call an error makes.
     */
    private boolean loadingMore;

    @Override
    protected int getContentView() {
        return R.layout.taskevalutfragment;
    }
    @Override
    protected IPresenter[] getPresenters() {
        return new IPresenter[0];
    }
    @Override
    protected void onInitPresenters() {
    }
    @Override
    protected void initViewExceptPresenter() {

    }
    @Override
    protected void initEvent() {

    }
    @Override
    protected void initWidget() {
        // Arguments must be present; missing int keys read as 0, so an absent display behaves as
        // display 0.
        phone = getArguments().getString("phone");
        type = getArguments().getInt("type");
        display = getArguments().getInt("display");
        // The stored user must exist, since getUserName and later getUserId are called on it
        // without a null check.
        user= (User) SpUtils.getObject(getActivity(),"LOGIN");
        pullLoadMoreRecyclerView = (RecyclerView) findViewById(R.id.pullLoadMoreRecyclerView);
        ((SimpleItemAnimator) pullLoadMoreRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        pullLoadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.refreshLayout);
        missionList = new ArrayList<>();
        missionRecyAdapter = new MyReleaseAdapter(getContext(), missionList, type, display,phone,user.getUserName());
        pullLoadMoreRecyclerView.setAdapter(missionRecyAdapter);
        callback = new IModel.AsyncCallback() {
            @Override
            public void onSuccess(Object data) {

            }
            @Override
            public void onError(Object data) {
                // On a failed load-more the page number is rolled back, so the next attempt asks
                // for the same page again.
                if(loadingMore){
                    pageNum--;
                    refreshLayout.finishLoadMore(false);
                }else {
                    // The refresh path also closes the progress dialog that the first load may
                    // have opened.
                    DialogUtil.dismissProgress();
                    refreshLayout.finishRefresh(false);
                }
                ToastUtils.showTextShort(MyAPP.getInstance(),  data.toString());
            }
        };
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts at page 1, and clearing loadingMore makes the success
                // handler replace the list rather than append.
                pageNum = 1;
                loadingMore=false;
                carryOut();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Computes ceil(total / 10), matching the page size of 10 used in carryOut; for
                // example total 25 gives 2, the remainder 5 bumps it to 3, so at pageNum 3 no
                // further request is made.
                int pageCount =total / 10;
                loadingMore=true;
                if (total % 10 != 0) {
                    pageCount++;
                }
                if (pageCount > pageNum) {
                    pageNum++;
                    carryOut();
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData();
                }
            }
        });
        // Both branches load the first page; only the non-zero branch enables refresh and shows a
        // progress dialog, which the response handler dismisses.
        if (display==0){
            refreshLayout.setEnableRefresh(false);
            carryOut();
        }else {
            refreshLayout.setEnableRefresh(true);
            DialogUtil.showProgress(getContext());
            carryOut();
        }


    }
    /***
     * 获取列表数据
     */
    private void carryOut() {

        // A type other than 1, 2 or 3 sends no request.
        switch (type) {
            case 1:
                MyAPP.getInstance().getApi().userMyRelease(null, pageNum, 10,null, phone,user.getUserId()).enqueue(new Callback(callback, "新增关注失败") {
                    @Override
                    public void getSuc(String body) {
                        DialogUtil.dismissProgress();
                        MyPostBean postBean = JsonUtils.getBeanFromJson(body, MyPostBean.class);
                        // Both finish calls run whichever mode is active; only the one matching
                        // the current gesture has a visible effect.
                        total = postBean.getReturnObject().getTotal();

                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // A first-page response replaces the rows; a load-more response appends to
                        // them.
                        if(!loadingMore){
                            missionList.clear();
                        }
                        missionList.addAll(postBean.getReturnObject().getRows());
                        missionRecyAdapter.notifyDataSetChanged();
                        // Listeners are re-registered after every successful page, so they always
                        // act on the current missionList.
                        setListeners();
                    }
                });
                break;
            case 2:
                MyAPP.getInstance().getApi().getCompleted( phone, pageNum, 10,user.getUserId()).enqueue(new Callback(callback, "新增关注失败") {
                    @Override
                    public void getSuc(String body) {
                        DialogUtil.dismissProgress();
                        MyPostBean postBean = JsonUtils.getBeanFromJson(body, MyPostBean.class);
                        total = postBean.getReturnObject().getTotal();
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        if(!loadingMore){
                            missionList.clear();
                        }
                        missionList.addAll(postBean.getReturnObject().getRows());
                        missionRecyAdapter.notifyDataSetChanged();
                        setListeners();
                    }
                });
                break;
            case 3:
                MyAPP.getInstance().getApi().collectionList( pageNum, 10,user.getUserId(),phone).enqueue(new Callback(callback, "获取收藏列表失败") {
                    @Override
                    public void getSuc(String body) {
                        DialogUtil.dismissProgress();
                        MyPostBean postBean = JsonUtils.getBeanFromJson(body, MyPostBean.class);
                        total = postBean.getReturnObject().getTotal();
                        // Every row returned by this request is flagged as collected (1), so a
                        // favorite tap on it takes the cancel branch in favorites.
                        for(int i=0;i<postBean.getReturnObject().getRows().size();i++){
                            postBean.getReturnObject().getRows().get(i).setIsCollections(1);
                        }
                        // Unlike cases 1 and 2, only the finish call matching the current mode is
                        // made.
                        if(loadingMore){
                            refreshLayout.finishLoadMore();
                            missionList.addAll(postBean.getReturnObject().getRows());
                        }else {
                            refreshLayout.finishRefresh();
                            missionList.clear();
                            missionList.addAll(postBean.getReturnObject().getRows());
                        }
                        missionRecyAdapter.notifyDataSetChanged();
                        setListeners();
                    }
                });
                break;
        }
    }

    private void setListeners() {
        missionRecyAdapter.setOnItemClickListener(new MyReleaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent;
                // Rapid repeat taps are ignored so the detail screen opens once.
                if (!PreventQuickClick.isFastDoubleClick()){

                    // Saved before launching so the result can be applied to this row.
                    index=position;
                    intent = new Intent(getContext(), MissionDetailActivity.class);
                    intent.putExtra("EXTRA_BUSINESS_ID", missionList.get(position).getBusinessId());
                    intent.putExtra("TASKDETAILS", missionList.get(position).getOrderState());
                    intent.putExtra("ORDERID", missionList.get(position).getOrderId());
                    // onActivityResult branches on the result code (1314 or 10086), not on this
                    // request code.
                    startActivityForResult(intent, 1314);
                }

            }

            @Override
            public void onItemMakePrivateClick(TextView view, int position) {
                // An isHide of 0 requests hiding (1); any other value requests un-hiding (0).
                if (missionList.get(position).getIsHide() == 0) {
                    makePrivate(missionList.get(position).getBusinessId(), 1, position);
                } else {
                    makePrivate(missionList.get(position).getBusinessId(), 0, position);
                }
            }
        });
        if (display!=0){
            // Registered only when display is non-zero, matching the refresh setting chosen in
            // initWidget.
            missionRecyAdapter.setFavoritesClickListener(new MyReleaseAdapter.OnFavoritesClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (!PreventQuickClick.isFastDoubleClick()){
                        favorites(position);
                    }

                }
            });
        }
    }
    /***
     * 点击设为私密或者取消私密
     * @param businessId 任务编号
     * @param isHide 0:取消私密 1:设为私密
     */
    private void makePrivate(int businessId, final int isHide, final int position) {
        // On success only the local row's flag is changed and just that item is redrawn; the list
        // is not reloaded.
        MyAPP.getInstance().getApi().businessIsHide(businessId, isHide).enqueue(new Callback(IModel.callback, "隐藏任务失败") {
            @Override
            public void getSuc(String body) {
                if (isHide == 1) {
                    ToastUtils.showTextShort(getContext(), "设为私密成功");
                } else {
                    ToastUtils.showTextShort(getContext(), "取消私密成功");
                }
                // Uses the position captured at tap time, so it relies on the list not being
                // reordered before the response arrives.
                missionList.get(position).setIsHide(isHide);
                missionRecyAdapter.notifyItemChanged(position);
            }
        });
    }

    private void favorites(final int position) {
        // A row with isCollections 0 is added to favorites and its count goes up by one; any other
        // value cancels and the count goes down by one.
        if (missionList.get(position).getIsCollections() == 0) {
            MyAPP.getInstance().getApi().collection(missionList.get(position).getBusinessId(), user.getUserId(),null,0).enqueue(new Callback(IModel.callback, "确认订单失败") {
                @Override
                public void getSuc(String body) {
                    missionList.get(position).setIsCollections(1);
                    missionList.get(position).setCollectionCount(missionList.get(position).getCollectionCount() + 1);
                    missionRecyAdapter.notifyItemChanged(position);
                }
            });
        } else {
            MyAPP.getInstance().getApi().cancelCollection(missionList.get(position).getBusinessId(), user.getUserId(),null,0).enqueue(new Callback(IModel.callback, "取消收藏失败") {
                @Override
                public void getSuc(String body) {
                    missionList.get(position).setIsCollections(0);
                    missionList.get(position).setCollectionCount(missionList.get(position).getCollectionCount() - 1);
                    missionRecyAdapter.notifyItemChanged(position);
                }
            });
        }
    }

    public void refreshTop(){
        // autoRefresh fires the OnRefreshListener, which reloads from page 1 with loadingMore
        // false.
        refreshLayout.autoRefresh();
        ((LinearLayoutManager) pullLoadMoreRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1314 carries the detail screen's changes for the row at index; 10086 asks
        // for a full reload.
        if (resultCode==1314){
            // Absent extras read as 0, false or null, so a missing collections value is treated as
            // not collected.
            int collections = data.getIntExtra("collections",0);
            int reply = data.getIntExtra("reply", 0);
            boolean delete = data.getBooleanExtra("delete", false);
            int shareCount = data.getIntExtra("shareCount",0);
            String refresh = data.getStringExtra("refresh");
            if (delete) {
                // After removal, the range-changed notify rebinds the rows that shifted up, so
                // their bound positions stay correct.
                missionList.remove(index);
                missionRecyAdapter.notifyItemRemoved(index);
                missionRecyAdapter.notifyItemRangeChanged(index, missionList.size());
            }
            // Any non-empty refresh string triggers a scroll-to-top reload.
            if (refresh != null && !"".equals(refresh)) {
                //刷新列表 并默认在初始位置
                refreshTop();
            }
            // 已删除的条目无需再更新计数
            if (delete) {
                return;
            }
            // Share and comment counts are overwritten with the values returned by the detail
            // screen.
            missionList.get(index).setShareCount(shareCount);
            missionList.get(index).setCommentCount(reply);
            missionRecyAdapter.notifyItemChanged(index);
            // The count is adjusted only when the flag moves between 0 and a positive value: row 1
            // to returned 0 gives count minus one, row 0 to returned 1 gives plus one, while 1 to
            // 2 only updates the flag.
            if (collections != missionList.get(index).getIsCollections()) {
                if (collections <= 0 || missionList.get(index).getIsCollections() <= 0) {
                    if (collections == 0) {
                        missionList.get(index).setCollectionCount(missionList.get(index).getCollectionCount() - 1);
                    } else {
                        missionList.get(index).setCollectionCount(missionList.get(index).getCollectionCount() + 1);
                    }
                }
                missionList.get(index).setIsCollections(collections);
                missionRecyAdapter.notifyItemChanged(index);
            }

        }else if (resultCode==10086){
            // Resets to the first page and empties the list before requesting it again.
            pageNum=1;
            missionList.clear();
            carryOut();
        }
    }
}
