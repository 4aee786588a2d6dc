/*
 * Implements a single shared stage that owns the viewport and camera, the batches, tween and
 * scheduler updates and the current scene, and is itself the platform input processor. Key presses
 * are posted as tasks to the key dispatcher. Touches and mouse moves are hit-tested against the
 * current scene, falling back to the scene itself when nothing is hit. Drags and releases go to
 * registrations made through addListener. Each drawn frame advances tweens and the scheduler,
 * installs any scene queued by showScene, draws the scene and then the overlay, and drains the
 * autorelease pool; updateTouchTargets separately sends enter and exit events as pointers move.
 * pauseStage, resumeStage and dispose pass lifecycle calls to the scene, and dispose also tears
 * down process-wide caches and singletons.
 */
package app.launcher;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.evvavo.uiengine.utils.UIConfiguration;

import java.util.ArrayList;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Registered as the input processor in the constructor, so every raw key, touch, mouse and scroll
 * callback below enters here before being routed to scenes, nodes or the key dispatcher.
 */
public final class UIStage extends EmptyInputListener implements Disposable {
   /**
    * Created lazily by getInstance and cleared by disposeInstance, after which the next
    * getInstance builds a fresh stage.
    */
   private static UIStage instance;
   private boolean exiting;
   private boolean exited;
   /**
    * When true, switchScene calls cleanup on the outgoing scene; showScene resets it to false.
    */
   private boolean disposeScene;
   private PhysicsWorldNode currentScene;
   /**
    * Scene queued by showScene; drawFrame installs it through switchScene on the next frame and
    * then clears it.
    */
   private PhysicsWorldNode nextScene;
   private Node overlay;
   private boolean showStats;
   /**
    * Makes hitActor report no hit, so touchDown and mouseMoved fall through to the current scene
    * itself and hover tracking sees no node.
    */
   private boolean stageBlocked;
   /**
    * Drops key-down and key-up callbacks only; touch handling does not read this flag.
    */
   private boolean inputBlocked;
   private Disposable debugView;
   /**
    * Set by requestRender and reset at the end of every drawFrame; it only matters when continuous
    * rendering is off.
    */
   private boolean renderRequested;
   private Node hoverActor;
   private InputState inputState;
   /**
    * Node under the mouse, tracked by updateTouchTargets with pointer -1 on Desktop, Applet and
    * WebGL only.
    */
   private Node mouseOverActor;
   private boolean paused;
   private Batch spriteBatch;
   private Batch shapeRenderer;
   /**
    * Last raw mouse position in screen pixels with y pointing down, used by scrolled and by mouse
    * hover tracking.
    */
   private int lastMouseX;
   private int lastMouseY;
   /**
    * Per-pointer state indexed by pointer id, so pointer ids must stay below 20 or these array
    * accesses throw. touchDownX and touchDownY keep the last raw screen coordinates seen for each
    * pointer.
    */
   private final boolean[] touchDown = new boolean[20];
   private final Node[] touchTargets = new Node[20];
   private final int[] touchDownX = new int[20];
   private final int[] touchDownY = new int[20];
   /**
    * Registrations from addListener; they receive later drag and release events for their pointer
    * whatever the hit test says.
    */
   private final PooledArray<PendingTouch> touchListeners;
   /**
    * Objects disposed by disposeDisposables, which also runs at the start of dispose;
    * addDisposable rejects duplicates.
    */
   private final ArrayList<Disposable> disposables;
   private Viewport viewport;
   /**
    * Scenes shown and not yet removed; switchScene disposes an outgoing scene only if it can
    * remove it from here.
    */
   private Array<PhysicsWorldNode> sceneStack;
   private Camera batch;
   private SpriteBatch statsBatch;
   private Scheduler stageUpdater;
   private ActionManager tweenManager;
   /**
    * Package-private because KeyDownTask and KeyUpTask read it when they run.
    */
   BackKeyDispatcher inputListener;
   private BitmapFont statsOverlay;
   private LayoutCache layoutCache;

   /**
    * Order matters: the viewport and camera are built from the current display size first,
    * loadConfig must run before the stats-font check at the end, and setInputListener makes this
    * stage the host of the dispatcher created just before it.
    */
   private UIStage() {
      this.touchListeners = new PooledArray<>(true, 4, PendingTouch.class);
      this.disposables = new ArrayList<>();
      int width = AppContext.graphics.getWidth();
      int height = AppContext.graphics.getHeight();
      this.viewport = new FitViewport(width, height, new CameraController());
      // Passing true centres the camera on the display size; setupCamera then places it for a
      // perspective view of that area.
      this.viewport.update(width, height, true);
      setupCamera((CameraController)this.viewport.getCamera(), (float)width, (float)height);
      // From here on the platform sends its input callbacks to this stage.
      AppContext.input.setInputProcessor(this);
      this.loadConfig();
      GlMatrixStack.init();
      this.sceneStack = new Array<>(true, 4);
      this.batch = new Camera(100, null);
      this.statsBatch = new SpriteBatch(100, null);
      this.stageUpdater = new Scheduler();
      this.tweenManager = new ActionManager();
      this.inputListener = new BackKeyDispatcher();
      this.setInputListener(this.inputListener);
      UIConfiguration.getInstance().init();
      AppContext.app.log("Stage", UIConfiguration.getInstance().toString());
      this.setDepthTest(false);
      // The stats font exists only when the preference turned stats on, which renderFrame relies
      // on before drawing with it.
      if (this.showStats) {
         this.statsOverlay = new BitmapFont();
      }
   }

   public static UIStage getInstance() {
      if (instance == null) {
         instance = new UIStage();
      }

      return instance;
   }

   public static void disposeInstance() {
      if (instance != null) {
         instance.dispose();
         instance = null;
      }
   }

   public com.badlogic.gdx.graphics.Camera getCamera() {
      return this.viewport.getCamera();
   }

   public Camera getBatch() {
      return this.batch;
   }

   public LayoutCache getLayoutCache() {
      // Built on first use; dispose drops it, so a later call builds a new cache.
      if (this.layoutCache == null) {
         this.layoutCache = new LayoutCache();
      }

      return this.layoutCache;
   }

   public PhysicsWorldNode getCurrentScene() {
      // Falls back to the queued scene, so right after start and before the first frame this
      // already returns the scene that was passed in.
      return this.currentScene != null ? this.currentScene : this.nextScene;
   }

   public ActionManager getTweenManager() {
      return this.tweenManager;
   }

   public Scheduler getStageUpdater() {
      return this.stageUpdater;
   }

   public void setInputListener(BackKeyDispatcher listener) {
      // Detaches the old dispatcher before attaching the new one; in the constructor both are the
      // same object, which simply ends up hosted by this stage.
      if(inputListener != null) this.inputListener.setHost(null);
      this.inputListener = listener;
      if(inputListener != null) this.inputListener.setHost(this);
   }

   public BackKeyDispatcher getInputListener() {
      return this.inputListener;
   }

   /**
    * Blocks hit testing and key input together.
    */
   public void setAllBlocked(boolean blocked) {
      this.stageBlocked = blocked;
      this.inputBlocked = blocked;
   }

   public void setStageBlocked(boolean blocked) {
      this.stageBlocked = blocked;
   }

   public void setInputBlocked(boolean blocked) {
      this.inputBlocked = blocked;
   }

   public boolean isInputBlocked() {
      return this.inputBlocked;
   }

   public void setDepthTest(boolean enabled) {
      // When enabled, the clear depth is set to 1.0 before glEnable and glDepthFunc; the disabled
      // path only calls glDisable. The constructor calls this with false.
      GlApi gl = AppContext.gl;
      if(enabled) {
         gl.glClearDepthf(1.0F);
         gl.glEnable(2929);
         gl.glDepthFunc(515);
      } else {
         gl.glDisable(2929);
      }

   }

   private void loadConfig() {
      // Reads the preferences store named "ui.engine"; stats stay off when the key is absent.
      Preferences config = AppContext.app.getPreferences("ui.engine");
      this.showStats = config.getBoolean("engine.display_stats", false);
   }

   @Override
   public void dispose() {
      // Pending touches are cancelled first, so their listeners still see a live scene, and
      // registered disposables go next.
      this.clearHover();
      this.disposeDisposables();
      // The current scene is exited, cleaned up and disposed whatever disposeScene says, while a
      // queued nextScene is only dropped.
      if(this.currentScene != null) {
         this.currentScene.onExit();
         this.currentScene.cleanup();
         this.currentScene.dispose();
         this.currentScene = null;
      }

      this.nextScene = null;
      if(this.sceneStack != null) {
         this.sceneStack.clear();
         this.sceneStack = null;
      }

      if(this.overlay != null) {
         this.overlay.dispose();
         this.overlay = null;
      }

      if(this.tweenManager != null) {
         this.tweenManager.dispose();
         this.tweenManager = null;
      }

      if(this.stageUpdater != null) {
         this.stageUpdater.dispose();
         this.stageUpdater = null;
      }

      if(this.inputListener != null) {
         this.inputListener.dispose();
         this.inputListener = null;
      }

      if(this.batch != null) {
         this.batch.dispose();
         this.batch = null;
      }

      if(this.statsBatch != null) {
         this.statsBatch.dispose();
         this.statsBatch = null;
      }

      if(this.debugView != null) {
         this.debugView.dispose();
         this.debugView = null;
      }

      if(this.statsOverlay != null) {
         this.statsOverlay.dispose();
         this.statsOverlay = null;
      }

      this.inputState = null;
      this.spriteBatch = null;
      this.shapeRenderer = null;
      this.layoutCache = null;
      // Process-wide caches and singletons are torn down last, after the objects above that might
      // still use them are released.
      GlMatrixStack.dispose();
      TextureCache.destroy();
      ResourceCache.destroy();
      ShaderCache.destroy();
      AssetPathResolver.destroyInstance();
      EventDispatcher2.releaseInstance();
      InputFocusManager.destroyInstance();
      UIConfiguration.releaseInstance();
      ToastFrameHolder.release();
      LocaleStrings.releaseInstance();
      ReleasePoolManager.releaseInstance();
   }

   @Override
   public boolean keyDown(int keycode) {
      // The key is consumed (returns true) even when blocked or with no dispatcher, so it never
      // reaches another processor.
      if(this.inputBlocked || this.inputListener == null) {
         return true;
      } else {
         // Dispatch is deferred through postRunnable instead of running inside the input callback;
         // the task reads inputListener when it runs, not now.
         AppContext.app.postRunnable(new KeyDownTask(this, keycode));
         return true;
      }
   }

   @Override
   public boolean keyUp(int keycode) {
      if(this.inputBlocked || this.inputListener == null) {
         return true;
      } else {
         AppContext.app.postRunnable(new KeyUpTask(this, keycode));
         return true;
      }
   }

   @Override
   public boolean keyTyped(char character) {
      // Typed characters reach the focused text field only on platforms other than Android and
      // iOS; the method returns true in every case.
      ApplicationType platform = AppContext.app.getType();
      if(platform != ApplicationType.Android && platform != ApplicationType.iOS) {
         InputFocusManager focusManager = InputFocusManager.getInstance();
         if(focusManager.getFocused() != null) {
            // Carriage return is turned into newline, so the field gets '\n' for either line
            // ending.
            if(character == '\r') {
               character = '\n';
            }

            // Printable characters and newline pass on as a one-character string; backspace clears
            // the field's text, and any other control character is ignored.
            if(!Character.isISOControl(character) || character == '\n') {
               focusManager.setText(character + "");
            } else if(character == '\b') {
               focusManager.clearText();
            }
         }
      }

      return true;
   }

   @Override
   public boolean touchDown(int screenX, int screenY, int pointer, int button) {
      float x = (float)screenX;
      // Flips y to a bottom-left origin using the display height. Touches outside the
      // viewport rectangle are ignored.
      float y = (float)(AppContext.graphics.getHeight() - screenY);
      // Both tests are half-open: x must lie in [screenX, screenX + screenWidth) and y likewise.
      // For example, on a display 800 high a touch at screenY 100 gives y 700, which must fall
      // inside the viewport's vertical span.
      if(!(x < (float)this.viewport.getScreenX()) && !(x >= (float)(this.viewport.getScreenX() + this.viewport.getScreenWidth()))) {
         if(!(y < (float)this.viewport.getScreenY()) && !(y >= (float)(this.viewport.getScreenY() + this.viewport.getScreenHeight()))) {
            // Raw screen coordinates (y down) are stored, and the pointer is marked down for
            // updateTouchTargets.
            this.touchDown[pointer] = true;
            this.touchDownX[pointer] = screenX;
            this.touchDownY[pointer] = screenY;
            TouchEvent event = Pools.obtain(TouchEvent.class);
            event.setType(TouchEvent.EventType.touchDown);
            event.setX(x);
            event.setY(y);
            event.setPointer(pointer);
            event.setButton(button);
            // With no hit, or while the stage is blocked, the event goes to the current scene
            // itself; the result tells whether a handler stopped propagation.
            Node target = this.hitActor(x, y, true);
            if(target == null) {
               target = this.currentScene;
            }

            if(target != null) {
               target.fire(event);
               boolean handled = event.isPropagationStopped();
               Pools.free(event);
               return handled;
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean touchDragged(int screenX, int screenY, int pointer) {
      // Positions are updated even when no registration listens, so hover tracking follows the
      // pointer. Drags are not clipped to the viewport, and only y is flipped.
      this.touchDownX[pointer] = screenX;
      this.touchDownY[pointer] = screenY;
      this.lastMouseX = screenX;
      this.lastMouseY = screenY;
      if(this.touchListeners.size == 0) {
         return false;
      } else {
         float y = (float)(AppContext.graphics.getHeight() - screenY);
         TouchEvent event = Pools.obtain(TouchEvent.class);
         event.setType(TouchEvent.EventType.touchDragged);
         event.setX((float)screenX);
         event.setY(y);
         event.setPointer(pointer);
         // items and count are read once, so the loop visits only the registrations present when
         // it starts; each one with the same pointer gets the event, and any that handles it marks
         // the whole drag handled.
         PendingTouch[] items = this.touchListeners.acquire();
         int count = this.touchListeners.size;

         for(int i = 0; i < count; ++i) {
            PendingTouch touch = items[i];
            if(touch.pointer == pointer) {
               event.setTarget(touch.target);
               event.setCurrentTarget(touch.actor);
               if(touch.listener.handle(event)) {
                  event.stopPropagation();
               }
            }
         }

         this.touchListeners.release();
         boolean handled = event.isPropagationStopped();
         Pools.free(event);
         return handled;
      }
   }

   @Override
   public boolean touchUp(int screenX, int screenY, int pointer, int button) {
      // The pointer is marked up first, so the next updateTouchTargets sends exit to its target
      // even when no registration exists.
      this.touchDown[pointer] = false;
      this.touchDownX[pointer] = screenX;
      this.touchDownY[pointer] = screenY;
      if(this.touchListeners.size == 0) {
         return false;
      } else {
         float y = (float)(AppContext.graphics.getHeight() - screenY);
         TouchEvent event = Pools.obtain(TouchEvent.class);
         event.setType(TouchEvent.EventType.touchUp);
         event.setX((float)screenX);
         event.setY(y);
         event.setPointer(pointer);
         event.setButton(button);
         PendingTouch[] items = this.touchListeners.acquire();
         int count = this.touchListeners.size;

         for(int i = 0; i < count; ++i) {
            PendingTouch touch = items[i];
            // A registration answers only when both pointer and button match. removeValue compares
            // by identity and fails if a handler already removed the entry, so it is not handled
            // and freed twice. Matched entries go back to the pool after handling.
            if(touch.pointer == pointer && touch.button == button && this.touchListeners.removeValue(touch, true)) {
               event.setTarget(touch.target);
               event.setCurrentTarget(touch.actor);
               if(touch.listener.handle(event)) {
                  event.stopPropagation();
               }

               Pools.free(touch);
            }
         }

         this.touchListeners.release();
         boolean handled = event.isPropagationStopped();
         Pools.free(event);
         return handled;
      }
   }

   @Override
   public boolean mouseMoved(int screenX, int screenY) {
      float x = (float)screenX;
      // As in touchDown, y is flipped with the display height.
      float y = (float)(AppContext.graphics.getHeight() - screenY);
      // Same half-open viewport test as touchDown; the last mouse position is recorded only for
      // moves inside it.
      if(!(x < (float)this.viewport.getScreenX()) && !(x >= (float)(this.viewport.getScreenX() + this.viewport.getScreenWidth()))) {
         if(!(y < (float)this.viewport.getScreenY()) && !(y >= (float)(this.viewport.getScreenY() + this.viewport.getScreenHeight()))) {
            this.lastMouseX = screenX;
            this.lastMouseY = screenY;
            TouchEvent event = Pools.obtain(TouchEvent.class);
            event.setType(TouchEvent.EventType.mouseMoved);
            event.setX(x);
            event.setY(y);
            Node target = this.hitActor(x, y, true);
            if(target == null) {
               target = this.currentScene;
            }

            if(target != null) {
               target.fire(event);
               boolean handled = event.isPropagationStopped();
               Pools.free(event);
               return handled;
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean scrolled(float amountX, float amountY) {
      // The event goes to hoverActor when it is set, otherwise to the current scene, at the last
      // recorded mouse position.
      Node target = this.hoverActor == null?this.currentScene:this.hoverActor;
      if(target == null) {
         return false;
      }
      float x = (float)this.lastMouseX;
      float y = (float)(AppContext.graphics.getHeight() - this.lastMouseY);
      TouchEvent event = Pools.obtain(TouchEvent.class);
      event.setType(TouchEvent.EventType.scrolled);
      // Only the vertical amount is passed, truncated toward zero into the key-code field: 2.7
      // becomes 2 and -0.5 becomes 0.
      event.setKeyCode((int)amountY);
      event.setX(x);
      event.setY(y);
      target.fire(event);
      boolean handled = event.isPropagationStopped();
      Pools.free(event);
      return handled;
   }

   public void requestRender() {
      this.renderRequested = true;
   }

   /**
    * Call once per frame. In each pointer slot, a released pointer with a remembered target gets
    * an exit event and is forgotten, while a held pointer is hit-tested again at its latest
    * position.
    */
   public void updateTouchTargets(float delta) {
      float screenHeight = (float)AppContext.graphics.getHeight();
      int count = this.touchTargets.length;

      for(int i = 0; i < count; ++i) {
         Node target = this.touchTargets[i];
         if(!this.touchDown[i]) {
            if(target != null) {
               this.touchTargets[i] = null;
               TouchEvent event = Pools.obtain(TouchEvent.class);
               event.setType(TouchEvent.EventType.exit);
               event.setX((float)this.touchDownX[i]);
               event.setY(screenHeight - (float)this.touchDownY[i]);
               event.setStage(target);
               event.setPointer(i);
               target.fire(event);
               Pools.free(event);
            }
         } else {
            // A slot gains a target only here, and only after touchDown has marked its pointer
            // down.
            this.touchTargets[i] = this.updateHoverTarget(target, this.touchDownX[i], this.touchDownY[i], i);
         }
      }

      ApplicationType platform = AppContext.app.getType();
      // Mouse hover uses pointer -1 to keep it apart from touch pointers.
      if(platform == ApplicationType.Desktop || platform == ApplicationType.Applet || platform == ApplicationType.WebGL) {
         this.mouseOverActor = this.updateHoverTarget(this.mouseOverActor, this.lastMouseX, this.lastMouseY, -1);
      }
   }

   public void renderFrame(float delta) {
      // Nothing is drawn while paused or once exiting is set.
      if(!this.exiting) {
         if(!this.paused) {
            com.badlogic.gdx.graphics.Camera camera = this.viewport.getCamera();
            camera.update();
            this.batch.setProjectionMatrix(camera.combined);
            this.batch.begin();
            this.drawFrame(delta);
            this.batch.end();
            // The current autorelease pool is drained after every drawn frame, after batch.end.
            ReleasePoolManager.getInstance().getCurrent().releaseAll();
            if(this.showStats) {
               this.statsBatch.setProjectionMatrix(camera.combined);
               this.statsBatch.begin();
               // Stats are drawn with the same camera projection at (20, 30) and include
               // batch.renderCalls for the frame just drawn.
               this.statsOverlay.draw(this.statsBatch, "fps: " + AppContext.graphics.getFramesPerSecond() + "\n java heap: " + AppContext.app.getJavaHeap() + "\n native heap: " + AppContext.app.getNativeHeap() + "\n render call: " + this.batch.renderCalls, 20.0F, 30.0F);
               this.statsBatch.end();
               AutoreleasePool pool = ReleasePoolManager.getInstance().getCurrent();
               // Any entries still counted after releaseAll are dumped.
               if(pool.count() > 0) {
                  pool.dump();
               }
            }
         }
      } else if(instance != null && !this.exited) {
         // exit the application only once
         this.exiting = true;
         this.exited = true;
         AppContext.app.exit();
      }

   }

   public void pauseStage() {
      // Does nothing if already paused. The background message goes out before the scene pauses,
      // the reverse of resumeStage, which resumes the scene before announcing the foreground.
      if(!this.paused) {
         AppContext.app.debug("Stage", "UIStage: pause");
         EventDispatcher2.getInstance().dispatch("msg_come_to_background");
         if(this.currentScene != null) {
            this.currentScene.onPause();
         }

         this.paused = true;
      }

   }

   public void resumeStage() {
      if(this.paused) {
         AppContext.app.debug("Stage", "UIStage: resume");
         if(this.currentScene != null) {
            this.currentScene.onResume();
         }

         EventDispatcher2.getInstance().dispatch("msg_come_to_foreground");
         this.paused = false;
      }

   }

   public boolean isPaused() {
      return this.paused;
   }

   public void resizeViewport(int width, int height) {
      // Unlike the constructor, this neither re-centres the camera nor repeats setupCamera for the
      // new size.
      this.viewport.update(width, height);
   }

   public void addDisposable(Disposable disposable) {
      // Duplicates are found with contains, so by equals.
      if(disposable != null && !this.disposables.contains(disposable)) {
         this.disposables.add(disposable);
      }

   }

   public void disposeDisposables() {
      if(this.disposables.size() > 0) {
         // Disposed in insertion order; the list is cleared only if every dispose returns, so if
         // one throws, all entries stay listed.
         for(Disposable disposable : this.disposables) {
            disposable.dispose();
         }

         this.disposables.clear();
      }

   }

   private void drawFrame(float delta) {
      // Tweens and scheduled tasks advance before a queued scene is installed, so a scene shown
      // from one of them is drawn in this same frame.
      this.tweenManager.update(delta);
      this.stageUpdater.update(delta);
      AppContext.gl.glDepthMask(true);
      AppContext.gl.glClear(16640);
      if(this.nextScene != null) {
         this.switchScene();
      }

      // The overlay is visited after the scene within the same matrix push, so it is drawn on top.
      GlMatrixStack.push();
      if(this.currentScene != null) {
         this.currentScene.visit(this.batch);
      }

      if(this.overlay != null) {
         this.overlay.visit(this.batch);
      }

      GlMatrixStack.pop();
      // With continuous rendering off, a render requested during this frame schedules one more;
      // the flag is reset either way.
      if(!AppContext.graphics.isContinuousRendering() && this.renderRequested) {
         AppContext.graphics.requestRendering();
      }

      this.renderRequested = false;
   }

   /**
    * Returns the new hover target for a pointer. If the hit node is unchanged, no event is sent;
    * otherwise one pooled event gives exit to the old node, with the new one passed through
    * setStage, then enter to the new node, with the old one passed. Either node may be null.
    */
   private Node updateHoverTarget(Node previous, int screenX, int screenY, int pointer) {
      float x = (float)screenX;
      float y = (float)AppContext.graphics.getHeight() - (float)screenY;
      Node hit = this.hitActor(x, y, true);
      if(hit == previous) {
         return previous;
      } else {
         TouchEvent event = Pools.obtain(TouchEvent.class);
         event.setX(x);
         event.setY(y);
         event.setPointer(pointer);
         if(previous != null) {
            event.setType(TouchEvent.EventType.exit);
            event.setStage(hit);
            previous.fire(event);
         }

         if(hit != null) {
            event.setType(TouchEvent.EventType.enter);
            event.setStage(previous);
            hit.fire(event);
         }

         Pools.free(event);
         return hit;
      }
   }

   public void start(PhysicsWorldNode scene) {
      // Meant for the first scene only: throws UiException on null or when a scene is already
      // current.
      if(scene == null) {
         throw new UiException("The scene should not be null");
      } else if(this.currentScene != null) {
         throw new UiException("This command can only be used to start the Stage. There is already a scene present.");
      } else {
         this.showScene(scene);
      }
   }

   public void showScene(PhysicsWorldNode scene) {
      if(scene == null) {
         throw new UiException("The scene should not be null.");
      } else {
         // The replaced scene is not cleaned up. If showScene runs twice before a frame, both
         // scenes are pushed on sceneStack but only the last becomes current.
         this.disposeScene = false;
         this.sceneStack.add(scene);
         this.nextScene = scene;
      }
   }

   private void switchScene() {
      // Read before currentScene is replaced. Switching to a transition leaves the outgoing scene
      // running and on the stack; switching away from a transition skips onEnter and onResume for
      // the new scene. For A to T to B: A is not exited when T arrives, T gets onEnter, and B gets
      // no onEnter when T leaves.
      boolean wasTransition = this.currentScene instanceof TransitionScene;
      if(!(this.nextScene instanceof TransitionScene) && this.currentScene != null) {
         this.currentScene.onPause();
         this.currentScene.onExit();
         if(this.disposeScene) {
            this.currentScene.cleanup();
         }

         // The outgoing scene leaves the scene stack and is disposed.
         if(this.sceneStack.removeValue(this.currentScene, true)) {
            this.currentScene.dispose();
         }
      }

      this.currentScene = this.nextScene;
      this.nextScene = null;
      if(!wasTransition && this.currentScene != null) {
         this.currentScene.onEnter();
         this.currentScene.onResume();
      }

   }

   public void clearHover() {
      this.hoverActor = null;
      this.clearAllTouches();
   }

   /**
    * Registrations are not deduplicated; the same listener can be added several times for
    * different pointers or buttons.
    */
   public void addListener(EventHandler listener, Node actor, Node target, int pointer, int button) {
      PendingTouch touch = Pools.obtain(PendingTouch.class);
      touch.actor = actor;
      touch.target = target;
      touch.listener = listener;
      touch.pointer = pointer;
      touch.button = button;
      this.touchListeners.add(touch);
   }

   public Node hitActor(float x, float y, boolean touchable) {
      // Returns null while the stage is blocked or no scene is current; otherwise it delegates to
      // the scene's hit test.
      if(this.stageBlocked) {
         return null;
      } else {
         return this.currentScene == null?null:this.currentScene.hitTest(x, y, touchable);
      }
   }

   public void clearAllTouches() {
      // With both arguments null, every registration whose listener or actor is set gets
      // cancelled.
      this.removeListener(null, null);
   }

   // Cancels every pending touch except the one owned by the given listener and actor.
   public void removeListener(EventHandler listener, Node actor) {
      TouchEvent event = Pools.obtain(TouchEvent.class);
      event.setType(TouchEvent.EventType.touchUp);
      // Cancelled handlers receive a touchUp with an invalidated position and the stored pointer
      // and button; their return value is ignored.
      event.invalidatePosition();
      PendingTouch[] items = this.touchListeners.acquire();
      int count = this.touchListeners.size;

      for(int i = 0; i < count; ++i) {
         PendingTouch touch = items[i];
         if((touch.listener != listener || touch.actor != actor) && this.touchListeners.removeValue(touch, true)) {
            event.setTarget(touch.target);
            event.setCurrentTarget(touch.actor);
            event.setPointer(touch.pointer);
            event.setButton(touch.button);
            touch.listener.handle(event);
         }
      }

      this.touchListeners.release();
      Pools.free(event);
   }

   public static void setupCamera(CameraController camera, float width, float height) {
      // The distance is half the height divided by the tangent of a fixed angle. The camera sits
      // on the axis through the screen centre looking along -z, and far is ten times that
      // distance.
      float distance = (float)((double)(0.5F * height) / Math.tan(0.5846852660179138D));
      camera.viewportWidth = width;
      camera.viewportHeight = height;
      camera.fieldOfView = 67.0F;
      camera.near = 0.1F;
      camera.far = 10.0F * distance;
      camera.direction.set(0.0F, 0.0F, -1.0F);
      camera.position.set(0.5F * width, 0.5F * height, distance);
      camera.up.set(0.0F, 1.0F, 0.0F);
   }

   /**
    * Pooled record of one registration: the listener to call, the actor given as current target,
    * the original target, and the pointer and button it answers to.
    */
   public static final class PendingTouch implements Pool.Poolable {
      int pointer;
      int button;
      Node target;
      Node actor;
      EventHandler listener;

      @Override
      public void reset() {
         this.actor = null;
         this.listener = null;
      }
   }
}
