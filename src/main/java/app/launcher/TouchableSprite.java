/*
 * Scene node that shows an app widget as a sprite textured from the bitmap snapshots of the
 * widget's host view. Before each frame a new snapshot is uploaded into the texture; entering and
 * leaving the scene post runnables that carry the host view, and touch events are posted to the
 * host view, with a WidgetRefreshTask scheduled when a gesture ends.
 */
package app.launcher;

import android.appwidget.AppWidgetHostView;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.evvavo.uiengine.graphics.UIBitmapUtils;
import com.badlogic.gdx.graphics.Texture;

public class TouchableSprite extends ItemInfoNode {
	/**
	 * Version of the last snapshot handled; it starts at 0, so a view still at version 0 is never
	 * uploaded.
	 */
	private long lastVersion;
	boolean pressed;
	float originX2;
	float originY2;
	long startTime;
	GestureHandler gestureListener;
	private Sprite sprite = new WidgetSnapshotSprite(this);

	public Sprite getSprite() {
		return sprite;
	}

	public TouchableSprite() {
		sprite.ignoreAnchorPointForPosition(true);
		addChild(sprite);
		gestureListener = new WidgetGestureAdapter(this);
		// The tap area matches the platform touch slop.
		gestureListener.getDetector().setTapSquareSize(AppContext.viewConfig.getTouchSlop());
		enableTouch();
		setOnGestureListener(gestureListener);
	}

	public void applyItemInfo(LaunchItem launchItem) {
		setItemInfo(launchItem);
	}

	// The own gesture listener is added as an extra listener instead of replacing the current one.
	@Override
	public void setOnGestureListener(GestureHandler touchAdapter) {
		if (touchAdapter != gestureListener) {
			super.setOnGestureListener(touchAdapter);
		} else {
			addListener(touchAdapter);
		}
	}

	/**
	 * Window-space rectangle of the sprite: its origin-adjusted position is converted through the
	 * parent, x is wrapped into 0 up to the screen width, and y is lowered by the height, so
	 * bottom equals the converted y. With width 720, an x of -100 becomes 620 and 1500 becomes 60.
	 * A null rect is replaced by a new one, else it is filled and returned.
	 */
	public static IntRect computeHitRect(TouchableSprite touchableSprite, IntRect intRect) {
		float[] position = new float[]{touchableSprite.getX() - touchableSprite.getOriginX(), touchableSprite.getY() - touchableSprite.getOriginY()};
		touchableSprite.getParent().convertToWindowSpace(position);
		float width = AppContext.graphics.getWidth();
		while (position[0] < 0.0f) {
			position[0] = position[0] + width;
		}
		while (position[0] >= width) {
			position[0] = position[0] - width;
		}
		position[1] = position[1] - touchableSprite.getHeight();
		if (intRect == null) {
			intRect = new IntRect();
		}
		intRect.left = (int) position[0];
		intRect.top = (int) position[1];
		intRect.right = intRect.left + ((int) touchableSprite.getWidth());
		intRect.bottom = intRect.top + ((int) touchableSprite.getHeight());
		return intRect;
	}

	// Uploads the widget's latest bitmap snapshot into the sprite's texture when it changed.
	@Override
	public void beforeRender() {
		if (!UIStage.getInstance().isPaused()) {
			if (itemInfo != null) {
				WidgetHostView widgetHostView = (WidgetHostView) ((LaunchItem) itemInfo).hostView;
				if (widgetHostView != null) {
					synchronized (widgetHostView.lock) {
						// The version is recorded before the bitmap is checked, so a missing or
						// recycled bitmap for this version is skipped and not retried.
						if (widgetHostView.snapshotVersion != lastVersion) {
							lastVersion = widgetHostView.snapshotVersion;
							Bitmap bitmap = widgetHostView.snapshotRef != null ? widgetHostView.snapshotRef.get() : null;
							if (bitmap != null && !bitmap.isRecycled()) {
								Sprite iconView = sprite;
								Texture texture = iconView.getTexture();
								// With no texture or a size change, the old texture is disposed
								// and a linear-filtered one sized to the bitmap replaces it; at
								// the same size only the pixels are re-uploaded.
								if (texture == null || texture.getWidth() != bitmap.getWidth() || texture.getHeight() != bitmap.getHeight()) {
									if (texture != null) {
										texture.dispose();
									}
									Texture textureSlice = new Texture(new BitmapTextureData(bitmap));
									textureSlice.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
									iconView.setTexture(textureSlice);
									iconView.setSize((float) bitmap.getWidth(), (float) bitmap.getHeight());
									iconView.setPosition(0.0f, 0.0f);
								} else {
									UIBitmapUtils.uploadSubImage(texture, bitmap, 0, 0);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// The widget's view joins the widget pages, where it draws the snapshots.
		AppWidgetHostView appWidgetHostView = ((LaunchItem) itemInfo).hostView;
		if (appWidgetHostView != null) {
			AppContext.app.postRunnable(new WidgetViewAttacher(this, appWidgetHostView));
		}
	}

	@Override
	public void onExit() {
		super.onExit();
		AppWidgetHostView appWidgetHostView = ((LaunchItem) itemInfo).hostView;
		if (appWidgetHostView != null) {
			AppContext.app.postRunnable(new WidgetExitRunnable(this, appWidgetHostView));
		}
	}

	void handleTouch(MotionEvent motionEvent) {
		AppWidgetHostView appWidgetHostView = ((LaunchItem) itemInfo).hostView;
		if (appWidgetHostView != null) {
			// Actions 1 and 3 are up and cancel in MotionEvent; the event itself is posted to run
			// on the view's UI thread in every case.
			if (motionEvent.getAction() == 1 || motionEvent.getAction() == 3) {
				schedule(new WidgetRefreshTask(this, appWidgetHostView), 0.0f, 30, 0.0f);
			}
			appWidgetHostView.post(new MotionEventForwarder(this, appWidgetHostView, motionEvent));
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		sprite = null;
		gestureListener = null;
	}
}
