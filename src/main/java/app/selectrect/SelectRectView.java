/*
 * A rectangle overlay view that lives in a WindowManager window and edits that window's layout
 * params in place. Dragging the body moves the window by the finger's offset. Dragging the edit
 * handle grows or shrinks it, moves its x and y by half the size change, and keeps each side no
 * smaller than CropUtil.dpToPx gives for 30. When the handle is released, the size is cut back so
 * the right and bottom edges stay within CropUtil.width and CropUtil.height. Changes only take
 * effect if the view was added with this same params object, because every change goes through
 * updateViewLayout.
 */
package app.selectrect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.subtitle.core.util.CropUtil;

import com.misalin.video_translate.R;

public class SelectRectView extends RelativeLayout {
    private RelativeLayout layoutRoot;

    /**
     * Reused buffer that getLocationOnScreen fills with x, then y.
     */
    private int[] screenLocation = new int[2];
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * The raw finger position and the window x and y are captured on ACTION_DOWN of a body drag,
     * and MOVE offsets are measured from them.
     */
    private int rootTouchX;
    private int rootTouchY;
    private int rootLayoutX;
    private int rootLayoutY;
    /**
     * Start values for a handle drag, captured on its ACTION_DOWN.
     */
    private int resizeTouchX;
    private int resizeTouchY;
    private ImageView editHandle;
    private int resizeStartWidth;
    private int resizeStartHeight;
    private int resizeLayoutX;
    private int resizeLayoutY;

    public SelectRectView(Context context, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        super(context);
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        inflate(getContext(), R.layout.custom_select_rect_view, this);

        setupEditHandle();

    }

    @SuppressLint("ClickableViewAccessibility")
    public final void setupEditHandle() {
        layoutRoot = this;
        editHandle =  findViewById(R.id.custom_select_rect_view_iv_edit_rect);
        editHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("testCustom", "down ivChangeRect....");
                        resizeTouchX = (int) event.getRawX();
                        resizeTouchY = (int) event.getRawY();
                        resizeStartWidth = layoutParams.width;
                        resizeStartHeight = layoutParams.height;
                        resizeLayoutX = layoutParams.x;
                        resizeLayoutY = layoutParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a start width of 200 and a drag 40 px to the right give a width
                        // of 240 and move x by 20; the height and y follow the same rule.
                        layoutParams.width = resizeStartWidth + (int) event.getRawX() - resizeTouchX;
                        layoutParams.height = resizeStartHeight + (int) event.getRawY() - resizeTouchY;
                        layoutParams.x = resizeLayoutX + ((int) event.getRawX() - resizeTouchX) / 2;
                        layoutParams.y = resizeLayoutY + ((int) event.getRawY() - resizeTouchY) / 2;

                        // The minimum is applied after x and y are set, so shrinking past the
                        // minimum still shifts the position.
                        if (layoutParams.width < CropUtil.dpToPx(30, getContext())) {
                            layoutParams.width = CropUtil.dpToPx(30, getContext());
                        }
                        if (layoutParams.height < CropUtil.dpToPx(30, getContext())) {
                            layoutParams.height = CropUtil.dpToPx(30, getContext());
                        }
                        try {
                            // Exceptions are swallowed, so if the view is not attached the drag
                            // has no effect.
                            windowManager.updateViewLayout(layoutRoot, layoutParams);
                        } catch (Exception ignored) {
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // check location for recheck width height
                        if (getLocationX() + layoutParams.width > CropUtil.width) {
                            layoutParams.width = CropUtil.width - getLocationX();
                        }
                        if (getLocationY() + layoutParams.height > CropUtil.height) {
                            layoutParams.height = CropUtil.height - getLocationY();
                        }
                        try {
                            windowManager.updateViewLayout(layoutRoot, layoutParams);
                        } catch (Exception ignored) {
                        }
                        break;
                }
                // Returning true consumes every handle touch, so a handle drag never also moves
                // the window through onTouchEvent.
                return true;
            }
        });
    }

    public final void refreshScreenLocation() {
        getLocationOnScreen(screenLocation);
    }

    /**
     * Refreshes the buffer first, so each call reports the current on-screen x.
     */
    public int getLocationX() {
        refreshScreenLocation();
        return screenLocation[0];
    }

    public int getLocationY() {
        refreshScreenLocation();
        return screenLocation[1];
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true takes ACTION_DOWN, so the later MOVE events of that gesture come here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.e("testCustom", "down root....");
                rootTouchX = (int) event.getRawX();
                rootTouchY = (int) event.getRawY();
                rootLayoutX = layoutParams.x;
                rootLayoutY = layoutParams.y;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                Log.e("testCustom", "move root");
                // Example: a touch down at raw x 100 with window x 50, followed by a move to raw x
                // 160, sets x to 110.
                layoutParams.x = rootLayoutX + ((int) event.getRawX() - rootTouchX);
                layoutParams.y = rootLayoutY + ((int) event.getRawY() - rootTouchY);
                try {
                    windowManager.updateViewLayout(this, layoutParams);
                } catch (Exception ignored) {
                }
                // Keeps screenLocation in step after each move.
                refreshScreenLocation();
                break;
        }
        return true;
    }

}
