/*
 * Builds the memory-clean tool icon from three parts. A background sits behind a front container
 * (fanContainer) holding the status bar, percent label and progress ring, and a back layer
 * (mirrorNode) holds the fan sprites. Memory figures come from the shared ProcessKiller;
 * getPercentText refreshes totalMemory and freeMemory, which the constructor and
 * CleanProgressUpdater read after it. beginCleanup, accepted only in stateIdle, snapshots tasks
 * and free memory, kills running apps and starts flip(false). Each animation step reports
 * completion to a listener object (FlipListener, ShowResultListener, ResetListener) given this
 * view. playCleanResult compares the snapshot with fresh figures and pops up a toast with a
 * skeleton animation.
 */
package app.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.ArrayList;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Texture;

public class MemoryCleanView extends Node
{
    /**
     * Shared ProcessKiller instance; the refresh listener is added in the constructor and removed
     * in dispose, after which this field is null.
     */
    ProcessKiller memoryMonitor;
    /**
     * Snapshot from beginCleanup; getRunningTaskCount reads it for both the before and the after
     * counts.
     */
    private ArrayList<AppEntry> runningTasks;
    private long memoryBefore;
    private long memoryAfter;
    private int processCountBefore;

    /**
     * Animation states; stateFanning has no branch in setState, so during a flip only FlipCallback
     * drives visibility.
     */
    private final int stateIdle      = 0;
    private final int stateRotating  = 1;
    private final int stateFanning   = 2;
    private final int stateDone      = 3;
    /**
     * Duration of the 0-to-180 flip tween.
     */
    private final float flipDuration = 0.4f;
    /**
     * Used as the spin duration in fan, with spinDistance as the rotation amount.
     */
    private final float accelerateFactor  = 1.5f;
    private final float scaleFrom    = 0.9f;
    /**
     * Used in fan as the pause after the spin, before the sequence ends.
     */
    private final float scaleStep    = 0.15f;
    private final float spinDistance = 3000;

    private int state;
    /**
     * Set after the first consecutive "1M" result so that the next one shows anim3 instead of
     * anim2.
     */
    private boolean showSecondAnim = false;

    /**
     * SineInOut eases the spin; Linear drives the flip.
     */
    private final SineInOut accelerateEase = new SineInOut();
    private final Linear    decelerateEase = new Linear();
    
    /**
     * Held in a field so that dispose removes the same instance that was registered.
     */
    private RefreshListener progressListener = new CleanProgressUpdater(this);

    Node fanContainer;
    private Sprite backgroundSprite;
    private Sprite statusBarSprite;
    private Sprite fannedSprite;
    private Sprite fannedCoverSprite;
    private Sprite progressSprite;

    TouchLayer mirrorNode;

    ProgressRing progressRing;
    TextLabel percentLabel;

    /**
     * Written only by getPercentText; CleanProgressUpdater and the constructor read them right
     * after calling it.
     */
    long totalMemory;
    long freeMemory;
    private int width3 = 0;
    private int height3 = 0;

    public MemoryCleanView(FolderItemInfo folderItem, float targetWidth, float targetHeight)
    {
        width3 = (int)targetWidth;
        height3 = (int)targetHeight;
        // Sprites are needed below, so textures load first.
        loadTextures();

        memoryMonitor = ProcessKiller.getInstance();
        memoryMonitor.addListener(progressListener);
        
        //fan
        fanContainer = new Node();
        fanContainer.ignoreAnchorPointForPosition(true);
        fanContainer.setAnchorPoint(0.5f, 0.5f);
        // The front container matches the background size; its children are the status bar,
        // percent label and progress ring.
        fanContainer.setSize(backgroundSprite.getSize());
        fanContainer.addChild(statusBarSprite);

        // Label font size is 15 density-scaled units, with a box four font sizes wide and one
        // high, centred on the background.
        float textsize = AppContext.graphics.getDensity() * 15.0f;
        percentLabel = new TextLabel();
        percentLabel.setFontName("data/res/font/clock_thick.ttf");
        percentLabel.setFontSize(textsize);
        percentLabel.setSize(textsize * 4, textsize);
        percentLabel.setPosition(backgroundSprite.getWidth() / 2, backgroundSprite.getHeight() / 2);
        percentLabel.setOutlineColor(new Color2(0.003f, 0.714f, 1.0f, 1.0f));
        // getPercentText fills totalMemory and freeMemory for the ring below; e.g. total 4096 and
        // free 1024 give 25, so the ring shows 75.
        percentLabel.setText2(getPercentText());
        fanContainer.addChild(percentLabel);

        progressRing = new ProgressRing(progressSprite);
        long tempMemory = freeMemory * 100 / totalMemory;
        progressRing.setProgress(100 - (int) tempMemory);
        progressRing.setPosition(progressRing.getWidth() / 2, progressRing.getHeight() / 2);
        fanContainer.addChild(progressRing);

        //mirror
        mirrorNode = new TouchLayer();
        mirrorNode.setSize(backgroundSprite.getSize());
        mirrorNode.addChild(fannedSprite);
        mirrorNode.addChild(fannedCoverSprite);

        //position work
        addChild(backgroundSprite);
        addChild(fanContainer);
        addChild(mirrorNode);
        // Same theme scale rule as the feedback icon: 0 becomes 1 and values above 1 are clamped;
        // only the front and back layers are scaled, not the background.
        float scale = AppContextHolder.getInstance().getThemeManager().getIconTheme().getIconScale();
        scale = scale == 0? 1 : scale;
        scale = Math.min(scale, 1);    //Memory icon size can't be greater than 1
        fanContainer.setScale(scale);
        mirrorNode.setScale(scale);
        // Idle shows the front, hides the back and reveals the parent's "mirror" child.
        setState(stateIdle);
        setSize(width3 , height3);
    }

    @Override
    public void dispose()
    {   
        // Actions are stopped first so that no tween callback touches nodes released below. A
        // stopped step of a clean starts the next (flip, spin, flip back, percent slide), so the
        // steps are stopped in that order and the clean ends with its result.
        stopAllActions();
        fannedSprite.stopAllActions();
        stopAllActions();
        if (percentLabel != null)
            percentLabel.stopAllActions();

        // The ring is detached from fanContainer before that container is disposed.
        if (progressRing != null)
        {
            progressRing.stopAllActions();
            progressRing.removeFromParent();
            progressRing.dispose();
            progressRing = null;
        }

        // Cancelling refresh and removing the listener keeps CleanProgressUpdater from writing to
        // the label and ring released here.
        if (memoryMonitor != null)
        {
            memoryMonitor.cancelRefresh();
            memoryMonitor.removeListener(progressListener);
            memoryMonitor = null;
            
        }

        if (backgroundSprite != null)
        {
            backgroundSprite.removeFromParent();
            backgroundSprite.dispose();
            backgroundSprite = null;
        }

        if (fanContainer != null)
        {
            fanContainer.removeFromParent();
            fanContainer.dispose();
            fanContainer = null;
        }

        if (mirrorNode != null)
        {
            mirrorNode.removeFromParent();
            mirrorNode.dispose();
            mirrorNode = null;
        }

        if (percentLabel != null)
        {
            percentLabel.removeFromParent();
            percentLabel.dispose();
            percentLabel = null;
        }

        super.dispose();
    }

    private void loadTextures()
    {
        ResourceCache resCache = ResourceCache.getInstance();
        TextureRegion backgroundTexture      = resCache.getRegion("onekey_clean_background");
        TextureRegion statusBarTexture       = resCache.getRegion("onekey_clean_status_bar_background");
        TextureRegion fannedTexture          = resCache.getRegion("onekey_clean_fanned");
        TextureRegion progressTexture        = resCache.getRegion("onekey_clean_progress");
        TextureRegion fannedCoverTexture     = resCache.getRegion("onekey_clean_fanned_cover");

        IconTheme iconTheme = AppContextHolder.getInstance().getThemeManager().getIconTheme();
        Bitmap backgroundBitmap = iconTheme.getBitmap("evvavo.intent.category.TOOLS/memory_cleanup/onekey_clean_background"); 
        // A themed background means all five regions come from the theme; otherwise only the
        // background may fall back to the theme's default icon (id -1).
        if (backgroundBitmap != null)
        {
            Texture backgroundTexture2 = LauncherUtils.bitmapToTexture(backgroundBitmap, true);
            backgroundTexture = new TextureRegion(backgroundTexture2);

            Texture statusBarTex = LauncherUtils.bitmapToTexture(iconTheme.getBitmap("evvavo.intent.category.TOOLS/memory_cleanup/onekey_clean_status_bar_background"), true);
            statusBarTexture = new TextureRegion(statusBarTex);

            Texture fannedTex = LauncherUtils.bitmapToTexture(iconTheme.getBitmap("evvavo.intent.category.TOOLS/memory_cleanup/onekey_clean_fanned"), true);
            fannedTexture = new TextureRegion(fannedTex);

            Texture progressTex = LauncherUtils.bitmapToTexture(iconTheme.getBitmap("evvavo.intent.category.TOOLS/memory_cleanup/onekey_clean_progress"), true);
            progressTexture = new TextureRegion(progressTex);

            Texture fannedCoverTex = LauncherUtils.bitmapToTexture(iconTheme.getBitmap("evvavo.intent.category.TOOLS/memory_cleanup/onekey_clean_fanned_cover"), true);
            fannedCoverTexture = new TextureRegion(fannedCoverTex);
        }
        else 
        {
            Bitmap defaultIcon = iconTheme.getIconBitmap(-1);
            if (defaultIcon != null) 
            {
                Texture tex = LauncherUtils.bitmapToTexture(defaultIcon, true);
                TextureRegion texture = new TextureRegion(tex);
                backgroundTexture = texture;
            }
        }

        // Each sprite is created once, sized to the target and placed at half its size on both
        // axes.
        if (backgroundSprite == null)
        {
            backgroundSprite = new Sprite(backgroundTexture);
            backgroundSprite.setSize(width3 , height3);
            backgroundSprite.setPosition(backgroundSprite.getWidth() / 2, backgroundSprite.getHeight() / 2);
        }

        if (statusBarSprite == null)
        {
            statusBarSprite = new Sprite(statusBarTexture);
            statusBarSprite.setSize(width3 , height3);
            statusBarSprite.setPosition(statusBarSprite.getWidth() / 2, statusBarSprite.getHeight() / 2);
        }

        if (fannedSprite == null)
        {
            fannedSprite = new Sprite(fannedTexture);
            fannedSprite.setSize(width3 , height3);
            fannedSprite.setPosition(fannedSprite.getWidth() / 2, fannedSprite.getHeight() / 2);
        }

        if (fannedCoverSprite == null)
        {
            fannedCoverSprite = new Sprite(fannedCoverTexture);
            fannedCoverSprite.setSize(width3 , height3);
            fannedCoverSprite.setPosition(fannedCoverSprite.getWidth() / 2, fannedCoverSprite.getHeight() / 2);
        }

        if (progressSprite == null)
        {
            progressSprite = new Sprite(progressTexture);
            progressSprite.setSize(width3 , height3);
            progressSprite.setPosition(progressSprite.getWidth() / 2, progressSprite.getHeight() / 2);
        }

    }

    /**
     * Records the state and sets layer visibility; a state without a branch, such as stateFanning,
     * only updates the field.
     */
    void setState(int nextState)
    {
        state = nextState;
        if (state == stateRotating)
        {
            mirrorNode.setVisible(true);
            fanContainer.setVisible(false);
        }
        else if (state == stateIdle)
        {
            mirrorNode.setVisible(false);
            fanContainer.setVisible(true);
            // Undoes the hiding of the parent's "mirror" child done in beginCleanup.
            if (getParent() != null)
            {
                Node folderNode = getParent().getChildByName("mirror");
                if (folderNode != null)
                    folderNode.setVisible(true);
            }
        }
        else if (state == stateDone)
        {
            // Done: the back layer is hidden and set to 180 degrees, and the front is shown again.
            mirrorNode.setVisible(false);
            mirrorNode.rotateYVisual3D(180);
            fanContainer.setVisible(true);
        }
    }

    void flip(boolean flipBack)
    {
        // Tweens from 0 to 180 over flipDuration, passing each value to FlipCallback; the reversed
        // action runs 180 to 0 for the flip back.
        Action flipAction = PropertyTween.create(flipDuration, "", null, 0.0f, 180.0f,
            new FlipCallback(this));

        flipAction = InterpolatedTween.create(flipAction, decelerateEase);
        if (flipBack)
            flipAction = ReverseTimeAction.reverse(flipAction);

        // FlipListener is told the direction of this flip.
        flipAction.addListener(new FlipListener(this, flipBack));
        runAction(flipAction);

        // Leaving stateIdle makes beginCleanup ignore further calls until the state returns to
        // idle.
        setState(stateFanning);
    }

    final void fan()
    {
        // fannedSprite spins by spinDistance over accelerateFactor with SineInOut easing, then
        // waits scaleStep before ShowResultListener is notified of the sequence's end.
        Action rotateAction = RotateByAction.by(accelerateFactor, spinDistance);
        rotateAction = InterpolatedTween.create(rotateAction, accelerateEase);

        Sequence rotateThenStop = Sequence.create(rotateAction, DelayAction.forDuration(scaleStep));

        rotateThenStop.addListener(new ShowResultListener(this));

        fannedSprite.runAction(rotateThenStop);
        // Rotating shows the back layer carrying the spinning fan.
        setState(stateRotating);
    }

    void animateProgress(float origin)
    {
        // Ring and label each run two 0.9-long steps, down to 0 and then up to origin, so with
        // origin 75 and the ring at 75 the value goes 75 to 0 to 75; the label tween starts from
        // the ring's progress.
        float slideDuration = 0.9f;

        Sequence progressSlide = Sequence.create(
            ProgressToAction.to(slideDuration, 0),
            ProgressToAction.to(slideDuration, origin));
        progressRing.runAction(progressSlide);

        PercentListener callback = new PercentListener(this);

        Sequence slide = Sequence.create(
            PropertyTween.create(slideDuration, "", null, progressRing.getProgress(), 0, callback),
            PropertyTween.create(slideDuration, "", null, 0, origin, callback));

        // ResetListener is notified when the label's slide ends.
        slide.addListener(new ResetListener(this));
        percentLabel.runAction(slide);
        
        setState(stateDone);
    }
    /**
     * Starts a clean only from idle: it snapshots tasks and free memory for playCleanResult, kills
     * running apps, hides the parent's "mirror" child and flips.
     */
    public void beginCleanup()
    {
        if (state != stateIdle)
            return;
            
        runningTasks = memoryMonitor.getAppList();
        memoryBefore = memoryMonitor.getAvailableMemory();
        processCountBefore = getRunningTaskCount();

        memoryMonitor.killRunningApps(0);

        if (getParent() != null)
        {
            Node folderNode = getParent().getChildByName("mirror");
            if (folderNode != null)
                folderNode.setVisible(false);
        }
        flip(false);
    }

    /**
     * Refreshes totalMemory and freeMemory and returns the used share, e.g. total 4000 and free
     * 1000 give "75%"; long division truncates, and a zero total throws ArithmeticException.
     */
    final String getPercentText()
    {
        totalMemory = memoryMonitor.getTotalMemory();
        freeMemory  = memoryMonitor.getAvailableMemory();

        long tempMemory = freeMemory * 100 / totalMemory;
        String freeStr = Integer.toString(100 - (int) tempMemory);
        String percentText = new StringBuilder()
                .append(freeStr).append("%").toString();
        return percentText;
    }

    final void playCleanResult()
    {
        Context context = (Context) AppContext.contextHolder.getContext();
        Resources res = context.getResources();

        // The killed count is before minus after, clamped to 0 if more tasks appear afterwards.
        int processCountAfter = getRunningTaskCount();
        int processCountKilled = processCountBefore - processCountAfter;
        if (processCountKilled < 0)
            processCountKilled = 0;

        memoryAfter = memoryMonitor.getAvailableMemory();

        // Freed memory is available-after minus available-before, formatted by
        // AppUtils.formatSize.
        String memSaved = AppUtils.formatSize(memoryAfter - memoryBefore);

        float scale = AppContext.graphics.getDensity();

        String text = null;
        String aniName = null;
        
        // A formatted "1M" result picks anim2 the first time in a row and anim3 after that; any
        // other result picks anim1, clears the flag and builds a sentence from three strings
        // around the killed count and the freed size.
        if ("1M".equals(memSaved))
        {
            if (!showSecondAnim)
            {
                aniName = "anim2";
                text = res.getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_to_the_best_1);
                showSecondAnim = true;
            } else {
                aniName = "anim3";
                text = res.getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_to_the_best_2);
            }
        } else {
            aniName = "anim1";
            showSecondAnim = false;
            text = new StringBuilder()
            .append(res.getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_1))
            .append(processCountKilled)
            .append(res.getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_2))
            .append(memSaved)
            .append(res.getString(com.evvavo.launcher.venus.R.string.task_killer_clean_up_3)).toString();
        } 

        NinePatchSprite sprite = new NinePatchSprite(ResourceCache.getInstance().getRegion("biggertoast_background"));
        TextLabel textbar = new TextLabel(text, 13.0f * scale);
        textbar.setColor(Color2.TEXT_COLOR);

        SkeletonActor skeletonAnimation = new SkeletonActor(
        AppContext.files.internal("data/res/skeletons/clean_pet.skel"),
        AppContext.files.internal("data/res/skeletons/clean_pet.atlas"));

        // The skeleton is scaled to density/3, and its scaled size drives the toast layout.
        float animationScale = scale / 3.0f;
        float animateWidth   = skeletonAnimation.getWidth() * animationScale;
        float animateHeight  = skeletonAnimation.getHeight() * animationScale;
        skeletonAnimation.setScale(animationScale);

        Node toastContainer = new Node();
        // Width is three paddings of 6 density units plus the animation and the text; e.g. scale
        // 2, animation 60 and text 200 give 36+60+200=296. Height pads the taller of text and
        // animation by 6 units on each side.
        float toastWidth    = 6.0f * scale + animateWidth + 6 * scale + textbar.getWidth() + 6.0f * scale;
        float toastHeight   = 6.0f * scale + Math.max(textbar.getHeight(), animateHeight) + 6.0f * scale;
        toastContainer.setSize(toastWidth, toastHeight);

        // Both children are positioned by their centres: the animation first, then the text after
        // a further padding.
        skeletonAnimation.setPosition(6.0f * scale + 0.5f * animateWidth, 0.5f * toastHeight);
        toastContainer.addChild(skeletonAnimation);

        textbar.setPosition(6.0f * scale + animateWidth + 6.0f * scale + textbar.getWidth() * 0.5f, 0.5f * toastHeight);
        toastContainer.addChild(textbar);

        // Shown at the horizontal centre, 96 density units below the screen height, after
        // DelayedCallTask runs with the skeleton and aniName.
        float showx = AppContext.graphics.getWidth() * 0.5f;
        float showy = AppContext.graphics.getHeight() - 96.0f * scale;
        ElasticEaseOut showMove = ElasticEaseOut.create(MoveToAction.to(0.8f, showx, showy), 0.45f);
        Sequence show = Sequence.create(CallbackAction2.create(new DelayedCallTask(this, skeletonAnimation, aniName)), showMove);

        float hidex = showx;
        // The hidden position is half the toast height beyond the screen height; the dialog is
        // fixed there before show.
        float hidey = AppContext.graphics.getHeight() + 0.5f * toastHeight;
        PowerEase hide = PowerEase.create(MoveToAction.to(0.65f, hidex, hidey), 2.0f);
        PopupDialog dialog = PopupDialog.create(sprite, toastContainer, 2.0f);
        dialog.setShowAction(show);
        dialog.setHideAction(hide);
        dialog.setFixedPosition(hidex, hidey);
        dialog.show();
    }
    
    /**
     * Returns 0 before any snapshot is taken.
     */
    public int getRunningTaskCount() {
        if(runningTasks != null){
            return runningTasks.size();
        }
        return 0;
    }
}
