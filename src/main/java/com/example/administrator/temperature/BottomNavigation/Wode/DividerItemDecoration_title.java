/*
 * Supplies spacing around each item of a RecyclerView that uses a LinearLayoutManager, and reads
 * the orientation on every offset query so one instance serves both vertical and horizontal lists;
 * nothing is drawn.
 */
package com.example.administrator.temperature.BottomNavigation.Wode;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

//title的间距
public class DividerItemDecoration_title extends RecyclerView.ItemDecoration {

    private int topBottom;
    private int leftRight;

    //leftRight:item左右的间距 topBottom:item上下的间距
    public DividerItemDecoration_title(int leftRight, int topBottom) {
        this.leftRight=leftRight;
        this.topBottom=topBottom;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    /**
     * Vertical example with (0,30): every row gets 30 px above it, and the last row also gets 30
     * px below it, so n rows take 30*(n+1) px of spacing. Horizontally the roles swap: every item
     * gets left, top and bottom, and only the last one also gets right. The cast throws for any
     * other layout manager.
     */
    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager layoutManager= (LinearLayoutManager) parent.getLayoutManager();
        if (layoutManager.getOrientation()== LinearLayoutManager.VERTICAL){
            if (parent.getChildAdapterPosition(view)== layoutManager.getItemCount() -1){
                rect.bottom=topBottom;
            }
            rect.top=topBottom;
            rect.left=leftRight;
            rect.right=leftRight;
        }else {
            if (parent.getChildAdapterPosition(view)== layoutManager.getItemCount() -1){
                rect.right=leftRight;
            }
            rect.top=topBottom;
            rect.left=leftRight;
            rect.bottom=topBottom;
        }
    }

}
