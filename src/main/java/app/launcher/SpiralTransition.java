/*
 * Rearranges a grid page's cells into a ring around the screen centre as the page scrolls, then
 * lets them fall back into their cells. applyOffset maps the angle to a progress value from 0 to 1
 * and picks one of three stages. Stage one moves the cells onto the ring, stage two turns the ring
 * by up to angleStep, and stage three returns each cell to its slot. Each stage's start matches
 * the previous stage's end. Stage one also caches the grid size and cell size that the later
 * stages use.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector2;

public class SpiralTransition extends ScrollItem {

	/**
	 * Grid size at the last stage-one call, used to detect a change in columns or rows.
	 */
	private int lastCols, lastRows;
	private float radius;

	/**
	 * Extra ring rotation in degrees added across stage two and kept through stage three.
	 */
	private float angleStep = 45;

	/**
	 * One cell height (vertical) or width (horizontal). The ring radius is shrunk by this amount
	 * so the cells stay on screen; it is set only in stage one.
	 */
	private float baseOffset;

	@Override
	public void applyOffset(ScrollItemState scrollState) {
		super.applyOffset(scrollState);
		// Marks the page visible for every angle, since its cells can sit anywhere on screen
		// during the spiral.
		scrollState.visible = true;
		final float angle = scrollState.angle;
		final float triggerDeltaDistance = vertical ? startY : startX;
		final Node node = scrollState.node;
		float abs = Math.abs(angle);
		if (!(node instanceof CellLayout2)) {
			return;
		}
		CellLayout2 gridView = (CellLayout2) node;
		if (angle < 0) {
			// A negative angle counts from the other end, so −0.2 becomes 0.8 and a page scrolling
			// in from either side reaches stage three near its rest position.
			abs = 1 + angle;
		}
		if (abs < 0.33f) {
			// step 1 average distribution
			layoutStageOne(abs, gridView);
		} else if (abs < 0.67f) {
			// step 2 average distribution again
			layoutStageTwo(abs, gridView);
		} else {
			// step 3 leave distribution
			layoutStageThree(abs, gridView);
		}

		// The whole page also slides by angle times its extent, on top of the per-cell moves.
		if (vertical) {
			gridView.setToTranslationVisual3D(0, triggerDeltaDistance * angle, 0);
		} else {
			gridView.setToTranslationVisual3D(triggerDeltaDistance * angle, 0, 0);
		}

	}

	/**
	 * 
	 * 第一阶段，Logo或者文字平均分布阶段
	 * 
	 */
	public void layoutStageOne(float abs, CellLayout2 gridView) {
		int N = gridView.getColumns();
		int M = gridView.getRows();

		// baseOffset and the loop bounds change whenever the column or row count changes.
		if (N != lastCols || M != lastRows) {
			if (vertical) {
				baseOffset = gridView.getCellHeight();
			} else {
				baseOffset = gridView.getCellWidth();
			}
			lastCols = N;
			lastRows = M;
		}
		// Cells are spread evenly round the circle, for example 360 / (4 × 4) = 22.5° apart.
		float deltaAngle = 360.0f / (N * M);
		// Maps stage progress 0..0.33 onto 0..1.
		abs = abs / 0.33f;
		int point[] = new int[2];
		Vector2 anchor = new Vector2();
		Vector2 center = new Vector2();
		center.set(startX / 2.f, startY / 2.f);
		int counter = 0;

		if (startX < startY) {
			radius = startX;
		} else {
			radius = startY;
		}
		// The radius is half the shorter start extent less one cell, for example 1280 × 720 with
		// 180-wide cells gives 360 − 180 = 180.
		radius = radius / 2.f - baseOffset;
		// iterate over the largest grid size seen so far
		for (int y = lastRows - 1; y >= 0; y--) {
			for (int x = 0; x < lastCols; x++) {
				Node c = gridView.getCell2(x, y);
				if (c != null) {
					// Takes a one-time snapshot of the cell's anchor, opacity, visibility, depth
					// and z order into its frame property. Later calls and later stages keep the
					// first snapshot.
					if (c.getFrameProperty() == null) {
						final ScrollItemState itemState = new ScrollItemState();
						itemState.visible = false;
						itemState.tempVec = c.getAnchorPoint();
						itemState.alpha = c.getOpacity();
						itemState.dirty = c.isVisible();
						itemState.scale = c.getZ();
						itemState.zOrder = c.getZOrder();
						c.setFrameProperty(itemState);
					}
					gridView.cellToPixel(x, y, point);
					c.getAnchorPoint(anchor);
					// Converts the cell's anchor point from a fraction of its size into pixels,
					// giving the point that the translation is measured from.
					point[0] = (int) (point[0] + c.getWidth() * anchor.x);
					point[1] = (int) (point[1] + c.getHeight() * anchor.y);
					// As abs goes from 0 to 1, the ring angle grows from 0 to counter × deltaAngle
					// + 90. Subtracting 90 puts counter 0 at cos 0, which is radius to the right
					// of the centre.
					float angle = (counter * deltaAngle + 90.0f) * abs;
					final float destX = center.x + MathUtil.cosDegrees(angle - 90)
							* radius;
					final float destY = center.y + MathUtil.sinDegrees(angle - 90)
							* radius;
					// The translation is scaled by abs, so each cell leaves its slot at 0 and
					// reaches the ring at 1.
					c.setToTranslationVisual3D((destX - point[0]) * abs,
							(destY - point[1]) * abs, 0);
					c.rotateZVisual3D(angle);
				}
				// The counter also advances on empty cells, so each cell keeps the ring slot
				// matching its grid position.
				counter++;
			}
		}
	}

	/**
	 * 
	 * 第二阶段，Logo或者文字不平均分布阶段
	 * 
	 */
	public void layoutStageTwo(float abs, CellLayout2 gridView) {
		int N = gridView.getColumns();
		int M = gridView.getRows();

		float deltaAngle = 360.0f / (N * M);
		// Maps 0.33..0.67 onto 0..about 1.03, so stage two starts with the ring exactly where
		// stage one left it.
		abs = abs / 0.33f - 1.0f;
		Vector2 center = new Vector2();
		center.set(startX / 2.f, startY / 2.f);
		int counter = 0;
		if (startX < startY) {
			radius = startX;
		} else {
			radius = startY;
		}
		radius = radius / 2.f - baseOffset;
		int point[] = new int[2];
		Vector2 anchor = new Vector2();
		for (int y = M - 1; y >= 0; y--) {
			for (int x = 0; x < N; x++) {
				Node c = gridView.getCell2(x, y);
				if (c != null) {
					if (c.getFrameProperty() == null) {
						final ScrollItemState itemState = new ScrollItemState();
						itemState.visible = false;
						itemState.tempVec = c.getAnchorPoint();
						itemState.alpha = c.getOpacity();
						itemState.dirty = c.isVisible();
						itemState.scale = c.getZ();
						itemState.zOrder = c.getZOrder();
						c.setFrameProperty(itemState);
					}
					gridView.cellToPixel(x, y, point);
					c.getAnchorPoint(anchor);
					// The ring turns by up to angleStep (45°) as stage two advances.
					float angle = counter * deltaAngle + 90.0f + angleStep * abs;
					point[0] = (int) (point[0] + c.getWidth() * anchor.x);
					point[1] = (int) (point[1] + c.getHeight() * anchor.y);
					final float destX = center.x + MathUtil.cosDegrees(angle - 90)
							* radius;
					final float destY = center.y + MathUtil.sinDegrees(angle - 90)
							* radius;
					// The translation is unscaled here, because the cells stay on the ring for the
					// whole stage.
					c.setToTranslationVisual3D(destX - point[0], destY - point[1], 0);
					c.rotateZVisual3D(angle);
				}
				counter++;
			}
		}
	}

	/**
	 * 
	 * 第三阶段，Logo或者文字由散开进入单独的应用
	 * 
	 */
	public void layoutStageThree(float abs, CellLayout2 gridView) {
		int N = gridView.getColumns();
		int M = gridView.getRows();

		float deltaAngle = 360.0f / (N * M);
		// Maps 0.67..1 onto 0..1.
		abs = (abs - 0.67f) / (1.0f - 0.67f);
		Vector2 center = new Vector2();
		center.set(startX / 2.f, startY / 2.f);
		int counter = 0;
		if (startX < startY) {
			radius = startX;
		} else {
			radius = startY;
		}
		radius = radius / 2.f - baseOffset;
		int point[] = new int[2];
		Vector2 anchor = new Vector2();
		for (int y = M - 1; y >= 0; y--) {
			for (int x = 0; x < N; x++) {
				Node c = gridView.getCell2(x, y);
				if (c != null) {
					if (c.getFrameProperty() == null) {
						final ScrollItemState itemState = new ScrollItemState();
						itemState.visible = false;
						itemState.tempVec = c.getAnchorPoint();
						itemState.alpha = c.getOpacity();
						itemState.dirty = c.isVisible();
						itemState.scale = c.getZ();
						itemState.zOrder = c.getZOrder();
						c.setFrameProperty(itemState);
					}
					gridView.cellToPixel(x, y, point);
					c.getAnchorPoint(anchor);
					point[0] = (int) (point[0] + c.getWidth() * anchor.x);
					point[1] = (int) (point[1] + c.getHeight() * anchor.y);
					// The ring is held at the full angleStep turn reached at the end of stage two.
					float angle = counter * deltaAngle + 90.0f + angleStep;
					final float destX = center.x + MathUtil.cosDegrees(angle - 90)
							* radius;
					final float destY = center.y + MathUtil.sinDegrees(angle - 90)
							* radius;
					final float offset = 1.0f;
					// The scale factor (1 − abs) takes the cell from the ring at 0 back to its own
					// slot at 1, with the rotation unwinding in step.
					c.setToTranslationVisual3D(0 - (point[0] - destX) * (offset - abs),
							0 - (point[1] - destY) * (offset - abs), 0);
					c.rotateZVisual3D(angle * (offset - abs));
				}
				counter++;
			}
		}
	}
}
