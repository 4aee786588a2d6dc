/*
 * Pinches the page's cells toward a point on one edge as it scrolls. Each call builds or reuses a
 * quad grid sized to the layout's columns and rows, or 5 by 5 for other nodes. It then moves every
 * cell by its distance to that point times twice the absolute offset.
 */
package app.launcher;

/**
 * 网格收缩动画
 * 
 */
public class GridPinch extends ScrollItem
{
	public GridPinch()
	{
	}

	@Override
	public void applyOffset(ScrollItemState state)
	{
		super.applyOffset(state);

		float angle = state.angle;
		float absRad = Math.abs(angle);

		Node node = state.node;

		int cols = 5;
		int rows = 5;

		if (node instanceof CellLayout2)
		{
			cols = ((CellLayout2)node).getColumns();
			rows = ((CellLayout2)node).getRows();
		}

		if (node.getGrid() == null || (node.getGrid() != null && (node.getGrid().getCols() != cols || node.getGrid().getRows() != rows)))
		{
			node.setGrid(new QuadGrid(node, cols, rows));
		}

		QuadGrid quad = (QuadGrid)node.getGrid();
		quad.setDirty(true);

		float[] face = new float[20];
		float originX = 0;
		float originY = 0;

		// For a positive offset the pinch point is at the far edge of the scroll axis, otherwise
		// at the near edge. On the other axis it is centred.
		if (vertical)
		{
			originY = angle > 0 ? startY : 0;
			originX = startX / 2;
		}
		else
		{
			originX = angle > 0 ? startX : 0;
			originY = startY / 2;
		}

		for (int ry = 0; ry < rows; ry++)
		{
			for (int rx = 0; rx < cols; rx++)
			{
				quad.getCellVertices(rx, ry, face);
				float w = face[5] - face[0];
				float h = face[11] - face[1];

				// This is the distance from the cell centre to the pinch point, so cells reach the
				// point at |offset| 0.5. For example, a centre at 100 with the point at 400 and
				// offset 0.25 moves the cell 300 × 0.5 = 150.
				float dx = originX - face[0] - w / 2;
				float dy = originY - face[1] - h / 2;

				dx *= absRad * 2;
				dy *= absRad * 2;

				// Each corner takes five floats, so x and y of the four corners sit at 0/1, 5/6,
				// 10/11 and 15/16.
				face[0] += dx;
				face[1] += dy;

				face[5] += dx;
				face[6] += dy;

				face[10] += dx;
				face[11] += dy;

				face[15] += dx;
				face[16] += dy;

				quad.setCellVertices(rx, ry, face);
			}
		}

	}
}
