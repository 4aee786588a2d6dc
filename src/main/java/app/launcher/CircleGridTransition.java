/*
 * Flips each strip of a node's mesh about the strip's own centre line as the page scrolls, so the
 * page turns as a row of separate slats. applyOffset lets the base class act first. It then makes
 * sure the node carries a QuadGrid with one cell per strip, reads each cell's four vertices,
 * rewrites their edge positions and depth from the scroll angle, and writes them back. The two
 * branches differ only in which grid axis holds the strips and which vertex offsets move.
 */
package app.launcher;

/**
 * 主要用在GridView中，将网格的每一行或每一列绕其中心轴翻转
 */
public class CircleGridTransition extends ScrollItem {

	@Override
	public CullingType getCullingType() {
		return CullingType.CULLING_TYPE_BACK;
	}

	@Override
	public void applyOffset(ScrollItemState scrollState) {
		super.applyOffset(scrollState);
		final float angle = scrollState.angle;
		final Node node = scrollState.node;
		if (vertical) {
			int columns = 5;
			if (node instanceof CellLayout2) {
				columns = ((CellLayout2) node).getRows();
			}

			if (node.getGrid() == null
					|| (node.getGrid() != null && node.getGrid().getCols() != columns)) {
				node.setGrid(new QuadGrid(node, 1, columns));
			}
			final QuadGrid grid = (QuadGrid) node.getGrid();
			grid.setDirty(true);
			float v[] = new float[20];
			for (int i = 0; i < columns; i++) {
				grid.getCellVertices(0, i, v);
				// Each cell holds 20 floats, four vertices of five. Half the gap between offset 1
				// of the first and third vertex is the half-width the strip turns around.
				final float width = (v[11] - v[1]) / 2.0f;
				final float centerX = v[1] + width;
				float scale = 180.0f;
				float angleAdjust = 0;
				// angle 0.5 gives 90°: cos 0 pulls both edges onto centerX and sin 1 sets their
				// depths to +width and −width. angle 0 leaves the strip flat.
				float sinx = MathUtil.sinDegrees(angleAdjust + angle * scale);
				float coss = MathUtil.cosDegrees(angleAdjust + angle * scale);
				v[2] = width * sinx;
				v[1] = centerX - width * coss;
				v[7] = width * sinx;
				v[6] = v[1];
				v[12] = -width * sinx;
				v[11] = centerX + width * coss;
				v[17] = -width * sinx;
				v[16] = v[11];
				grid.setCellVertices(0, i, v);
			}

		} else {

			int rows = 5;
			if (node instanceof CellLayout2) {
				rows = ((CellLayout2) node).getColumns();
			}

			if (node.getGrid() == null
					|| (node.getGrid() != null && node.getGrid().getCols() != rows)) {
				node.setGrid(new QuadGrid(node, rows, 1));
			}
			final QuadGrid grid = (QuadGrid) node.getGrid();
			grid.setDirty(true);
			float v[] = new float[20];
			for (int i = 0; i < rows; i++) {
				grid.getCellVertices(i, 0, v);
				final float width = (v[5] - v[0]) / 2.0f;
				final float centerX = v[0] + width;

				float sinx = MathUtil.sinDegrees(angle * 180);
				float coss = MathUtil.cosDegrees(angle * 180);
				v[2] = width * sinx;
				v[0] = centerX - width * coss;
				v[7] = -width * sinx;
				v[5] = width * coss + centerX;
				v[12] = width * sinx;
				v[10] = v[0];
				v[17] = -width * sinx;
				v[15] = v[5];

				grid.setCellVertices(i, 0, v);
			}
		}
	}

}
