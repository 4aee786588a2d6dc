/*
 * Makes a node take part in touch hit testing and in back and menu key events. Key events are
 * registered with the stage's input listener only while keypadEnabled is set and the node is
 * running: enableKeypad and disableKeypad register at once only when running, and onEnter and
 * onExit cover the rest. Each listener kind (touch, click, gesture) has one capture slot and one
 * normal slot, and a setter removes the old listener before adding the new one. hit walks down
 * through TouchLayer children, mapping the point into each child's space, and returns the deepest
 * layer that accepts it.
 */
package app.launcher;

import java.util.ArrayList;
import com.badlogic.gdx.math.Vector2;

/**
 * <p>
 * 	UI布局元素，{@link TouchLayer}主要用于处理键盘及触屏事件
 * </p>
 *
 */
public class TouchLayer extends Node implements BackKeyListener {
	
	/** 触屏事件作用范围 */
	public enum TouchMode {
		/** 本节点及子节点均响应触屏事件 */
		ALL,
		
		/** 仅子节点响应触屏事件 */
		CHILDREN_ONLY
	}
	
	/**
	 * Static scratch vector shared by every layer and every recursive call; hitChildren passes its
	 * x and y as plain floats, so a nested call overwriting it does no harm.
	 */
	private static final Vector2 tmpPoint = new Vector2();
	
	/**
	 * Records only the request; registration with the stage also depends on running.
	 */
	protected boolean keypadEnabled;
	protected boolean touchEnabled;
	protected TouchMode touchMode = TouchMode.ALL;
	
	
	/**
	 * Each slot holds at most one listener, and the setters keep the registered listener equal to
	 * the field.
	 */
	protected InputListenerAdapter onTouchCaptureListener;
	protected TapGestureListener onClickCaptureListener;
	protected GestureHandler onGestureCaptureListener;

	protected InputListenerAdapter onTouchListener;
	protected TapGestureListener onClickListener;
	protected GestureHandler onGestureListener;
	
	
	/**
	 * 创建UI布局元素
	 */
	public TouchLayer() {
		ignoreAnchorPoint = true;
		setAnchorPoint(0.5f, 0.5f);
		// A new layer starts at the full screen size taken from AppContext.graphics.
		setSize(AppContext.graphics.getWidth(), AppContext.graphics.getHeight());
	}
	
	/**
	 * 判断是否支持键盘事件
	 *
	 * @see	#enableKeypad()
	 */
	public boolean isKeypadEnabled() {
		return keypadEnabled;
	}
	
	/**
	 * 启用键盘事件处理
	 *
	 * @see	#isKeypadEnabled()
	 * @see	#disableKeypad()
	 */
	public void enableKeypad() {
		// The guard stops a second enable from registering this layer twice.
		if(!keypadEnabled) {
			keypadEnabled = true;
			// When not running, onEnter does the registration later.
			if(running) {
				UIStage.getInstance().getInputListener().addListener(this);
			}
		}
	}
	
	/**
	 * 禁用键盘事件处理
	 * 
	 * @see	#isKeypadEnabled()
	 * @see	#enableKeypad()
	 */
	public void disableKeypad() {
		if(keypadEnabled) {
			keypadEnabled = false;
			if(running) {
				UIStage.getInstance().getInputListener().removeListener(this);
			}
		}
	}
	
	/**
	 * 判断是否支持触屏事件
	 * 
	 * @see	#enableTouch()
	 * @see	#disableTouch()
	 */
	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	/**
	 * 启用触屏事件支持
	 * 
	 * @see	#isTouchEnabled()
	 * @see	#disableTouch()
	 */
	public void enableTouch() {
		// Only affects hit; nothing is registered with the stage.
		touchEnabled = true;
	}
	
	/**
	 * 禁用触屏事件支持
	 * <p>
	 * 禁用触屏事件支持后，本节点不参与触屏命中检测
	 * </p>
	 * 
	 * @see	#isTouchEnabled()
	 * @see	#enableTouch()
	 */
	public void disableTouch() {
		touchEnabled = false;
	}
	
	/**
	 * 设置触屏事件作用范围
	 * 
	 * @see TouchMode
	 */
	public void setTouchMode(TouchMode mode) {
		this.touchMode = mode;
	}
	
	/**
	 * 设置触屏捕获事件
	 */
	public void setOnTouchCaptureListener(InputListener listener) {
		// A null listener is ignored here, so this overload cannot clear the slot; passing null to
		// the adapter overload does.
		if(listener == null) {
			return;
		}
		setOnTouchCaptureListener(new InputListenerAdapter(listener));
	}
	
	/**
	 * 注册屏幕触屏事件
	 * 
	 * @param listener
	 * 回调接口
	 */
	public void setOnTouchListener(InputListener listener) {
		if(listener == null) {
			return;
		}
		setOnTouchListener(new InputListenerAdapter(listener));
	}

	/**
	 * Passing null removes the current listener and leaves the slot empty.
	 */
	public void setOnTouchCaptureListener(InputListenerAdapter listener) {
		if(onTouchCaptureListener != null) {
			removeCaptureListener(onTouchCaptureListener);
		}
		onTouchCaptureListener = listener;
		if(onTouchCaptureListener != null) {
			addCaptureListener(onTouchCaptureListener);
		}
	}
	
	public InputListenerAdapter getOnTouchCaptureListener() {
		return onTouchCaptureListener;
	}
	
	public void setOnTouchListener(InputListenerAdapter listener) {
		if(onTouchListener != null) {
			removeListener(onTouchListener);
		}
		onTouchListener = listener;
		if(onTouchListener != null) {
			addListener(onTouchListener);
		}
	}
	
	public InputListenerAdapter getOnTouchListener() {
		return onTouchListener;
	}
	
	public void setOnClickCaptureListener(EventDispatcher listener) {
		if(listener == null) {
			return;
		}
		setOnClickCaptureListener(new TapGestureListener(listener));
	}
	
	public void setOnClickListener(EventDispatcher listener) {
		if(listener == null) {
			return;
		}
		setOnClickListener(new TapGestureListener(listener));
	}
	
	public void setOnClickCaptureListener(TapGestureListener listener) {
		if(onClickCaptureListener != null) {
			removeCaptureListener(onClickCaptureListener);
		}
		onClickCaptureListener = listener;
		if(onClickCaptureListener != null) {
			addCaptureListener(onClickCaptureListener);
		}
	}
	
	public TapGestureListener getOnClickCaptureListener() {
		return onClickCaptureListener;
	}
	
	public void setOnClickListener(TapGestureListener listener) {
		if(onClickListener != null) {
			removeListener(onClickListener);
		}
		onClickListener = listener;
		if(onClickListener != null) {
			addListener(onClickListener);
		}
	}
	
	public TapGestureListener getOnClickListener() {
		return onClickListener;
	}
	
	public void setOnGestureCaptureListener(GestureListener listener) {
		if(listener == null) {
			return;
		}
		setOnGestureCaptureListener(new GestureHandler(listener));
	}
	
	public void setOnGestureListener(GestureListener listener) {
		if(listener == null) {
			return;
		}
		setOnGestureListener(new GestureHandler(listener));
	}
	
	public void setOnGestureCaptureListener(GestureHandler listener) {
		if(onGestureCaptureListener != null) {
			removeCaptureListener(onGestureCaptureListener);
		}
		onGestureCaptureListener = listener;
		if(onGestureCaptureListener != null) {
			addCaptureListener(onGestureCaptureListener);
		}
	}
	
	public GestureHandler getOnGestureCaptureListener() {
		return onGestureCaptureListener;
	}
	
	public void setOnGestureListener(GestureHandler listener) {
		if(onGestureListener != null) {
			removeListener(onGestureListener);
		}
		onGestureListener = listener;
		if(onGestureListener != null) {
			addListener(onGestureListener);
		}
	}
	
	public GestureHandler getOnGestureListener() {
		return onGestureListener;
	}
	
	/**
	 * A disabled layer returns null. With no children, ALL tests its own bounds and CHILDREN_ONLY
	 * returns null. Otherwise hitChildren decides.
	 */
	public TouchLayer hit(float x, float y, boolean capture) {
		if(!touchEnabled) {
			return null;
		}
		
		if(getChildrenCount() == 0) {
			if(touchMode != TouchMode.ALL) {
				return null;
			} else {
				return hitSelf(x, y, capture);
			}
		}
		return hitChildren(x, y, capture);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		if(keypadEnabled) {
			UIStage.getInstance().getInputListener().addListener(this);
		}
	}
	
	@Override
	public void onExit() {
		if(keypadEnabled) {
			UIStage.getInstance().getInputListener().removeListener(this);
		}
		super.onExit();
	}
	
	@Override
	public Object copyWithZone(ValueHolder holder) {
		TouchLayer copy;
		// With no target supplied, a fresh TouchLayer is created and wrapped, so
		// super.copyWithZone copies Node state into this same object.
		if(holder == null || holder.value == null) {
			copy = new TouchLayer();
			holder = new ValueHolder(copy);
		} else {
			copy = (TouchLayer)holder.value;
		}
		// Must run after holder points at copy, or the base state would go to a different object.
		super.copyWithZone(holder);

		copy.touchEnabled = touchEnabled;
		copy.touchMode = touchMode;

		if(onTouchCaptureListener != null) {
			// The same listener instances are passed, so the original and the copy share them.
			copy.setOnTouchCaptureListener(onTouchCaptureListener);
		}
		if(onClickCaptureListener != null) {
			copy.setOnClickCaptureListener(onClickCaptureListener);
		}
		if(onGestureCaptureListener != null) {
			copy.setOnGestureCaptureListener(onGestureCaptureListener);
		}
		
		if(onTouchListener != null) {
			copy.setOnTouchListener(onTouchListener);
		}
		if(onClickListener != null) {
			copy.setOnClickListener(onClickListener);
		}
		if(onGestureListener != null) {
			copy.setOnGestureListener(onGestureListener);
		}
		return copy;
	}
	
	/**
	 * 按下返回键
	 */
	@Override
	public void onKeyBackDown() {}
	
	/**
	 * 松开返回键
	 */
	@Override
	public void onKeyBackUp() {}
	
	/**
	 * 按下菜单键
	 */
	@Override
	public void onKeyMenuDown() {}
	
	/**
	 * 松开菜单键
	 */
	@Override
	public void onKeyMenuUp() {}
	
	/**
	 * 撤销其它监听对象的焦点
	 * 
	 * @see	#cancelTouchFocusExcept(EventHandler)
	 */
	@Deprecated
	public void cancelOtherTouchFocus(EventHandler handler) {
		UIStage.getInstance().removeListener(handler, this);
	}
	
	/**
	 * 撤销其它监听对象的焦点
	 */
	public void cancelTouchFocusExcept(EventHandler handler) {
		UIStage.getInstance().removeListener(handler, this);
	}
	
	@Deprecated
	public boolean isHitSelf(float x, float y) {
		// Bounds are half-open in node space: with width 100, x = 99.9 hits and x = 100 misses.
		return x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
	}
	
	/**
	 * 判断事件对象是否落在本节点区域内
	 * 
	 * @see	{@link #isHitSelf(float, float)}
	 */
	protected TouchLayer hitSelf(float x, float y, boolean capture) {
		return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
	}
	
	/**
	 * 判断事件对象是否落在子节点区域内
	 * 
	 * @see #isHitSelf(float, float)
	 */
	protected TouchLayer hitChildren(float x, float y, boolean capture) {
		// Children are searched only if the point is inside this layer's own bounds, so a part of
		// a child lying outside its parent can never be hit.
		TouchLayer hit = hitSelf(x, y, capture);

		int count = getChildrenCount();
		if(count > 0 && hit != null) {
			// In CHILDREN_ONLY mode the self hit only allows the search; the result is cleared so
			// that only a child can be returned.
			if(touchMode != TouchMode.ALL) {
				hit = null;
			}
			Node node;
			ArrayList<Node> children = getChildren();
			// Later children are tested first and the first hit wins; for example, with children A
			// then B both covering the point, B is returned.
			for(int i = count - 1; i >= 0; i--) {
				node = children.get(i);
				// Skips children that are not TouchLayers, are not running, are hidden or have
				// touch disabled.
				if(!(node instanceof TouchLayer) || !node.isRunning() || !node.isVisible() || !((TouchLayer)node).isTouchEnabled()) {
					continue;
				}
				Vector2 point = tmpPoint.set(x, y);
				// Maps the point from this layer's space into the child's space before the child
				// tests it.
				node.convertParentToNodeSpace(point);
				TouchLayer touchLayer = ((TouchLayer)node).hit(point.x, point.y, capture);
				if(touchLayer != null) {
					hit = touchLayer;
					break;
				}
			}
		}
		// In ALL mode, if no child is hit, this layer itself is returned; null means the point was
		// outside, or only children could respond and none did.
		return hit;
	}
}
