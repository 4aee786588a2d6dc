/*
 * Curls a grid page's cells around a cylinder as it scrolls. applyOffset splits on the size of the
 * offset: near either end it runs applyEdgeTransform, which fans the cells from flat out to a
 * fixed per-cell angle, and in the middle it runs applyCenterTransform, which spins the fully
 * fanned ring. Both turn the whole layout about a point half a page deep, then pose each cell
 * about the same depth, and both cache the per-cell angle against the last seen column and row
 * counts. Nodes that are not a CellLayout2 get only the base offset.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class GridCurlEffect extends ScrollItem
{
    /**
     * Per-cell angle step and pivot depth, recomputed whenever the layout's column or row count
     * changes.
     */
    private float angle;
    /**
     * Column and row counts that angle and halfDepth were computed for; both start at 0, so a
     * first call with a non-empty grid computes them.
     */
    private int lastCols;
    private int lastRows;
    /**
     * Half the page size along the curl axis; the layout and every cell turn about a point this
     * far away along Z.
     */
    private float halfDepth= 0;

    @Override
    public void applyOffset(final ScrollItemState state)
    {
        super.applyOffset(state);
        // Overrides whatever visibility the base call left in state.
        state.visible= true;

        final float offset= state.angle;
        final float contribute= Math.abs(offset);

        // Bands on the size of the offset: 0 to 0.125 and above 0.875 take the edge path, the rest
        // the centre path; 0.1 is edge, 0.3 is centre.
        if (contribute < 0.125f || contribute > 0.875f)
        {
            applyEdgeTransform(contribute, state);
        } else
        {
            applyCenterTransform(contribute, state);
        }
    }

    private void applyEdgeTransform(final float contribute, final ScrollItemState state)
    {
        if (!(state.node instanceof CellLayout2))
        {
            return;
        }
        final CellLayout2 layout= (CellLayout2) state.node;

        final int cols= layout.getColumns();
        final int rows= layout.getRows();
        // offset scales the cell rotation and opacity, off scales the cell translation
        float offset= contribute * 8f;
        float off= offset;
        final int[] xy= new int[2];
        final Vector2 anchor= new Vector2();
        final Vector3 pp= new Vector3();

        // Recomputes only when the grid shape changes: 4 columns gives 45° per column and
        // halfDepth startX / 2. The loops below use lastCols and lastRows, which now match the
        // layout.
        if (cols != lastCols || rows != lastRows)
        {
            if (vertical)
            {
                angle= 180f / rows;
                halfDepth= startY / 2f;
            } else
            {
                angle= 180f / cols;
                halfDepth= startX / 2f;
            }
            lastCols= cols;
            lastRows= rows;
        }
        pp.set(startX / 2f, startY / 2f, -halfDepth);

        float startAngle= 0f;
        // The far band mirrors the near one: contribute 0.9375 gives offset 8 − 7.5 = 0.5 and off
        // 1.5; at 1.0 offset is 0 and off 2, so the fan closes while the cells keep sliding.
        if (contribute <= 0.125f)
        {
            startAngle= 0f;
        } else
        {
            startAngle= -180f;
            offset= 8f - offset;
            off= 2f - offset;
        }

        // Rotate the whole layout around its depth center
        layout.disableTransformVisual3D();
        layout.translateVisual3D(0, 0, -halfDepth);

        if (vertical)
        {
            // state.time drives the layout's own turn: 90° per unit about Y for vertical pages,
            // −90° about X otherwise. In the vertical far band cells start at 180° rather than
            // −180°.
            layout.rotateYVisual3D(90 * state.time);
            if (contribute > 0.125f)
            {
                startAngle= 180f;
            }
        } else
        {
            layout.rotateXVisual3D(-90 * state.time);
        }
        layout.translateVisual3D(0, 0, halfDepth);

        if (contribute > 0.5f)
        {
            layout.setZOrder(0);
        } else
        {
            layout.setZOrder(1);
        }
        float rcol= 0;
        if (vertical)
        {
            // Centre index along the curl axis: 4 columns gives 1.5 and 5 gives 2, so only odd
            // counts have a cell with no extra turn.
            rcol= (rows - 1) / 2f;
        } else
        {
            rcol= (cols - 1) / 2f;
        }

        // Loops cover the current grid. Null cells are skipped.
        for (int y= lastRows - 1; y >= 0; --y)
        {
            for (int x= 0; x < lastCols; ++x)
            {
                final Node cell= layout.getCell2(x, y);

                if (cell == null)
                {
                    continue;
                }

                float dd= startAngle;
                // On first touch a cell's anchor, opacity, visibility, Z and z order are stored in
                // a ScrollItemState attached as its frame property, with visibility in dirty and Z
                // in scale; later frames leave that saved copy alone.
                if (cell.getFrameProperty() == null)
                {
                    final ScrollItemState ss= new ScrollItemState();
                    ss.visible= false;
                    ss.tempVec= cell.getAnchorPoint();
                    ss.alpha= cell.getOpacity();
                    ss.dirty= cell.isVisible();
                    ss.scale= cell.getZ();
                    ss.zOrder= cell.getZOrder();

                    cell.setFrameProperty(ss);
                }

                layout.cellToPixel(x, y, xy);
                cell.getAnchorPoint(anchor);
                if (vertical)
                {
                    if (y != rcol)
                    {
                        // Rows turn by rcol − y steps: with 4 rows, angle 45 and offset 0.5, row 0
                        // turns 1.5 × 45 × 0.5 = 33.75° past startAngle.
                        float nr= rcol - y;
                        nr= nr * angle * offset;
                        dd= startAngle + nr;
                    }
                    // Slides the cell toward the page centre by off times its distance from it,
                    // then turns it about a point halfDepth away along Z.
                    cell.setToTranslationVisual3D(0, (startY / 2f - cell.getOriginY() - xy[1]) * off, -halfDepth);
                    cell.rotateVisual3D(1, 0, 0, dd);
                    cell.translateVisual3D(0, 0, halfDepth);
                } else
                {
                    if (x != rcol)
                    {
                        float nc= x - rcol;
                        nc= nc * angle * offset;
                        dd= startAngle + nc;
                    }
                    cell.setToTranslationVisual3D((startX / 2f - cell.getOriginX() - xy[0]) * off, 0, -halfDepth);
                    cell.rotateVisual3D(0, 1, 0, dd);
                    cell.translateVisual3D(0, 0, halfDepth);
                }
                // The cosine of the cell's turn sets its draw order: 0° gives z order 200, 90°
                // gives 100 and 180° gives 0, so cells nearer 0° draw over those turned further.
                final float scale= MathUtil.cosDegrees(dd);
                // Opacity also follows the cosine, dropping as the cell turns toward 180°.
                cell.setOpacity((scale + 1f) * 0.9f + 0.1f * offset);
                cell.setZOrder((int) ((scale + 1) * 100));
            }
        }
    }

    private void applyCenterTransform(final float contribute, final ScrollItemState state)
    {
        if (!(state.node instanceof CellLayout2))
        {
            return;
        }
        final CellLayout2 layout= (CellLayout2) state.node;

        final int cols= layout.getColumns();
        final int rows= layout.getRows();
        final int[] xy= new int[2];
        final Vector2 anchor= new Vector2();
        final Vector3 pp= new Vector3();

        // Maps the middle band onto 0 to 1: contribute 0.5 gives 0.5, so dd is 90° with the sign
        // of the offset.
        float off= (contribute - 0.125f) / 0.75f;
        final float dd= 180 * off * Math.signum(state.angle);

        if (cols != lastCols || rows != lastRows)
        {
            if (vertical)
            {
                angle= 180f / rows;
                halfDepth= startY / 2f;
            } else
            {
                angle= 180f / cols;
                halfDepth= startX / 2f;
            }
            lastCols= cols;
            lastRows= rows;
        }
        pp.set(startX / 2f, startY / 2f, -halfDepth);

        // Rotate the whole layout around its depth center
        layout.disableTransformVisual3D();
        layout.translateVisual3D(0, 0, -halfDepth);

        float rr= 0;
        if (vertical)
        {
            layout.rotateYVisual3D(90 * state.time);
            // Vertical pages spin the ring the opposite way, by −dd.
            rr= -dd;
        } else
        {
            layout.rotateXVisual3D(-90 * state.time);
            rr= dd;
        }
        layout.translateVisual3D(0, 0, halfDepth);

        if (contribute > 0.5f)
        {
            layout.setZOrder(0);
        } else
        {
            layout.setZOrder(1);
        }
        float rcol= 0;
        if (vertical)
        {
            rcol= (rows - 1) / 2f;
        } else
        {
            rcol= (cols - 1) / 2f;
        }

        for (int y= lastRows - 1; y >= 0; --y)
        {
            for (int x= 0; x < lastCols; ++x)
            {
                final Node cell= layout.getCell2(x, y);

                if (cell == null)
                {
                    continue;
                }

                float dx= rr;
                if (cell.getFrameProperty() == null)
                {
                    final ScrollItemState ss= new ScrollItemState();
                    ss.visible= false;
                    ss.tempVec= cell.getAnchorPoint();
                    ss.alpha= cell.getOpacity();
                    ss.dirty= cell.isVisible();
                    ss.scale= cell.getZ();
                    ss.zOrder= cell.getZOrder();

                    cell.setFrameProperty(ss);
                }

                layout.cellToPixel(x, y, xy);
                cell.getAnchorPoint(anchor);
                if (vertical)
                {
                    if (y != rcol)
                    {
                        float nr= rcol - y;
                        // Cells stay fully fanned, each rcol − y steps of angle from the centre
                        // plus the ring spin rr; with rr 90 and angle 45, the row at rcol − 1
                        // turns 135°.
                        nr= nr * angle * 1 + rr;
                        dx= nr;
                    }
                    // A factor of 1 keeps each cell fully slid to the page centre, matching where
                    // the edge band leaves cells when off reaches 1.
                    cell.setToTranslationVisual3D(0, (startY / 2f - cell.getOriginY() - xy[1]) * 1, -halfDepth);
                    cell.rotateVisual3D(1, 0, 0, dx);
                    cell.translateVisual3D(0, 0, halfDepth);
                } else
                {
                    if (x != rcol)
                    {
                        float nc= x - rcol;
                        nc= nc * angle * 1 + rr;
                        dx= nc;
                    }
                    cell.setToTranslationVisual3D((startX / 2f - cell.getOriginX() - xy[0]) * 1, 0, -halfDepth);
                    cell.rotateVisual3D(0, 1, 0, dx);
                    cell.translateVisual3D(0, 0, halfDepth);
                }
                final float scale= MathUtil.cosDegrees(dx);
                // Same cosine rule as the edge band, without the offset term.
                cell.setOpacity(0.1f + 0.9f * (scale + 1f));
                cell.setZOrder((int) ((scale + 1) * 100));
            }
        }
    }
}
