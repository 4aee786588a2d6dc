/*
 * Folds a cell layout's cells in 3D as the page scrolls. applyOffset keeps the page visible and
 * picks a phase by |offset|. Below 0.125 or above 0.875, foldAtEdge spreads the cells into a fan
 * scaled by a ratio that ramps with the offset. In between, foldAtCenter keeps the fan fully
 * spread and swings it through up to 180 degrees. Both phases share the cached grid size, steps
 * and depth, turn the whole page about a point depth behind it, and then place each cell with its
 * own rotations; nodes that are not CellLayout2 are left unchanged.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * 翻页折叠动画效果
 * 
 */
public class PageFold extends ScrollItem
{
	/**
	 * Folds the page's cells on a grid whose size and steps are cached here and are recomputed
	 * when the layout's columns or rows change.
	 */
	private float depth = 0.0f;
	/**
	 * Zero until the first fold, so the first call on a non-empty layout always computes the steps
	 * and depth.
	 */
	private int gridCols;
	private int gridRows;
	/**
	 * Degrees per cell along the fold axis (180 / count) and across it (-120 / count).
	 */
	private float stepX;
	private float stepY;

	public PageFold()
	{
	}

	@Override
	public void applyOffset(ScrollItemState state)
	{
		super.applyOffset(state);

		state.visible = true;

		float absRad = Math.abs(state.angle);

		if (absRad < 0.125f || absRad > 0.875f)
		{
			foldAtEdge(absRad, state);
		}
		else
		{
			foldAtCenter(absRad, state);
		}
	}

	/**
	 * 翻页开始和结束阶段的折叠
	 */
	private void foldAtEdge(float absRad, ScrollItemState state)
	{
		if (!(state.node instanceof CellLayout2))
			return;

		CellLayout2 cellLayout = (CellLayout2)state.node;
		int cols = cellLayout.getColumns();
		int rows = cellLayout.getRows();
		// ratio runs from 0 to 1 across the first eighth of the scroll (8 × |offset|); near the
		// end it is recomputed below.
		float ratio = absRad * 8;
		float offsetRatio = absRad * 8;
		int[] tempOffset = new int[2];
		Vector2 originPoint = new Vector2();
		Vector3 tempVec3 = new Vector3();

		int cellCount = cols * rows;
		int gridCellCount = gridCols * gridRows;

		// Steps and depth are recomputed when the layout's columns or rows differ from the cached
		// grid.
		if (cols != gridCols || rows != gridRows)
		{
			if (vertical)
			{
				stepX = 180f / rows;
				stepY = -120f / cols;
				depth = startY / 2;
			}
			else
			{
				stepX = 180f / cols;
				stepY = -120f / rows;
				depth = startX / 2;
			}

			gridCols = cols;
			gridRows = rows;
		}

		tempVec3.set(startX / 2, startY / 2, -depth);
		float angleOffset;

		if (absRad <= 0.125f)
		{
			angleOffset = 0.0f;
		}
		else
		{
			angleOffset = -180.0f;
			// Above 0.875, ratio becomes 1 minus the fraction of 8 × |offset|, and the fan is
			// flipped by 180 degrees. For example, 0.9 gives 7.2, so ratio is 0.8 and offsetRatio
			// is 1.2.
			ratio = (float)(Math.floor(ratio) + 1.0f - ratio);
			offsetRatio = 2.0f - ratio;
		}

		// The whole page turns about a point depth behind it: by state.time × 90 about Y when
		// vertical, or × -90 about X otherwise.
		cellLayout.disableTransformVisual3D();
		cellLayout.translateVisual3D(0, 0, -depth);

		if (vertical)
		{
			cellLayout.rotateYVisual3D(state.time * 90);

			if (absRad > 0.125f)
			{
				angleOffset = 180.0f;
			}
		}
		else
		{
			cellLayout.rotateXVisual3D(state.time * -90);
		}

		cellLayout.translateVisual3D(0, 0, depth);

		if (absRad > 0.5f)
		{
			cellLayout.setZOrder(0);
		}
		else
		{
			cellLayout.setZOrder(1);
		}

		float grid0;
		float grid1;

		// Centre cell index along each axis, which falls between two cells for even counts; for
		// example, 4 columns give 1.5. A cell exactly on the centre gets no rotation on that axis.
		if (vertical)
		{
			grid0 = (rows - 1) / 2.0f;
			grid1 = (cols - 1) / 2.0f;
		}
		else
		{
			grid0 = (cols - 1) / 2.0f;
			grid1 = (rows - 1) / 2.0f;
		}

		for (int j = gridRows - 1; j >= 0; j--)
		{
			for (int i = 0; i < gridCols; i++)
			{
				Node node = cellLayout.getCell2(i, j);

				if (node == null)
					continue;

				float angleX = 0.0f;
				float angleY = 0.0f;

				// On a cell's first visit, its anchor point, opacity, visibility (kept in dirty),
				// z (kept in scale) and z-order are stored as its frame property. Later calls keep
				// that first snapshot.
				if (node.getFrameProperty() == null)
				{
					ScrollItemState ps = new ScrollItemState();
					ps.visible = false;
					ps.tempVec = node.getAnchorPoint();
					ps.alpha = node.getOpacity();
					ps.dirty = node.isVisible();
					ps.scale = node.getZ();
					ps.zOrder = node.getZOrder();
					node.setFrameProperty(ps);
				}

				cellLayout.cellToPixel(i, j, tempOffset);
				node.getAnchorPoint(originPoint);

				if (vertical)
				{
					if (j != grid0)
					{
						angleX = (grid0 - j) * stepX * ratio + angleOffset;
					}

					if (i != grid1)
					{
						angleY = (grid1 - i) * stepY * ratio;
					}

					// The cell is moved toward the page centre on Y by offsetRatio and pushed back
					// by depth. It is then turned about X, moved toward the centre on X by ratio,
					// turned about Y and brought forward by depth. The horizontal branch does the
					// same with the axes swapped.
					node.disableTransformVisual3D();
					node.translateVisual3D(0, (startY / 2 - node.getOriginY() - tempOffset[1]) * offsetRatio, -depth);
					node.rotateVisual3D(1, 0, 0, angleX);
					node.translateVisual3D((startX / 2 - node.getOriginX() - tempOffset[0]) * ratio, 0, 0);
					node.rotateVisual3D(0, 1, 0, angleY);
					node.translateVisual3D(0, 0, depth);
				}
				else
				{
					if (i != grid0)
					{
						// For example, with 4 columns (stepX 45) and ratio 1, column 0 turns (0 -
						// 1.5) × 45 = -67.5 degrees plus angleOffset.
						angleX = (i - grid0) * stepX * ratio + angleOffset;
					}

					if (j != grid1)
					{
						angleY = (j - grid1) * stepY * ratio;
					}

					node.disableTransformVisual3D();
					node.translateVisual3D((startX / 2 - node.getOriginX() - tempOffset[0]) * offsetRatio, 0, -depth);
					node.rotateVisual3D(0, 1, 0, angleX);
					node.translateVisual3D(0, (startY / 2 - node.getOriginY() - tempOffset[1]) * ratio, 0);
					node.rotateVisual3D(1, 0, 0, angleY);
					node.translateVisual3D(0, 0, depth);
				}

				float ang = MathUtil.cosDegrees(angleX);
				// Cells facing forward (cosine near 1) get higher opacity and a z-order up to 200;
				// cells turned away sink toward 0.
				node.setOpacity((1 + ang) * 0.9f + 0.1f * ratio);
				node.setZOrder((int)(100 * (1 + ang)));
			}
		}
	}

	/**
	 * 翻页中间阶段的折叠
	 */
	private void foldAtCenter(float absRad, ScrollItemState state)
	{
		if (!(state.node instanceof CellLayout2))
			return;

		CellLayout2 cellLayout = (CellLayout2)state.node;
		int cols = cellLayout.getColumns();
		int rows = cellLayout.getRows();
		int[] tempOffset = new int[2];
		Vector2 originPoint = new Vector2();
		Vector3 tempVec3 = new Vector3();
		// Maps |offset| 0.125 to 0.875 onto 0 to 180 degrees with the offset's sign; for example,
		// 0.5 gives 90. The angle is negated when vertical.
		float angle = (absRad - 0.125f) / 0.75f * 180f * Math.signum(state.angle);

		int cellCount = cols * rows;
		int gridCellCount = gridCols * gridRows;

		if (cols != gridCols || rows != gridRows)
		{
			if (vertical)
			{
				stepX = 180f / rows;
				stepY = -120f / cols;
				depth = startY / 2;
			}
			else
			{
				stepX = 180f / cols;
				stepY = -120f / rows;
				depth = startX / 2;
			}

			gridCols = cols;
			gridRows = rows;
		}

		tempVec3.set(startX / 2, startY / 2, -depth);
		// The fan stays fully spread in this phase, and the swing angle takes the place of the
		// edge phase's 0 or ±180 offset.
		float ratio = 1.0f;

		cellLayout.disableTransformVisual3D();
		cellLayout.translateVisual3D(0, 0, -depth);

		if (vertical)
		{
			cellLayout.rotateYVisual3D(state.time * 90);
			angle = -angle;
		}
		else
		{
			cellLayout.rotateXVisual3D(state.time * -90);
		}

		cellLayout.translateVisual3D(0, 0, depth);

		if (absRad > 0.5f)
		{
			cellLayout.setZOrder(0);
		}
		else
		{
			cellLayout.setZOrder(1);
		}

		float grid0;
		float grid1;

		if (vertical)
		{
			grid0 = (rows - 1) / 2.0f;
			grid1 = (cols - 1) / 2.0f;
		}
		else
		{
			grid0 = (cols - 1) / 2.0f;
			grid1 = (rows - 1) / 2.0f;
		}

		for (int j = gridRows - 1; j >= 0; j--)
		{
			for (int i = 0; i < gridCols; i++)
			{
				Node node = cellLayout.getCell2(i, j);

				if (node == null)
					continue;

				float angleX = 0.0f;
				float angleY = 0.0f;

				if (node.getFrameProperty() == null)
				{
					ScrollItemState ps = new ScrollItemState();
					ps.visible = false;
					ps.tempVec = node.getAnchorPoint();
					ps.alpha = node.getOpacity();
					ps.dirty = node.isVisible();
					ps.scale = node.getZ();
					ps.zOrder = node.getZOrder();
					node.setFrameProperty(ps);
				}

				cellLayout.cellToPixel(i, j, tempOffset);
				node.getAnchorPoint(originPoint);

				if (vertical)
				{
					if (j != grid0)
					{
						angleX = (grid0 - j) * stepX * ratio + angle;
					}

					if (i != grid1)
					{
						angleY = (grid1 - i) * stepY * ratio;
					}

					node.disableTransformVisual3D();
					node.translateVisual3D(0, (startY / 2 - node.getOriginY() - tempOffset[1]) * ratio, -depth);
					node.rotateVisual3D(1, 0, 0, angleX);
					node.translateVisual3D((startX / 2 - node.getOriginX() - tempOffset[0]) * ratio, 0, 0);
					node.rotateVisual3D(0, 1, 0, angleY);
					node.translateVisual3D(0, 0, depth);
				}
				else
				{
					if (i != grid0)
					{
						angleX = (i - grid0) * stepX * ratio + angle;
					}

					if (j != grid1)
					{
						angleY = (j - grid1) * stepY * ratio;
					}

					node.disableTransformVisual3D();
					node.translateVisual3D((startX / 2 - node.getOriginX() - tempOffset[0]) * ratio, 0, -depth);
					node.rotateVisual3D(0, 1, 0, angleX);
					node.translateVisual3D(0, (startY / 2 - node.getOriginY() - tempOffset[1]) * ratio, 0);
					node.rotateVisual3D(1, 0, 0, angleY);
					node.translateVisual3D(0, 0, depth);
				}

				float ang = MathUtil.cosDegrees(angleX);
				// The snapshot, transforms and opacity follow foldAtEdge, but with ratio fixed at
				// 1 the opacity gets a constant 0.1.
				node.setOpacity((1 + ang) * 0.9f + 0.1f);
				node.setZOrder((int)(100 * (1 + ang)));
			}
		}
	}
}
