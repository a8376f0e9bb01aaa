/*
 * Wraps content in a FrameLayout that can overlay a loading, empty or error layout, chosen by one
 * view-state value. The constructors read the layout ids and the starting state from XML
 * attributes and build a ViewStub for each layout whose id passes the check. onFinishInflate adds
 * those stubs as full-size children and applies the state. setViewState and advanceState change
 * the state, and updateStateViews inflates the needed stub on first use, shows its view and hides
 * the others. The empty-view setters and the retry and raise listeners customise those views, and
 * the setters need the empty view to be inflated already.
 */
package com.seldador.fix_master.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldador.fix_master.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoadingView extends FrameLayout {
    /**
     * Fallback layouts for when the XML leaves the matching attribute unset; as static fields they
     * are shared by every instance.
     */
    private static int loadingLayoutRes = R.layout.abc_loading_view;
    private static int errorLayoutRes = R.layout.abc_error_view;
    private static int emptyLayoutRes = R.layout.abc_empty_view;

    public static final int STATE_CONTENT = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_LOADING = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_CONTENT, STATE_ERROR, STATE_EMPTY, STATE_LOADING})
    public @interface ViewState {}

    /**
     * Starts as STATE_CONTENT, so with no lv3_viewState attribute only the XML children show.
     */
    private int viewState = STATE_CONTENT;

    /**
     * Null until the matching stub is inflated; after that this field is the only handle to the
     * view, because an inflated stub has left the layout.
     */
    private View loadingView;
    private View emptyView;
    private View errorView;

    /**
     * Null when the id check in initAttributes fails; otherwise added as children in
     * onFinishInflate, and each can be inflated once.
     */
    private ViewStub loadingStub;
    private ViewStub emptyStub;
    private ViewStub errorStub;

    private RetryListener retryListener;
    private RaiseListener raiseListener;

    public LoadingView(Context context) {
        this(context, null);
        // Built in code, so no inflater calls onFinishInflate to add the stubs.
        onFinishInflate();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // With null attrs, as from the one-argument constructor, every lookup below returns the
        // default passed to it.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LoadingView);
        int loadingResId = ta.getResourceId(R.styleable.LoadingView_lv0_loadingLayout, loadingLayoutRes);
        // An id of -1 or less builds no stub and leaves loadingStub null; the same rule holds for
        // the empty and error stubs.
        if (loadingResId > -1) {
            loadingStub = new ViewStub(getContext());
            loadingStub.setLayoutResource(loadingResId);
        }

        int emptyResId = ta.getResourceId(R.styleable.LoadingView_lv1_emptyLayout, emptyLayoutRes);
        if (emptyResId > -1) {
            emptyStub = new ViewStub(getContext());
            emptyStub.setLayoutResource(emptyResId);
        }

        int errorResId = ta.getResourceId(R.styleable.LoadingView_lv2_errorLayout, errorLayoutRes);
        if (errorResId > -1) {
            errorStub = new ViewStub(getContext());
            errorStub.setLayoutResource(errorResId);
        }
        // Any value other than 0 to 3 leaves viewState at STATE_CONTENT. Only the field is set
        // here; onFinishInflate shows its view once the stubs are added.
        switch (ta.getInt(R.styleable.LoadingView_lv3_viewState, 0)) {
            case 0:
                viewState = STATE_CONTENT;
                break;
            case 1:
                viewState = STATE_ERROR;
                break;
            case 2:
                viewState = STATE_EMPTY;
                break;
            case 3:
                viewState = STATE_LOADING;
                break;
        }
        // Recycling releases the TypedArray, so it must come after the last read.
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // One params object serves all three stubs, and each stub passes its size on to the view
        // it inflates, so state views fill this layout. The stubs are added after any XML
        // children, so a shown state view draws on top of the content.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (loadingStub != null) {
            addView(loadingStub, lp);
        }
        if (emptyStub != null) {
            addView(emptyStub, lp);
        }
        if (errorStub != null) {
            addView(errorStub, lp);
        }
        // Applies the state read from XML now that the stubs have a parent, which ViewStub.inflate
        // requires.
        updateStateViews();
    }

    @Nullable
    public View getStateView(@ViewState int viewState) {
        View stateView;
        // Inflates lazily and caches the result, so repeated calls return the same view;
        // STATE_CONTENT and unknown values return null. Visibility is not touched here, so a view
        // inflated early keeps its inflated visibility until the next updateStateViews.
        switch (viewState) {
            default:
            case STATE_CONTENT:
                stateView = null;
                break;
            case STATE_ERROR:
                if (errorView == null) {
                    errorView = errorStub.inflate();
                }
                stateView = errorView;
                break;
            case STATE_EMPTY:
                if (emptyView == null) {
                    emptyView = emptyStub.inflate();
                }
                stateView = emptyView;
                break;
            case STATE_LOADING:
                if (loadingView == null) {
                    loadingView = loadingStub.inflate();
                }
                stateView = loadingView;
                break;
        }
        return stateView;
    }

    public @ViewState int getViewState() {
        return viewState;
    }

    public void setViewState(@ViewState int viewState) {
        // Setting the current state again does nothing, so it will not re-show a view whose
        // visibility other code has changed.
        if (viewState != this.viewState) {
            this.viewState = viewState;
            updateStateViews();
        }
    }

    private void updateStateViews() {
        // One state view is made visible and every other inflated one is set GONE; STATE_CONTENT
        // hides all three, which leaves the XML children uncovered.
        switch (viewState) {
            default:
            case STATE_CONTENT:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case STATE_ERROR:
                // The retry click is wired each time, also when getStateView inflated the view. It
                // reads retryListener at click time, so setRetryListener may be called before or after.
                if (errorView == null) {
                    errorView = errorStub.inflate();
                }
                // The error layout must contain btn_retry; otherwise findViewById returns null and
                // the next call throws.
                View retryButton = errorView.findViewById(R.id.btn_retry);
                retryButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (retryListener != null) {
                            retryListener.onRetry();
                        }
                    }
                });
                errorView.setVisibility(View.VISIBLE);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                break;
            case STATE_EMPTY:
                if (emptyView == null) {
                    emptyView = emptyStub.inflate();
                }
                emptyView.setVisibility(View.VISIBLE);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                break;
            case STATE_LOADING:
                if (loadingView == null) {
                    loadingView = loadingStub.inflate();
                }
                loadingView.setVisibility(View.VISIBLE);
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void advanceState() {
        // Cycles CONTENT to LOADING to EMPTY to ERROR and back to CONTENT. For example, from
        // STATE_EMPTY one call shows the error view and the next returns to content.
        if (viewState == STATE_CONTENT) {
            setViewState(LoadingView.STATE_LOADING);
        } else if (viewState == STATE_LOADING) {
            setViewState(LoadingView.STATE_EMPTY);
        } else if (viewState == STATE_EMPTY) {
            setViewState(LoadingView.STATE_ERROR);
        } else {
            setViewState(LoadingView.STATE_CONTENT);
        }
    }

    public void setEmptyHint(String msg) {
        // emptyView is set only after the empty stub is inflated, by STATE_EMPTY or
        // getStateView(STATE_EMPTY), so call one of those first. A null or empty msg falls back to
        // a fixed default text.
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty_hint);
        if (emptyTv != null) {
            if (TextUtils.isEmpty(msg)) {
                emptyTv.setText("暂无相关数据~");
            } else {
                emptyTv.setText(msg);
            }
        }
    }

    public void setRaiseHint(String text) {
        Button btn = emptyView.findViewById(R.id.btn_raise);
        if (btn != null) {
            // Empty text makes the button INVISIBLE, which unlike GONE keeps its space in the
            // layout. The click handler reads raiseListener at click time, so setOnRaiseListener
            // can come later.
            if (!TextUtils.isEmpty(text)) {
                btn.setVisibility(View.VISIBLE);
                btn.setText(text);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(raiseListener!=null){
                            raiseListener.onRaise();
                        }
                    }
                });
            } else {
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }
    public void setRetryListener(RetryListener listener){
        retryListener = listener;
    }
    public void setOnRaiseListener(RaiseListener listener){
        raiseListener = listener;
    }
    public void setEmptyAction(String msg, String btnText, OnClickListener listener) {
        // Unlike setEmptyHint, msg is set as given with no default text. An empty btnText leaves
        // the button as it was instead of hiding it. The listener goes straight to the button and
        // bypasses raiseListener.
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty_hint);
        Button btn = emptyView.findViewById(R.id.btn_raise);
        if (emptyTv != null) {
            emptyTv.setText(msg);
        }
        if (btn != null && !TextUtils.isEmpty(btnText)) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(btnText);
            btn.setOnClickListener(listener);
        }
    }

    public void setEmptyInfoWithImage(String msg,int resId, String btnText, OnClickListener listener){
        // Sets the image first, then applies the same text and button handling as setEmptyAction.
        ImageView imgView     = emptyView.findViewById(R.id.iv_empty);
        imgView.setImageResource(resId);
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty_hint);
        Button   btn     = emptyView.findViewById(R.id.btn_raise);
        if (emptyTv != null) {
            emptyTv.setText(msg);
        }
        if (btn != null && !TextUtils.isEmpty(btnText)) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(btnText);
            btn.setOnClickListener(listener);
        }
    }

    public void setEmptyImageHint(String msg,int resId){
        // Sets only the image and text; the button keeps whatever state earlier calls gave it.
        ImageView imgView     = emptyView.findViewById(R.id.iv_empty);
        imgView.setImageResource(resId);
        TextView emptyTv = emptyView.findViewById(R.id.tv_empty_hint);
        if (emptyTv != null) {
            emptyTv.setText(msg);
        }
    }

    /**
     * Called from the error view's btn_retry click, once a listener has been set.
     */
    public interface RetryListener{
        void onRetry();
    }
    public interface RaiseListener{
        void onRaise();
    }

}
