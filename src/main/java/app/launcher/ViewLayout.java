package app.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One widget page of Workspace2: holds the real app widget views of a home page. Each view keeps
 * its cell and span, and lies at the pixel bounds given by setBounds: those of its sprite on the
 * screen.
 */
public class ViewLayout extends ViewGroup {

    public ViewLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;
        /** Left and top of the widget in pixels */
        public int x;
        public int y;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            super(0, 0);
            setCell(cellX, cellY, spanX, spanY);
        }

        public void setCell(int cellX, int cellY, int spanX, int spanY) {
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }

        /**
         * The widget's place on the screen, where its sprite shows it.
         */
        public void setBounds(int left, int top, int width, int height) {
            this.x = left;
            this.y = top;
            this.width = width;
            this.height = height;
        }
    }
}
