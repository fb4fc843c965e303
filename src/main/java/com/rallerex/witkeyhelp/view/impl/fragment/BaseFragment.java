/*
 * Inflates the layout a subclass names, then calls the subclass's setup hooks in a fixed order:
 * presenters, then views not tied to presenters, then widgets, then events. Because of that order
 * each hook can use the results of the one before it. findViewById searches only this fragment's
 * inflated view.
 */
package com.rallerex.witkeyhelp.view.impl.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallerex.witkeyhelp.presenter.IPresenter;

public abstract class BaseFragment extends Fragment {

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before the hooks run, so findViewById works inside them. Before onCreateView it
        // would dereference null.
        contentView = inflater.inflate(getContentView(), container, false);
        onInitPresenters();
        initViewExceptPresenter();
        initWidget();
        initEvent();
        return contentView;
    }

    protected View findViewById(int id) {
        return contentView.findViewById(id);
    }

    protected abstract int getContentView();

    protected abstract IPresenter[] getPresenters();

    protected abstract void onInitPresenters();

    protected abstract void initViewExceptPresenter();

    protected abstract void initEvent();

    protected abstract void initWidget();
}
