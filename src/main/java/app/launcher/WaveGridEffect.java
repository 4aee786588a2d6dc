/*
 * Folds a horizontally scrolled page into an accordion by bending a vertex grid of one row and one
 * cell per column, alternating the fold direction from column to column. Vertical pages are only
 * moved along Y by (startY + startZ) times the offset.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector3;

public class WaveGridEffect extends ScrollItem
{
    @Override
    public void applyOffset(final ScrollItemState state)
    {
        super.applyOffset(state);

        final float offset= state.angle;
        final Node node= state.node;

        if (!vertical)
        {
            // Defaults to 5 columns unless the node is a CellLayout2, which supplies its own
            // count.
            int cols= 5;
            if (node instanceof CellLayout2)
            {
                cols= ((CellLayout2) node).getColumns();
            }
            // Replaces the grid when none is set or its column count no longer matches, so the
            // mesh tracks layout changes.
            if (node.getGrid() == null || (node.getGrid() != null && node.getGrid().getCols() != cols))
            {
                node.setGrid(new VertexGrid(node, cols, 1));
            }
            final VertexGrid grid= (VertexGrid) node.getGrid();
            grid.setDirty(true);
            final float ang= 90 * offset;
            float startX;

            final Vector3 pos0= new Vector3();
            final Vector3 pos1= new Vector3();
            final Vector3 pos2= new Vector3();
            final Vector3 pos3= new Vector3();

            // Fold each grid column like a zigzag strip
            for (int x= 0; x < cols; ++x)
            {
                grid.getPosition(x, 0, pos0);
                grid.getPosition(x, 1, pos1);
                grid.getPosition(x + 1, 1, pos2);
                grid.getPosition(x + 1, 0, pos3);
                // w is half the column's width, read from its bottom-left and bottom-right
                // vertices. Each column writes vertices at x + 1, which are the left-edge vertices
                // the next column reads.
                final float w= (pos3.x - pos0.x) / 2;

                if (offset > 0)
                {
                    // The column centre moves from its resting place (2x + 1)·w at offset 0 toward
                    // 1.2·startX as the offset nears 1, or toward −0.2·startX as it nears −1.
                    startX= (x * 2 + 1) * w * (1 - offset) + this.startX * 1.2f * offset;
                } else
                    startX= (x * 2 + 1) * w * (1 + offset) + this.startX * 0.2f * offset;

                int flip;
                float fd;
                // Even columns tilt one way and odd ones the other, which forms the zigzag.
                if (x % 2 == 0)
                {
                    flip= 1;
                    fd= -ang;
                } else
                {
                    flip= -1;
                    fd= ang;
                }

                // The left edge goes to depth w·offset·flip and the right edge to the opposite
                // depth, each cos(fd)·w from the centre; offset 0.5 gives fd = ∓45°, so the edges
                // sit about 0.71·w from it.
                pos0.z= w * offset * flip;
                pos0.x= startX - MathUtil.cosDegrees(fd) * w;

                pos1.z= w * offset * flip;
                pos1.x= pos0.x;

                pos2.z= -w * offset * flip;
                pos2.x= MathUtil.cosDegrees(fd) * w + startX;

                pos3.z= -w * offset * flip;
                pos3.x= pos2.x;

                grid.setPosition(x, 0, pos0);
                grid.setPosition(x, 1, pos1);
                grid.setPosition(x + 1, 1, pos2);
                grid.setPosition(x + 1, 0, pos3);
            }
        } else
        {
            node.moveBy(0, (startY + startZ) * offset);
        }
    }
}
