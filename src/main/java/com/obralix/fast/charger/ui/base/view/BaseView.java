/*
 * Custom FrameLayout that owns a presenter. The presenter is built through createPresenter in the
 * constructor, attached at once, and detached again by onDetach or pauseUpdates.
 */
package com.obralix.fast.charger.ui.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obralix.fast.charger.ui.base.BasePresenter;
import com.obralix.fast.charger.ui.base.MvpView;

/**
 * A FrameLayout that creates its presenter and attaches itself to it on construction.
 */
public abstract class BaseView extends FrameLayout implements MvpView {
    protected Context mContext;
    protected BasePresenter presenter;

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Runs inside the superclass constructor, so a subclass's own fields are not yet
        // initialized when createPresenter is called. It must not rely on them and must not return
        // null.
        presenter = createPresenter();
        presenter.attachView(this);
    }

    protected abstract BasePresenter createPresenter();

    public void onDetach() {
        presenter.detachView();
    }

    /**
     * Stops the presenter's updates by detaching it.
     */
    public void pauseUpdates() {
        presenter.detachView();
    }
}
