/*
 * Toast-style popup node made of a background and a label. layout runs only after a setter marks
 * it dirty. It sizes the background around the label plus padding, centres the label, and places
 * the node near the bottom centre or at a fixed point. present adds the node to the scene on top
 * and runs show, delay and hide with the dialog as listener. Non-persistent dialogs queue in
 * ToastFrameHolder so only its head is shown.
 */
package app.launcher;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class PopupDialog extends Node implements Action.ActionListener {

  private Node label;
  private Node background;
  private float paddingX;
  private float paddingY;
  private Action showAction;
  private Action hideAction;
  private float displayDelay;

  private boolean dirty;
  /**
   * Default placement; setFixedPosition turns it off.
   */
  private boolean centered = true;
  private float fixedX;
  private float fixedY;

  /**
   * Package-visible so DismissTask can skip queue handling for dialogs presented directly.
   */
  boolean persistent;
  private boolean fitToScreen;

  protected PopupDialog(final Node background, final Node label, final float displayDelay) {
    this.displayDelay = displayDelay;

    setBackground(background);
    setLabel(label);

    ignoreAnchorPointForPosition(false);
    setAnchorPoint(0.5f, 0.5f);
  }

  public static PopupDialog createWithText(final String message, final float displayDelay) {
    // At least 1 on desktop; e.g. density 2 gives 24-unit text and margins of 80 by 60.
    float scaling = AppContext.graphics.getDensity();
    if (AppContext.app.getType() == Application.ApplicationType.Desktop) {
      scaling = Math.max(scaling, 1.0f);
    }

    TextureRegion frame = ToastFrameHolder.getInstance().getToastFrame();
    NinePatchSprite background = new NinePatchSprite(frame);
    TextLabel label = new TextLabel(message, 12 * scaling);
    PopupDialog dialogue = new PopupDialog(background, label, displayDelay);
    // Must follow the constructor, whose setBackground call resets it to false.
    dialogue.fitToScreen = true;

    float marginX = 40 * scaling;
    float marginY = 30 * scaling;

    dialogue.setPadding(marginX, marginY);
    return dialogue;
  }

  public static PopupDialog create(final Node background, final Node label, final float displayDelay) {
    return new PopupDialog(background, label, displayDelay);
  }

  public void setPadding(final float x, final float y) {
    paddingX = x;
    paddingY = y;
    dirty = true;
  }

  public void setFixedPosition(final float x, final float y) {
    fixedX = x;
    fixedY = y;
    centered = false;
    dirty = true;
  }

  public void setBackground(final Node background) {
    detachBackground();
    this.background = background;
    attachBackground();
    dirty = true;
    // Replacing the background drops the frame-size minimum.
    fitToScreen = false;
  }

  public void setLabel(final Node label) {
    detachLabel();
    this.label = label;
    attachLabel();
    dirty = true;
  }

  /**
   * Keeps a retained reference, releasing any previous one; dispose releases the current one.
   */
  public void setShowAction(final Action showAction) {
    if (this.showAction != null) {
      this.showAction.release();
    }

    this.showAction = showAction;
    if (this.showAction != null) {
      this.showAction.retain();
    }
  }

  public void setHideAction(final Action hideAction) {
    if (this.hideAction != null) {
      this.hideAction.release();
    }

    this.hideAction = hideAction;
    if (this.hideAction != null) {
      this.hideAction.retain();
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    background = null;
    label = null;

    if (showAction != null) {
      showAction.release();
      showAction = null;
    }
    if (hideAction != null) {
      hideAction.release();
      hideAction = null;
    }
  }

  @Override
  public void onStart(final Action action) {
  }

  @Override
  public void onUpdate(final Action action, final float delta) {
  }

  /**
   * Fires when the show–delay–hide sequence ends; removal is deferred to a posted runnable instead
   * of running inside the callback.
   */
  @Override
  public void onStop(final Action action) {
    AppContext.app.postRunnable(new DismissTask(this));
  }

  public void show() {
    showOrQueue(false);
  }

  // When queue is true the dialog is presented immediately; otherwise it waits its turn.
  public void showOrQueue(final boolean queue) {
    persistent = queue;

    if (!persistent) {
      ToastFrameHolder tfh = ToastFrameHolder.getInstance();
      tfh.addEntry(this);

      // A count of 1 means the queue was empty, so this dialog shows now; later ones wait for
      // DismissTask.
      if (tfh.getEntryCount() == 1) {
        present();
      }
    } else {
      present();
    }
  }

  protected void layout() {
    if (dirty) {
      FloatRect bounds;
      // Without a label the bounds are empty and the size is just the padding.
      if (label == null) {
        bounds = new FloatRect();
      } else {
        bounds = label.getBoundingBoxRelativeToParent();
      }

      float width;
      float height;
      if (background != null) {
        // E.g. a 100×20 label with 80×60 padding gives 180×80, raised to the frame size where that
        // is larger.
        if (fitToScreen) {
          ToastFrameHolder tfh = ToastFrameHolder.getInstance();
          float minimumWidth = tfh.getFrameWidth();
          float minimumHeight = tfh.getFrameHeight();
          width = Math.max(minimumWidth, bounds.width + paddingX);
          height = Math.max(minimumHeight, bounds.height + paddingY);
        } else {
          width = bounds.width + paddingX;
          height = bounds.height + paddingY;
        }

        background.setSize(width, height);
        background.setPosition(0.5f * width, 0.5f * height);
      } else {
        width = bounds.width + paddingX;
        height = bounds.height + paddingY;
      }

      setSize(width, height);

      if (label != null) {
        label.ignoreAnchorPointForPosition(false);
        label.setAnchorPoint(0.5f, 0.5f);
        label.setPosition(0.5f * width, 0.5f * height);
      }

      // Horizontally mid-screen, at y 64 times density, e.g. 128 at density 2.
      if (centered) {
        float y = AppContext.graphics.getDensity();
        if (AppContext.app.getType() == Application.ApplicationType.Desktop) {
          y = Math.max(y, 1.0f);
        }
        setPosition(0.5f * AppContext.graphics.getWidth(), y * 64);
      } else {
        setPosition(fixedX, fixedY);
      }
      dirty = false;
    }
  }

  protected void present() {
    PhysicsWorldNode scene = UIStage.getInstance().getCurrentScene();
    // With no scene nothing shows, and a queued dialog stays at the queue head.
    if (scene == null) return;
    layout();
    // Highest z-order so the popup draws above the rest of the scene.
    scene.addChild(this, Integer.MAX_VALUE);

    Action show;
    if (showAction == null) {
      // The default fade-in needs the node to start transparent.
      setOpacity(0);
      show = FadeInAction.forDuration(0.7f);
    } else {
      show = showAction;
    }

    Action hide = hideAction;
    if (hideAction == null) {
      hide = FadeOutAction.forDuration(0.7f);
    }

    // A displayDelay of zero or less falls back to 3.0.
    Sequence seq = Sequence.create(show, DelayAction.forDuration(displayDelay > 0 ? displayDelay : 3.0f), hide);
    seq.addListener((Action.ActionListener) this);
    runAction(seq);
  }

  protected void attachBackground() {
    if (background != null) {
      if (!background.hasParent()) {
        // Background at z 0 and label at z 1 keep the text above the frame; a node that already
        // has a parent is not added.
        addChild(background, 0);
      }
    }
  }

  protected void detachBackground() {
    if (background != null) {
      if (background.hasParent()) {
        removeChild(background);
      }
    }
  }

  protected void attachLabel() {
    if (label != null) {
      if (!label.hasParent()) {
        addChild(label, 1);
      }
    }
  }

  protected void detachLabel() {
    if (label != null) {
      if (label.hasParent()) {
        removeChild(label);
      }
    }
  }
}
