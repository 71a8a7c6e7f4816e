/*
 * Embeds a WebView in a movable panel widget that shows either a page loaded from a URL or an HTML
 * string given in the settings. setSettings sizes the container, picks the mode and loads the
 * content; for URL pages it may start a handler loop that reloads every reloadTime seconds.
 * lifePulse watches an optional pin and hides the widget outside edit mode when the pin equals the
 * configured value, and the shared isHidden flag also stops reloads. In edit mode the container
 * intercepts all touches for grid dragging and settings; otherwise touches reach the page and the
 * Back key moves back through its history.
 */
package com.lorvovik.virtuino_hmi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.Calendar;

public class CustomView_webView extends CustomView_baseRelative implements View.OnClickListener {
    private float x0, y0, dX, dY;
    public ClassComponentWebView io;
    private static final int MAX_CLICK_DURATION = 300;
    WebView webView;
    Paint paintFrame;
    Paint paint;
    private Context context_;
    private int DX, DY;

    /**
     * Initial value for the last hide-pin reading, so that the first real reading counts as a
     * change; onConnect restores it.
     */
    double hideValueOld = 0.000456600233;

    private final Handler refreshHandler = new Handler();
    /**
     * Reloads the page unless hidden, then schedules itself again, so the loop runs until
     * removeCallbacks in setSettings or onDestroy stops it.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isHidden)
                webView.reload();
            refreshHandler.postDelayed(refreshRunnable, io.reloadTime * 1000);
        }
    };
    boolean clickDown = false;
    long startClickTime = 0;

    /**
     * Outside edit mode, Back steps back in the page's history, and the event is left to others
     * when there is no history.
     */
    private final OnKeyListener backKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (ActivityMain.editMode) return false;
            if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }

            }
            return false;
        }

    };

    public CustomView_webView(Context context, ClassComponentWebView io_) {
        super(context);

        super.setClickable(true);// this is very important for container, otherwise touch will pass to parent container!!!
        setOnClickListener(this);
        io = io_;
        context_ = context;
        // Container layouts skip onDraw by default; this enables it.
        setWillNotDraw(false);
        setX((float) io.x);
        setY((float) io.y);

        paintFrame = new Paint();
        paintFrame.setColor(Color.parseColor("#FFFFFF"));
        paintFrame.setStrokeWidth(PublicVoids.dpToPx(ActivityMain.widgetEditFrameWidth));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);

        // The WebView fills the container, and touchView is added after it so it lies above it in
        // drawing order.
        removeAllViews();
        webView = new WebView(context);
        webView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWillNotDraw(false);
        webView.setBackgroundColor(io.backgroundColor);
        webView.reload();

        webView.setOnKeyListener(backKeyListener);

        addView(webView);
        addView(touchView);
        setSettings();
    }

    boolean isViewSelected() {
        int atIndex = ((RelativeLayout) getParent()).indexOfChild(this);
        return (ActivityMain.selectedView == atIndex);
    }


    @Override
    public void setSettings() {
        setX((float) io.x);
        setY((float) io.y);

        DX = io.width;
        DY = io.height;
        // A stored width or height of 0 means filling to the screen edge: with a screen width of
        // 1080 and x = 200, DX becomes 880.
        if (DX == 0 || DY == 0) {
            Point size = new Point();
            ((Activity) context_).getWindowManager().getDefaultDisplay().getSize(size);
            if (DX == 0) DX = (int) (size.x - io.x);
            if (DY == 0) DY = (int) (size.y - io.y);
        }
        // Sizes are kept at least 2 px, and the layout is never smaller than the app-wide minimum.
        if (DX <= 2) DX = 2;
        if (DY <= 2) DY = 2;
        int LX = DX, LY = DY;
        if (LX < ActivityMain.minViewDX) LX = ActivityMain.minViewDX;
        if (LY < ActivityMain.minViewDY) LY = ActivityMain.minViewDY;
        setLayoutParams(new LayoutParams(LX, LY));
        // Any pending reload is cancelled first so that calling setSettings again does not start a
        // second loop.
        refreshHandler.removeCallbacks(refreshRunnable);

        if (io.previewType == 0) {
            String urlString = io.url.trim();
            webView.setOnKeyListener(backKeyListener);
            // The client clears history only after the first page finishes, so Back does not
            // return to pages from earlier settings.
            webView.setWebViewClient(new WebViewClient() {
                private boolean historyCleared = false;

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (!historyCleared) {
                        historyCleared = true;
                        view.clearHistory();
                    }
                    super.onPageFinished(view, url);
                }
            });
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setScrollContainer(false);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl(urlString);
            // Cleared again when the new page finishes so that Back cannot return to pages from earlier settings.
            webView.clearHistory();
            webView.clearCache(true);
            // The reload loop starts only for URL pages with a positive interval.
            if(io.reloadTime>0)refreshHandler.postDelayed(refreshRunnable, io.reloadTime * 1000);
        } else if (io.previewType == 1) {
            // In mode 1 the url field holds HTML markup, and the Back key listener is removed.
            String summary = io.url.trim();
            webView.setOnKeyListener(null);
            final WebChromeClient chromeClient = new WebChromeClient();
            webView.setWebChromeClient(chromeClient);
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            }
            webView.setVerticalScrollBarEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Remote debugging of web contents follows the app's debuggable flag.
                WebView.setWebContentsDebuggingEnabled((context_.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // File URLs may not read other file URLs or other origins.
                webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                webView.getSettings().setAllowFileAccessFromFileURLs(false);
            }
            // loadDataWithBaseURL takes the HTML as written, without URL decoding.
            webView.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);

        }

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In edit mode the container takes every gesture so the page never receives it and
        // dragging works; outside edit mode the page gets touches and ancestors are told not to
        // intercept.
        if (ActivityMain.editMode) {
            invalidate();
            return true;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (ActivityMain.editMode) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_UP:
                    ActivityMain.reCalculatePanelHeight(-1);
                    // On release the current position is saved to the database, and a press
                    // shorter than MAX_CLICK_DURATION opens the settings dialog.
                    new ClassDatabase(context_).updateWebViewPosition(io.ID, getX(), getY());
                    if (ActivityMain.editMode) {
                        boolean isClick = (Calendar.getInstance().getTimeInMillis() - startClickTime < MAX_CLICK_DURATION);
                        clickDown = false;
                        if (isClick) {
                            Class_IO_settings ioSettings = new Class_IO_settings(context_);
                            ioSettings.showDialogWebViewSettings(this);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Calendar.getInstance().getTimeInMillis() - startClickTime > startMoveDelay) {
                        dX = getX() + e.getX() - x0;
                        dY = getY() + e.getY() - y0;
                        // Positions snap down to the grid; with gridSize 10, a raw x of 37 becomes
                        // 30.
                        dX = ((int) (dX / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        dY = ((int) (dY / ActivityMain.gridSize)) * ActivityMain.gridSize;
                        if (dX < 0) dX = 0;
                        // The right edge may pass the parent's width by at most one grid step
                        // before x is pulled back.
                        if (dX + getWidth() > ((View) getParent()).getWidth() + ActivityMain.gridSize)
                            dX = (((View) getParent()).getWidth() + ActivityMain.gridSize - getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize;
                        if (dY < 0) dY = 0;
                        io.x = dX;
                        io.y = dY;
                        animate().x(dX).y(dY).setDuration(0).start();
                        invalidate();
                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    startClickTime = Calendar.getInstance().getTimeInMillis();
                    if (!clickDown) clickDown = true;
                    x0 = e.getX();
                    y0 = e.getY();
                    ActivityMain.setSelectedView(this);
                    break;
            }
        }
        // The panels scroll view is told not to intercept, and every event is consumed, also
        // outside edit mode.
        ActivityMain.SV_panels.requestDisallowInterceptTouchEvent(true);
        return true;
    }


    @Override
    public void lifePulse() {
        // A negative hide pin mode disables hiding.
        if (io.hidePinMode >= 0) {
            double value = ActivityMain.getPinValue(io.hidePinMode, io.hidePin, io.hideServerID, -1, 0);
            // 1.65656e-10 marks an unavailable value
            if ((value != 1.65656e-10) && (hideValueOld != value)) {
                hideValueOld = value;
                if (value == io.hideValue) {
                    isHidden = true;
                    // In edit mode the widget stays visible so it can be edited, but isHidden
                    // still stops reloads.
                    if (!ActivityMain.editMode) setVisibility(INVISIBLE);
                    else setVisibility(VISIBLE);
                } else {
                    isHidden = false;
                    setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDelete() {
        new ClassDatabase(context_).deleteWebView(io.ID);
        ((RelativeLayout) getParent()).removeView(this);
    }

    @Override
    public void saveToPanel(ClassDatabase db) {
        db.insertWebView(io);
    }

    @Override
    public View cloneOfWidget(ClassDatabase db, int panelID, int newServerID, int oldServerID) {
        try {
            ClassComponentWebView newIO = (ClassComponentWebView) io.clone();
            newIO.panelID = panelID;
            // The copy keeps the original server IDs; null is returned when the insert gives no
            // positive ID or cloning is not supported.
            long id = db.insertWebView(newIO);
            if (id > 0) {
                newIO.ID = (int) id;
                return new CustomView_webView(context_, newIO);
            }
        } catch (CloneNotSupportedException e) {
        }

        return null;

    }

    @Override
    public void setViewOrder(int i, ClassDatabase db) {
        io.viewOrder = i;
        db.updateWebView_viewOrder(io.ID, io.viewOrder);
    }

    @Override
    public int getViewOrder() {
        return io.viewOrder;
    }

    @Override
    public void onConnect() {
        super.onConnect();
        // Restoring the initial value makes the next valid reading apply visibility again after
        // reconnecting.
        hideValueOld = 0.000456600233;
    }

    @Override
    public void onDestroy() {
        // Cancels any pending reload so the handler stops calling this view.
        refreshHandler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }

    @Override
    public int getDatabaseID() {
        return io.ID;
    }


    @Override
    public void showSettingsWindow() {
        // Opens the same settings dialog that a short tap opens in edit mode.
        Class_IO_settings ioSettings = new Class_IO_settings(context_);
        ioSettings.showDialogWebViewSettings(this);
    }

    @Override
    public int getType() {
        return 43000;
    }
}
