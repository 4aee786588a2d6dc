/*
 * Bends the scrolled page like a rolling sheet. init loads a nine-patch sprite and its texture
 * once. Each applyOffset call then attaches a clone of the sprite to the page, builds or reuses a
 * vertex grid on the page node, and turns each grid vertex about the page's centre line by an
 * angle that grows with the offset. The page is also pushed back in depth and tilted about X, and
 * the depth fades in and out near the ends of the scroll range. clearTarget disposes the sprite
 * and texture so the next init loads them again.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.graphics.Texture;

/**
 * 卷轴动画，支持横向和竖向，页面View附加一层“卷轴布”
 * 
 */
public class ClothCurtain extends ScrollItem
{
	/**
	 * These fields are static, so every instance shares the grid size. applyOffset sets them to 20
	 * columns by 15 rows when scrolling is vertical.
	 */
	private static int gridCols = 15;
	private static int gridRows = 20;

	private NinePatchSprite clothSprite = null;
	private Texture clothTexture = null;
	/**
	 * Degrees of bend added per grid line. It is fixed when the class loads, from the initial 20
	 * rows: 135 / 20 = 6.75.
	 */
	private static final float angleStep = 135.0f / ClothCurtain.gridRows;

	public ClothCurtain()
	{
	}

	@Override
	public void init(PagerView target, boolean vertical, float width, float height, float gap, int amount, float factor, GridProvider provider)
	{
		super.init(target, vertical, width, height, gap, amount, factor, provider);

		// The sprite is rebuilt only when it is absent or disposed, and the texture is loaded only
		// when absent, so repeated init calls reuse both.
		if (clothSprite == null || clothSprite.isDisposed())
		{
			if (clothTexture == null)
			{
				{
					clothTexture = new Texture(AppContext.files.classpath("com/evvavo/uiengine/resource/cloth_bg_scene.png"));
				}
			}

			{
				clothSprite = new NinePatchSprite(clothTexture, 25, 25, 25, 25);
			}

			// applyOffset looks up this tag to find the clone already attached to a page node.
			clothSprite.setTag(0x6FFFFFFF);
		}
	}

	@Override
	public void applyOffset(ScrollItemState state)
	{
		super.applyOffset(state);

		float angle = state.angle;
		float absAngle = Math.abs(angle);

		Node node = state.node;

		Node child = node.getChildByTag(0x6FFFFFFF);

		// On a node's first visit, a clone sized to the node and centred at half its size is
		// attached, so each page keeps its own copy.
		if (child == null)
		{
			child = (NinePatchSprite)clothSprite.clone();
			child.setSize(node.getSize());
			child.setPosition(node.getWidth() / 2, node.getHeight() / 2);
			node.addChild(child, -1);
		}

		if (vertical)
		{
			gridCols = 20;
			gridRows = 15;
		}

		VertexGrid vertexGrid;

		// A new grid is built when none exists or its column or row count differs from the current
		// size; otherwise the node's grid is reused.
		if (node.getGrid() == null || (node.getGrid() != null && node.getGrid().getCols() != gridCols || node.getGrid().getRows() != gridRows))
		{
			vertexGrid = new VertexGrid(node, gridCols, gridRows, false, true, null);
			vertexGrid.setDirty(true);
			vertexGrid.setDepthTest(true);
			node.setGrid(vertexGrid);
		}
		else
		{
			vertexGrid = (VertexGrid)node.getGrid();
		}

		Vector3 pt = new Vector3();
		float ox = startX / 2;
		float oy = startY / 2;
		// Bend angle in degrees before the per-line step: 315 per unit of offset, so an offset of
		// 0.5 gives 157.5.
		float angleOffset = angle * 315;
		// Full depth push is 5% of startX. The branches below ramp it linearly to zero within 0.1
		// of offsets 0 and ±1; for example, angle 0.95 gives (1 - 0.95) / 0.1 = half depth.
		float z = startX * 0.05f;

		if (angle >= 0 && angle <= 0.1f)
		{
			z = z * (float)(angle / 0.1f);
		}
		else if (angle < -0.9f)
		{
			z = z * ((1 + angle) / 0.1f);
		}
		else if (angle >= 0.9f)
		{
			z = z * ((1 - angle) / 0.1f);
		}
		else if (angle < 0.0f && angle > -0.1f)
		{
			z = z * (absAngle / 0.1f);
		}

		// The sprite's opacity is the depth as a fraction of full depth, so it fades in and out
		// with the push.
		child.setOpacity(z / (startX * 0.05f));
		node.disableTransformVisual3D();

		// The tilt grows at 180 degrees per unit of state.time and is clamped to ±45.
		float rotX = -state.time * 45 * 4;

		if (rotX > 45)
		{
			rotX = 45;
		}
		else if (rotX < -45)
		{
			rotX = -45;
		}

		node.translateVisual3D(0, 0, -z);
		node.rotateXVisual3D(rotX);
		node.translateVisual3D(0, -z * MathUtil.sinDegrees(rotX), 0);

		// Positive offsets: each vertex's angle is angleOffset minus 6.75 degrees per line index
		// (column index when vertical, row index otherwise), capped at 180. A positive angle turns
		// the vertex about the centre line ox or oy into depth, while any other vertex is only
		// pushed back by z. With angle 0.5, row 10 gets 157.5 - 67.5 = 90 and collapses onto the
		// centre line.
		if (angle > 0)
		{
			for (int j = 0; j < gridRows + 1; j++)
			{
				for (int i = 0; i < gridCols + 1; i++)
				{
					float a = angleOffset;

					if (vertical)
					{
						a -= angleStep * i;
					}
					else
					{
						a -= angleStep * j;
					}

					vertexGrid.getPosition(i, j, pt);

					if (a > 180)
					{
						a = 180;
					}
					if (a > 0)
					{
						if (vertical)
						{
							float y = pt.y - oy;
							pt.y = y * MathUtil.cosDegrees(a) + oy;
							pt.z = -y * MathUtil.sinDegrees(a) - z;
						}
						else
						{
							float x = pt.x - ox;
							pt.x = x * MathUtil.cosDegrees(a) + ox;
							pt.z = -x * MathUtil.sinDegrees(a) - z;
						}
					}
					else
					{
						pt.z -= z;
					}

					vertexGrid.setPosition(i, j, pt);
				}
			}
		}
		else
		{
			// Negative offsets mirror this. The index is counted from the far end (gridCols - i or
			// gridRows - j), the angle is capped at -180, and only negative angles turn the
			// vertex.
			for (int j = 0; j < gridRows + 1; j++)
			{
				for (int i = 0; i < gridCols + 1; i++)
				{
					float a = angleOffset;

					if (vertical)
					{
						a += angleStep * (gridCols - i);
					}
					else
					{
						a += angleStep * (gridRows - j);
					}

					vertexGrid.getPosition(i, j, pt);

					if (a < -180)
					{
						a = -180;
					}
					if (a < 0)
					{
						if (vertical)
						{
							float y = pt.y - oy;
							pt.y = y * MathUtil.cosDegrees(a) + oy;
							pt.z = -y * MathUtil.sinDegrees(a) - z;
						}
						else
						{
							float x = pt.x - ox;
							pt.x = x * MathUtil.cosDegrees(a) + ox;
							pt.z = -x * MathUtil.sinDegrees(a) - z;
						}
					}
					else
					{
						pt.z -= z;
					}

					vertexGrid.setPosition(i, j, pt);
				}
			}
		}
	}

	@Override
	public void clearTarget()
	{
		// The shared sprite and texture are released and nulled so the next init recreates them.
		if (clothSprite != null)
		{
			clothSprite.dispose();
			clothSprite = null;
		}

		if (clothTexture != null)
		{
			clothTexture.dispose();
			clothTexture = null;
		}

		super.clearTarget();
	}

	/**
	 * The bent grid is drawn with back faces culled.
	 */
	@Override
	public CullingType getCullingType()
	{
		return CullingType.CULLING_TYPE_BACK;
	};
}
