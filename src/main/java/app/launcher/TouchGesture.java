package app.launcher;

import com.badlogic.gdx.math.Vector2;

/**
 * <p>
 * 	手势识别事件
 * </p>
 *
 */
public final class TouchGesture {
	/**
	 * 开始点
	 */
	public final Vector2 startPoint = new Vector2();
	/**
	 * 开始向量
	 */
	public final Color2 startVector = new Color2();
	
	/**
	 * The Vector2 fields are final: their contents change, but the references are never replaced.
	 */
	public float startX;
	public float startY;
	
	/**
	 * 结束点
	 */
	public final Vector2 endPoint = new Vector2();
	/**
	 * 结束向量
	 */
	public final Color2 endVector = new Color2();
	
	public float lastX;
	public float lastY;
	
	public float pressure;
	
	public float time;
	
	/**
	 * 当前触屏点
	 */
	public final Vector2 currentPoint = new Vector2();
	
	/**
	 * 触屏点移动向量
	 */
	public float deltaX;
	public float deltaY;
	
	/**
	 * 速度
	 */
	public float velocityX;
	public float velocityY;
	
	public float scale;
}
