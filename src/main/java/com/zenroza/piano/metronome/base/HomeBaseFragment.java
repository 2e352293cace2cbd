/*
 * onFragmentShow needs two conditions, the pager hint saying visible and a created view; whichever
 * arrives second fires it, so a page shown before its view exists still gets the call once the
 * view is ready.
 */
package com.zenroza.piano.metronome.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

/**
 * A pager page: inflates getLayoutId, binds the views, calls initView and initData, and calls
 * onFragmentShow each time its page is shown once the view exists.
 */
public abstract class HomeBaseFragment extends Fragment {
    protected FragmentActivity hostActivity;
    protected Context context;
    private boolean fragmentVisible;
    private boolean viewCreated;

    protected abstract int getLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    protected void onFragmentShow() {
    }

    public boolean isFragmentVisible() {
        return fragmentVisible;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // requireActivity throws if no activity hosts the fragment; hostActivity and context are
        // set here, before any view exists.
        hostActivity = requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initView();
        initData();
        // Set only after setup, so setUserVisibleHint never fires onFragmentShow against unbound
        // views.
        viewCreated = true;
        if (fragmentVisible) {
            onFragmentShow();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        fragmentVisible = isVisibleToUser;
        if (fragmentVisible && viewCreated) {
            onFragmentShow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a hint arriving while the view is gone waits for the next onViewCreated;
        // fragmentVisible keeps the last reported value.
        viewCreated = false;
    }
}
