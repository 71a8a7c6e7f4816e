/*
 * Hosts a WebView inside a ButtonWidgetView, configured from a ShapeSettings model. When padding
 * is 0, text is loaded as a URL and reloaded every flags seconds; when padding is 1, it is shown
 * as inline HTML. A transparent border view is layered over the WebView, and applyLayout, run from
 * the constructor, sets position, size and content. onActivate reads a value and hides the item at
 * run time when it equals model.scale, which also pauses reloads. In edit mode touches are
 * intercepted so the item can be dragged on a grid, with position, order and deletion written to
 * the webView table.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorvovik.virtuino_hmi.ActivityMain;
import com.lorvovik.virtuino_hmi.ClassDatabase;
import com.lorvovik.virtuino_hmi.ItemEditor;

import java.util.Calendar;

public final class WebViewItem extends ButtonWidgetView {

    public final Context context;
    public final ShapeSettings model;
    /**
     * The snapped position computed while dragging; dragOffsetX/Y hold the grab point inside the
     * view from ACTION_DOWN.
     */
    public float posX;
    public float posY;
    public float dragOffsetX;
    public float dragOffsetY;
    /**
     * Size from the model after zeros are filled to the screen edge and each side is clamped to at
     * least 2; the layout itself may be larger.
     */
    public int width;
    public int height;
    public final WebView webView;
    /**
     * The last value seen by onActivate. It starts at a fixed constant that onDeactivate restores,
     * so the next read counts as a change unless it equals that constant.
     */
    public double lastValue;
    public final Handler handler;
    /**
     * A reload timer that posts itself again after each run; applyLayout removes any pending run
     * before posting, so calling it again does not start a second loop.
     */
    public final Runnable reloadTask;
    public boolean moved;
    /**
     * Time of the last ACTION_DOWN; moves count as drags only after 300 ms, and a release counts
     * as a tap only before that.
     */
    public long pressTime;

    public WebViewItem(Context context, ShapeSettings model) {
        super(context);

        this.lastValue = 0.000456600233;
        this.handler = new Handler();

        this.reloadTask = new Runnable() {
            @Override
            public final void run() {
                // Skips the reload while selected (hidden by onActivate) but keeps the timer
                // going. It re-reads model.flags each round, so a changed interval takes effect on
                // the next one.
                if (!WebViewItem.this.selected) {
                    WebViewItem.this.webView.reload();
                }

                WebViewItem.this.handler.postDelayed(WebViewItem.this.reloadTask,
                        WebViewItem.this.model.flags * 1000);
            }
        };

        this.moved = false;
        this.pressTime = 0L;

        ButtonWidgetView.BorderView borderView;
        (borderView = new ButtonWidgetView.BorderView(context)).setClickable(true);
        // The border draws nothing itself; it is a clickable, transparent layer that fills the
        // item, and it is added after the WebView, so it sits on top.
        borderView.setWillNotDraw(true);
        Paint borderPaint = new Paint();
        borderView.paint = borderPaint;
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.lineWidthDp));

        borderView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        borderView.setBackgroundColor(0);
        borderView.invalidate();
        this.border = borderView;
        borderView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.selected = false;
        this.setClickable(true);
        this.setOnClickListener(this);
        this.model = model;
        this.context = context;
        this.setWillNotDraw(false);
        this.setX((float) model.offsetX);
        this.setY((float) model.offsetY);
        Paint outlinePaint = new Paint();
        outlinePaint.setColor(Color.parseColor("#FFFFFF"));
        outlinePaint.setStrokeWidth(AppUtils.dpToPx(ActivityMain.lineWidthDp));
        Paint fillPaint;
        (fillPaint = new Paint()).setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0.0F);

        // Starts with no children, so only the WebView and the border end up inside.
        this.removeAllViews();
        this.webView = new WebView(context);
        this.webView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWillNotDraw(false);
        this.webView.setBackgroundColor(0);
        this.webView.reload();

        this.webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                WebView webView;
                // At run time a back-key press goes back in the page history when there is one and
                // is consumed; otherwise the key passes on. HTML mode removes this listener in
                // applyLayout.
                if (!ActivityMain.editMode &&
                        event.getAction() == 0 &&
                        keyCode == KeyEvent.KEYCODE_BACK &&
                        (webView = WebViewItem.this.webView).canGoBack()) {
                    webView.goBack();
                    return true;
                } else {
                    return false;
                }
            }
        });

        this.addView(this.webView);
        this.addView(this.border);
        // applyLayout uses the WebView and the handler, so it runs last.
        this.applyLayout();
    }

    /**
     * Makes a duplicate item: the cloned model gets the new mode and is saved as a new row, and
     * the new view takes that row id. Returns null if the save gives an id of 0 or less or if
     * cloning fails.
     */
    @Override
    public final View createChildView(int mode, ClassDatabase helper) {
        View child;
        try {
            ShapeSettings copy = (ShapeSettings)this.model.clone();
            copy.mode = mode;
            long id = helper.saveShape(copy);
            if(id > 0L) {
                copy.selectedId = (int)id;
                return new WebViewItem(this.context, copy);
            }

            child = null;
        } catch(CloneNotSupportedException e) {
            child = null;
        }

        return child;
    }

    /**
     * Does nothing when secondIndex is negative. The value read from ActivityMain is ignored when
     * it equals 1.65656e-10 or has not changed since the last call.
     */
    @Override
    public final void onActivate() {
        ShapeSettings config = this.model;
        int index = config.secondIndex;
        if(index >= 0) {
            double value = ActivityMain.getValue(index, config.thirdIndex, config.firstIndex, -1, 0);
            if(value != 1.65656e-10D) {
                if(this.lastValue != value) {
                    this.lastValue = value;
                    // A match with model.scale marks the item selected: hidden as INVISIBLE (still
                    // taking its space) at run time, still shown in edit mode, with page reloads
                    // paused. Any other value clears selected and shows the item.
                    if(value == this.model.scale) {
                        this.selected = true;
                        if(!ActivityMain.editMode) {
                            this.setVisibility(View.INVISIBLE);
                        } else {
                            this.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.selected = false;
                        if(!ActivityMain.editMode) {
                            this.setVisibility(View.VISIBLE);
                        } else {
                            this.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        }
    }

    /**
     * Restores the initial lastValue so the next onActivate applies visibility again even if the
     * value has not moved.
     */
    @Override
    public final void onDeactivate() {
        this.lastValue = 0.000456600233;
    }

    /**
     * Deletes this item's row from the webView table through a new ClassDatabase, then removes the
     * view from its RelativeLayout parent. Delete errors are dropped, so the view goes either way.
     */
    @Override
    public final void onUpdate() {
        ClassDatabase helper = new ClassDatabase(this.context);
        int id = this.model.selectedId;
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = MessageHelper.concatWithInt(id, "DELETE FROM webView where ID='", "'");

        try {
            db.execSQL(sql);
        } catch (Exception e) {
            ;
        }

        db.close();
        ((RelativeLayout)this.getParent()).removeView(this);
    }

    /**
     * Cancels the pending reload; the timer stays stopped until applyLayout posts it again.
     */
    @Override
    public final void onClear() {
        this.handler.removeCallbacks(this.reloadTask);
    }

    @Override
    public final void bindData(ClassDatabase helper) {
        helper.saveShape(this.model);
    }

    /**
     * The view order lives in model.gravity (getViewOrder returns it) and is written to the row's
     * viewOrder column; update errors are dropped.
     */
    @Override
    public final void bindDataAt(int order, ClassDatabase helper) {
        this.model.gravity = order;
        int id = this.model.selectedId;
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("viewOrder", order);

        try {
            String[] args;
            (args = new String[1])[0] = String.valueOf(id);
            db.update("webView", values, "ID = ?", args);
        } catch (Exception e) {
            ;
        }

        db.close();
    }

    @Override
    public int getDatabaseID() {
        return this.model.selectedId;
    }

    @Override
    public int getType() {
        return 43000;
    }

    @Override
    public int getViewOrder() {
        return this.model.gravity;
    }

    @Override
    public final void onReset() {
        (new ItemEditor(this.context)).openEditorPanel(this);
    }

    /**
     * Sizes and places the item from the model and loads its content; running it again replaces
     * the page and restarts the reload timer.
     */
    public final void applyLayout() {
        ShapeSettings config = this.model;
        this.setX((float)config.offsetX);
        this.setY((float)config.offsetY);
        this.width = config.width;
        this.height = config.height;
        // A zero width or height means stretch to the screen edge from the offset: with a screen
        // 1080 pixels wide and offsetX 200, width becomes 880. This path requires the context to
        // be an Activity.
        if(this.width == 0 || this.height == 0) {
            Point screenSize = new Point();
            ((Activity)this.context).getWindowManager().getDefaultDisplay().getSize(screenSize);
            if(this.width == 0) {
                this.width = (int)(screenSize.x - config.offsetX);
            }

            if(this.height == 0) {
                this.height = (int)(screenSize.y - config.offsetY);
            }
        }

        // Both sides are at least 2, and the layout is further raised to the app-wide minimum view
        // size, while width and height keep the smaller values.
        if(this.width <= 2) {
            this.width = 2;
        }

        if(this.height <= 2) {
            this.height = 2;
        }

        int currentWidth = this.width;
        int currentHeight = this.height;
        int layoutWidth = currentWidth;
        if(currentWidth < ActivityMain.minViewWidth) {
            layoutWidth = ActivityMain.minViewWidth;
        }

        int layoutHeight = currentHeight;
        if(currentHeight < ActivityMain.minViewHeight) {
            layoutHeight = ActivityMain.minViewHeight;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
        this.setLayoutParams(params);
        // Drops any pending reload before possibly posting a new one, so repeated calls don't
        // leave several timers running.
        this.handler.removeCallbacks(this.reloadTask);
        if(config.padding == 0) {
            // load a URL and optionally reload it periodically
            String url = config.text.trim();
            this.webView.setWebViewClient(new WebViewClient());
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setScrollContainer(false);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.loadUrl(url);
            // History is cleared after the load is requested, and the cache is emptied including
            // disk files, so each layout starts fresh.
            this.webView.clearHistory();
            this.webView.clearCache(true);
            // flags is the reload period in seconds: flags 30 posts the first reload after 30000
            // ms, and 0 or less loads once.
            if(config.flags > 0) {
                this.handler.postDelayed(this.reloadTask, (long)(config.flags * 1000));
            }
        } else if(config.padding == 1) {
            // render inline HTML content
            String html = config.text.trim();
            // HTML mode drops the back-key listener and turns off the wide viewport, so the
            // content lays out at the view's own width.
            this.webView.setOnKeyListener(null);
            this.webView.setWebChromeClient(new WebChromeClient());
            this.webView.getSettings().setLoadWithOverviewMode(false);
            this.webView.getSettings().setUseWideViewPort(false);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.setVerticalScrollBarEnabled(false);
            WebView.setWebContentsDebuggingEnabled(false);
            this.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.webView.loadData(html, "text/html", null);
        }

        // A padding other than 0 or 1 skips both branches and leaves the current page in place.
        this.invalidate();
    }

    /**
     * At run time touches go to the WebView and the parent is told not to intercept, so pages can
     * scroll. In edit mode every touch is taken here, so the WebView never sees it and
     * onTouchEvent can drag the item.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if(!ActivityMain.editMode) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        } else {
            this.invalidate();
            return true;
        }
    }

    /**
     * Consumes every event in both modes and tells ActivityMain.mainLayout not to intercept. In
     * edit mode, action 0 (down) records the time and grab point and selects the item, 1 (up)
     * saves the position and may open the editor, and 2 (move) drags.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if(ActivityMain.editMode) {
            switch(event.getAction()) {
                case 0:
                    this.pressTime = Calendar.getInstance().getTimeInMillis();
                    if(!this.moved) {
                        this.moved = true;
                    }

                    this.dragOffsetX = event.getX();
                    this.dragOffsetY = event.getY();
                    ActivityMain.setSelectedView(this);
                    break;
                case 1:
                    // On release this clears the selection and writes the current x/y to this row.
                    // It opens the editor panel if the press lasted under 300 ms and editing is
                    // allowed.
                    ActivityMain.updateSelection(-1);
                    ShapeSettings config = this.model;
                    int id = config.selectedId;
                    double x = (double)this.getX();
                    double y = (double)this.getY();
                    SQLiteDatabase db = new ClassDatabase(this.context).getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("x", Double.valueOf(x));
                    values.put("y", Double.valueOf(y));
                    String[] args = new String[1];
                    args[0] = String.valueOf(id);
                    db.update("webView", values, "ID = ?", args);
                    db.close();
                    if(ActivityMain.editMode) {
                        long pressDuration = Calendar.getInstance().getTimeInMillis() - this.pressTime;
                        this.moved = false;
                        if(pressDuration < 300L && AppUtils.isEditAllowed()) {
                            (new ItemEditor(this.context)).openEditorPanel(this);
                        }
                    }
                    break;
                case 2:
                    // A move within 300 ms of the press is ignored, so a quick tap is not turned
                    // into a drag.
                    if(Calendar.getInstance().getTimeInMillis() - this.pressTime > 300L) {
                        // The position is the finger point in parent coordinates minus the grab
                        // point, truncated to the grid.
                        this.posX = event.getX() + this.getX();
                        this.posX -= this.dragOffsetX;
                        this.posY = event.getY() + this.getY();
                        this.posY -= this.dragOffsetY;
                        this.posX = (float)((int)(this.posX / (float)ActivityMain.gridSize) * ActivityMain.gridSize);
                        this.posY = (float)((int)(this.posY / (float)ActivityMain.gridSize) * ActivityMain.gridSize);
                        if(this.posX < 0.0F) {
                            this.posX = 0.0F;
                        }

                        // The right edge may pass the parent by up to one grid cell: with a parent
                        // width of 1000, a grid of 20 and a view width of 300, posX is capped at
                        // (1000 + 20 - 300) / 20 * 20 = 720. Left and top stop at 0.
                        if(this.posX + (float)this.getWidth() > (float)(((View)this.getParent()).getWidth() + ActivityMain.gridSize)) {
                            this.posX = (float)((((View)this.getParent()).getWidth() + ActivityMain.gridSize - this.getWidth()) / ActivityMain.gridSize * ActivityMain.gridSize);
                        }

                        if(this.posY < 0.0F) {
                            this.posY = 0.0F;
                        }

                        // The model keeps the new offset, but the row is written only on release.
                        ShapeSettings moved = this.model;
                        moved.offsetX = this.posX;
                        moved.offsetY = this.posY;
                        this.animate().x(this.posX).y(this.posY).setDuration(0L).start();
                        this.invalidate();
                    }
            }
        }

        ActivityMain.mainLayout.requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
