/*
 * Flips the page strip by strip as it scrolls. A quad grid holds one strip per row when vertical,
 * or per column otherwise. Strips already passed are collapsed by zeroing their data, the current
 * strip turns about its centre line, and the rest stay flat; back faces are culled.
 */
package app.launcher;

/**
 * 条纹翻转动画
 * 
 */
public class StripeRotate extends ScrollItem
{
	public StripeRotate()
	{
	}

	@Override
	public void applyOffset(ScrollItemState state)
	{
		super.applyOffset(state);

		float angle = state.angle;
		float absRad = Math.abs(angle);
		Node node = state.node;

		if (vertical)
		{
			// Vertical scrolling uses one strip per row, or 5 strips when the node is not a
			// CellLayout2.
			int rows = 5;

			if (node instanceof CellLayout2)
			{
				rows = ((CellLayout2)node).getRows();
			}

			if (node.getGrid() == null || (node.getGrid() != null && node.getGrid().getCols() != rows))
			{
				node.setGrid(new QuadGrid(node, 1, rows));
			}

			QuadGrid quad = (QuadGrid)node.getGrid();
			quad.setDirty(true);

			float[] vertices = new float[20];
			int rotatingSlice = 0;
			float angleBase = 0.0f;

			// The turning strip is picked from the offset. Positive offsets advance from strip 0,
			// while negative ones count from the far end with a 180 degree base. For example, 4
			// strips at 0.3 give strip 1, and at -0.3 give (int)2.8 = 2.
			if (angle > 0.0f)
			{
				rotatingSlice = (int)(rows * angle);
			}
			else
			{
				rotatingSlice = (int)((1 - absRad) * rows);
				angleBase = 180.0f;
			}

			for (int j = 0; j < rows; j++)
			{
				quad.getCellVertices(0, j, vertices);

				// Strips behind the turning one (lower indices for positive offsets, higher for
				// negative) have all 20 values zeroed, which collapses them to the origin.
				if (j < rotatingSlice && angle > 0.0f || (j > rotatingSlice && angle < 0.0f))
				{
					for (int k = 0; k < 20; k++)
					{
						vertices[0 + k] = 0;
					}
				}
				else if (rotatingSlice == j)
				{
					float oy = vertices[1];
					float h = vertices[11] - oy;

					float halfH = h / 2;
					oy += halfH;
					// The turn is the fraction of the way through the current strip times 180. For
					// example, 4 strips at 0.3 give (1.2 - 1) × 180 = 36 degrees.
					float rot = angleBase + (rows * angle - j) * 180.0f;

					float sinAngle = MathUtil.sinDegrees(rot);
					float cosAngle = MathUtil.cosDegrees(rot);

					// Corners 0 and 1 take y = centre - halfH·cos with z = halfH·sin (offsets 2
					// and 7). Corners 2 and 3 mirror them, so the strip turns about its horizontal
					// centre line.
					vertices[2] = halfH * sinAngle;
					vertices[1] = oy - halfH * cosAngle;

					vertices[7] = halfH * sinAngle;
					vertices[6] = vertices[1];

					vertices[12] = -halfH * sinAngle;
					vertices[11] = oy + halfH * cosAngle;

					vertices[17] = -halfH * sinAngle;
					vertices[16] = vertices[11];
				}

				quad.setCellVertices(0, j, vertices);
			}
		}
		else
		{
			// Horizontal scrolling uses one strip per column, or 5 strips when the node is not a
			// CellLayout2.
			int cols = 5;

			if (node instanceof CellLayout2)
			{
				cols = ((CellLayout2)node).getColumns();
			}

			if (node.getGrid() == null || (node.getGrid() != null && node.getGrid().getCols() != cols))
			{
				node.setGrid(new QuadGrid(node, cols, 1));
			}

			QuadGrid quad = (QuadGrid)node.getGrid();
			quad.setDirty(true);

			float[] vertices = new float[20];
			int rotatingSlice = 0;
			float angleBase = 0.0f;

			if (angle > 0.0f)
			{
				rotatingSlice = (int)(cols * angle);
			}
			else
			{
				rotatingSlice = (int)((1 - absRad) * cols);
				angleBase = 180.0f;
			}

			for (int j = 0; j < cols; j++)
			{
				quad.getCellVertices(j, 0, vertices);

				if (j < rotatingSlice && angle > 0.0f || (j > rotatingSlice && angle < 0.0f))
				{
					for (int k = 0; k < 20; k++)
					{
						vertices[0 + k] = 0;
					}
				}
				else if (rotatingSlice == j)
				{
					float ox = vertices[0];
					float w = vertices[5] - ox;

					float halfW = w / 2;
					ox += halfW;
					float rot = angleBase + (cols * angle - j) * 180.0f;

					float sinAngle = MathUtil.sinDegrees(rot);
					float cosAngle = MathUtil.cosDegrees(rot);

					// Corners 0 and 2 take x = centre - halfW·cos with z = halfW·sin. Corners 1
					// and 3 mirror them, so the strip turns about its vertical centre line.
					vertices[2] = halfW * sinAngle;
					vertices[0] = ox - halfW * cosAngle;

					vertices[7] = -halfW * sinAngle;
					vertices[5] = ox + halfW * cosAngle;

					vertices[12] = halfW * sinAngle;
					vertices[10] = vertices[0];

					vertices[17] = -halfW * sinAngle;
					vertices[15] = vertices[5];
				}

				quad.setCellVertices(j, 0, vertices);
			}
		}
	}

	@Override
	public CullingType getCullingType()
	{
		return CullingType.CULLING_TYPE_BACK;
	};
}
