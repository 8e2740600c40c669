/*
 * Wraps a RecyclerView with a fixed vertical linear layout, lets the caller pick one of four
 * pull-to-refresh header styles on the superclass's PtrFrameLayout, and adds an optional loading
 * footer for paging. Each header method detaches the other headers' UI handlers and installs its
 * own header view. It then sets a PtrHandler whose refresh step calls the shared
 * OnCustomRefreshListener, scrolls to the first row and ends the refresh at once. The constructor
 * chain installs the classic header, so later mode calls replace it. The footer methods share the
 * views made by addFooter, and the footer label's text doubles as the load-more state.
 */
package com.obdatia.networkapp.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdatia.networkapp.R;
import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

public class CustomRecyclerView extends CustomUltimateRecyclerview {

    /**
     * Mode codes accepted by setRefreshHeaderMode; any other value is ignored there.
     */
    public final static int MODE_CLASSICDEFAULT_HEADER = 1;
    public final static int MODE_STOREHOUSE_HEADER = 2;
    public final static int MODE_MATERIAL_HEADER = 3;
    public final static int MODE_CUSTOM_HEADER = 4;

    /**
     * Used the next time a store-house header is built or re-initialised;
     * setStoreHouseHeader_title replaces it.
     */
    private String mStoreHouseHeader_title = "LOAD-ING";//default title

    /**
     * A new instance is assigned each time its mode is selected, so outside references may point
     * at a header that is no longer attached.
     */
    public StoreHouseHeader mStoreHouseHeader;
    public PtrClassicDefaultHeader mPtrClassicDefaultHeader;
    public MaterialHeader mMaterialHeader;
    private CustomRefreshHeaderView mCustomRefreshHeaderView;
    private Context mContext;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Called from onRefreshBegin on every header style before the list scrolls to the top and the
     * refresh is marked complete.
     */
    public interface OnCustomRefreshListener {
        void OnCustomRefresh(PtrFrameLayout frame);
    }

    public OnCustomRefreshListener onCustomRefreshListener;

    /**
     * Created once by addFooter; textView and bar stay null until then.
     */
    private View bottom;
    private TextView textView;
    private ProgressBar bar;

    public CustomRecyclerView(Context context) {
        this(context, null);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here, so every instance runs initView exactly once.
     */
    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout manager is kept in a field because every refresh handler calls scrollToPosition
     * on it, and the classic header becomes the default style.
     */
    private void initView(Context context) {
        mContext = context;
        linearLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(linearLayoutManager);
        setCustomSwipeToRefresh();
        refreshingClassicDefaultHeader();

    }

    /**
     * set refresh style
     *
     * @param mode MODE_CLASSICDEFAULT_HEADER = 1(default);
     *             MODE_STOREHOUSE_HEADER = 2;
     *             MODE_MATERIAL_HEADER = 3;
     *             MODE_CUSTOM_HEADER = 4;
     */
    public void setRefreshHeaderMode(int mode) {
        switch (mode) {
            case MODE_CLASSICDEFAULT_HEADER:
                refreshingClassicDefaultHeader();
                break;
            case MODE_STOREHOUSE_HEADER:
                refreshingStoreHouseHeader();
                break;
            case MODE_MATERIAL_HEADER:
                refreshingMaterialHeader();
                break;
            case MODE_CUSTOM_HEADER:
                refreshingCustomHeader();
                break;
        }
    }

    /**
     * Does nothing unless a custom header is set and content was added to it with
     * addCustomRefreshHeaderView, so the previous header stays active in that case.
     */
    void refreshingCustomHeader() {
        if (mCustomRefreshHeaderView != null && mCustomRefreshHeaderView.isAddCustomRefreshHeaderView()) {

            mPtrFrameLayout.removePtrUIHandler(mStoreHouseHeader);
            mPtrFrameLayout.removePtrUIHandler(mMaterialHeader);
            mPtrFrameLayout.removePtrUIHandler(mPtrClassicDefaultHeader);
            mPtrFrameLayout.addPtrUIHandler(mCustomRefreshHeaderView);
            mPtrFrameLayout.setHeaderView(mCustomRefreshHeaderView);

            mPtrFrameLayout.setPtrHandler(new PtrHandler() {

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(final PtrFrameLayout frame) {

                    if (onCustomRefreshListener != null) {
                        onCustomRefreshListener.OnCustomRefresh(frame);
                    }
                    // The listener runs synchronously first; any loading it starts elsewhere is
                    // not awaited before refreshComplete collapses the header.
                    linearLayoutManager.scrollToPosition(0);
                    frame.refreshComplete();
                }
            });
        }
    }

    void refreshingClassicDefaultHeader() {
        // Builds a fresh header each call instead of reusing mPtrClassicDefaultHeader.
        mPtrClassicDefaultHeader = new PtrClassicDefaultHeader(mContext);
        mPtrClassicDefaultHeader.setLastUpdateTimeKey("LastUpdateTimeKey");
        mPtrClassicDefaultHeader.onUIRefreshPrepare(mPtrFrameLayout);
        // The other header handlers are detached so that only the active header receives
        // pull-state callbacks.
        mPtrFrameLayout.removePtrUIHandler(mStoreHouseHeader);
        mPtrFrameLayout.removePtrUIHandler(mMaterialHeader);
        mPtrFrameLayout.removePtrUIHandler(mCustomRefreshHeaderView);
        mPtrFrameLayout.addPtrUIHandler(mPtrClassicDefaultHeader);
        mPtrFrameLayout.setHeaderView(mPtrClassicDefaultHeader);


        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                if (onCustomRefreshListener != null) {
                    onCustomRefreshListener.OnCustomRefresh(frame);
                }
                linearLayoutManager.scrollToPosition(0);
                frame.refreshComplete();
            }
        });
    }


    /**
     * Same flow as the classic header: detach the other handlers, attach this header as both
     * header view and UI handler, then install the refresh handler.
     */
    void refreshingMaterialHeader() {
        mMaterialHeader = new MaterialHeader(mContext);
        // resolve the color resources to actual color values
        mMaterialHeader.setColorSchemeColors(new int[]{
                mContext.getResources().getColor(android.R.color.holo_blue_bright),
                mContext.getResources().getColor(android.R.color.holo_green_light),
                mContext.getResources().getColor(android.R.color.holo_orange_light),
                mContext.getResources().getColor(android.R.color.holo_red_light)});
        mPtrClassicDefaultHeader.onUIRefreshPrepare(mPtrFrameLayout);
        // The padding below is in raw pixels.
        mMaterialHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMaterialHeader.setPadding(0, 15, 0, 10);
        // Links the header to the frame so it can follow the frame's pull state.
        mMaterialHeader.setPtrFrameLayout(mPtrFrameLayout);
        mPtrFrameLayout.removePtrUIHandler(mStoreHouseHeader);
        mPtrFrameLayout.removePtrUIHandler(mPtrClassicDefaultHeader);
        mPtrFrameLayout.removePtrUIHandler(mCustomRefreshHeaderView);
        mPtrFrameLayout.setHeaderView(mMaterialHeader);
        mPtrFrameLayout.addPtrUIHandler(mMaterialHeader);


        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                if (onCustomRefreshListener != null) {
                    onCustomRefreshListener.OnCustomRefresh(frame);
                }
                linearLayoutManager.scrollToPosition(0);
                frame.refreshComplete();
            }
        });
    }


    void refreshingStoreHouseHeader() {
        mStoreHouseHeader = new StoreHouseHeader(mContext);
        // Padding is in raw pixels, as in the material header.
        mStoreHouseHeader.setPadding(0, 15, 0, 10);
        // Uses the title as stored now; a later setStoreHouseHeader_title call re-initialises this
        // header with the new title.
        mStoreHouseHeader.initWithString(mStoreHouseHeader_title);
        mPtrFrameLayout.removePtrUIHandler(mPtrClassicDefaultHeader);
        mPtrFrameLayout.removePtrUIHandler(mMaterialHeader);
        mPtrFrameLayout.removePtrUIHandler(mCustomRefreshHeaderView);
        mPtrFrameLayout.setHeaderView(mStoreHouseHeader);
        mPtrFrameLayout.addPtrUIHandler(mStoreHouseHeader);


        mPtrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {

                if (onCustomRefreshListener != null) {
                    onCustomRefreshListener.OnCustomRefresh(frame);
                }
                linearLayoutManager.scrollToPosition(0);
                frame.refreshComplete();
            }
        });
    }

    /**
     * Set auto loading header title,default "LOAD-ING".
     *
     * @param storeHouseHeader_title
     */
    public void setStoreHouseHeader_title(String storeHouseHeader_title) {
        mStoreHouseHeader_title = storeHouseHeader_title;
        // Before any store-house header exists, only the field changes and the title takes effect
        // when that mode is first chosen.
        if (mStoreHouseHeader != null) {
            mStoreHouseHeader.initWithString(mStoreHouseHeader_title);
        }
    }


    public void setOnCustomRefreshListener(OnCustomRefreshListener onCustomRefreshListener) {
        this.onCustomRefreshListener = onCustomRefreshListener;
    }

    /**
     * Applies the custom header right away, but only if content has already been added to it;
     * otherwise call setRefreshHeaderMode(MODE_CUSTOM_HEADER) after adding content.
     */
    public void setCustomRefreshHeaderView(CustomRefreshHeaderView customRefreshHeaderView) {
        mCustomRefreshHeaderView = customRefreshHeaderView;
        refreshingCustomHeader();
    }

    /**
     * Returns whichever header the frame currently holds, which is the custom one only when custom
     * mode is active.
     */
    public View getCustomRefreshHeaderView() {
        return mPtrFrameLayout.getHeaderView();
    }

    /**
     * Requires addFooter to have run, since textView and bar are assigned only there; changing the
     * label also makes canLoadMore return false.
     */
    public void setNoMoreData() {
        textView.setText("无更多数据");
        bar.setVisibility(GONE);
    }


    public void addFooter(UltimateViewAdapter adapter) {
        // Guarded so that repeated calls neither inflate a second footer nor rebind the adapter.
        if (bottom == null) {
            enableLoadmore();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            bottom = inflater.inflate(R.layout.view_footer_loading, null);
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The footer spans the full screen width at a fixed height of 80 raw pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels, 80);
            bottom.setLayoutParams(lp);
            adapter.setCustomLoadMoreView(bottom);
            textView = (TextView) bottom.findViewById(R.id.no_more_textView);
            bar = (ProgressBar) bottom.findViewById(R.id.google_progress);
        }
    }

    /**
     * Also requires addFooter to have run; restores the "loading" label, which canLoadMore checks
     * for, and shows the spinner again.
     */
    public void setCanLoadMore() {
        textView.setText("正在加载……");
        bar.setVisibility(VISIBLE);
    }

    /**
     * The state is read from the label text: true after setCanLoadMore, false after setNoMoreData.
     * Any other text without "正在加载" also reads as false.
     */
    public boolean canLoadMore() {
        return textView.getText().toString().contains("正在加载");
    }

    /**
     * Subclasses supply the PtrUIHandler callbacks, and the refresh view shows the content given
     * to addCustomRefreshHeaderView.
     */
    public abstract static class CustomRefreshHeaderView extends FrameLayout implements PtrUIHandler {

        /**
         * Set only by addCustomRefreshHeaderView and never cleared; refreshingCustomHeader checks
         * it before switching to this header.
         */
        private boolean isAddCustomRefreshHeaderView = false;

        public CustomRefreshHeaderView(Context context) {
            super(context);
        }

        public CustomRefreshHeaderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public CustomRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Adds the header content; the custom header is only used once this has been called.
         *
         * @param customRefreshHeaderView
         */
        public void addCustomRefreshHeaderView(View customRefreshHeaderView) {
            addView(customRefreshHeaderView);
            isAddCustomRefreshHeaderView = true;
        }

        /**
         * Lets CustomRecyclerView skip the switch while this frame still has no child content.
         */
        public boolean isAddCustomRefreshHeaderView() {
            return isAddCustomRefreshHeaderView;
        }
    }

}
