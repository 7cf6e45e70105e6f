/*
 * Paints a red background and the ic_delete icon behind a RecyclerView row while it is swiped left
 * under ItemTouchHelper. Only left swipes are allowed and dragging is off. The constructor
 * prepares the icon and paints once, and onChildDraw redraws behind the row on each swipe frame.
 * What happens when a swipe completes is left to subclasses through ItemTouchHelper's onSwiped.
 */
package qrcode.barcode.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import qrcode.barcode.reader.R;

public abstract class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private Drawable deleteIcon;
    private int backgroundColor;
    private ColorDrawable background;
    private int iconHeight, iconWidth;
    private Paint clearPaint;

    public SwipeDeleteCallback(Context context) {
        // Passing no drag flags and only LEFT as swipe flag means rows never drag and only swipe
        // leftwards.
        super(0, ItemTouchHelper.LEFT);

        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete);
        // The icon's intrinsic size is read once here and reused to place it on every frame.
        iconHeight = deleteIcon.getIntrinsicHeight();
        iconWidth = deleteIcon.getIntrinsicWidth();

        background = new ColorDrawable();
        backgroundColor = Color.parseColor("#f44336");

        clearPaint = new Paint();
        // CLEAR mode erases the pixels a rectangle covers and paints no colour.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private void drawSwipeRect(Canvas canvas, float left, float top, float right, float bottom) {
        canvas.drawRect(left, top, right, bottom, clearPaint);
    }

    @Override
    public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
        return super.getMovementFlags(view, holder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView rv,
                        RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        int itemHeight = itemView.getBottom() - itemView.getTop();
        // A dX of 0 with no finger down means the row has settled back in place.
        boolean isCancelled = dX == 0 && !isCurrentlyActive;

        if (isCancelled) {
            // Swipe cancelled: clear the area behind the item
            drawSwipeRect(c, dX + itemView.getRight(), itemView.getTop(), itemView.getRight(), itemView.getBottom());
            super.onChildDraw(c, rv, viewHolder, dX, dY, actionState, isCurrentlyActive);
            return;
        }

        background.setColor(backgroundColor);
        // Swiping left makes dX negative, so the red area spans right + dX to right. A right edge
        // of 1080 and dX of -300 fill 780 to 1080.
        background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
        background.draw(c);

        int deleteIconTop = itemView.getTop() + (itemHeight - iconHeight) / 2;
        // The icon's gap from the right edge equals its top gap. A 200-pixel row and a 48-pixel
        // icon give 76 on both sides, so a 48-wide icon spans right - 124 to right - 76.
        int deleteIconMargin = (itemHeight - iconHeight) / 2;
        int deleteIconLeft = itemView.getRight() - deleteIconMargin - iconWidth;
        int deleteIconRight = itemView.getRight() - deleteIconMargin;
        int deleteIconBottom = deleteIconTop + iconHeight;

        deleteIcon.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);
        deleteIcon.draw(c);

        // The default implementation still runs so the row moves by dX and follows the finger.
        super.onChildDraw(c, rv, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
