/*
 * Single shared factory that picks and starts a screen transition. The caller configures it with
 * setType, setAlternate, setTint and setListener, then calls playAnimation, which turns the
 * requested type into a concrete transition, fills in a default duration, applies reversal, anchor
 * and listener, and plays it. Type -1 picks a random type on every call.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector3;

public class TintAnimationFactory {
    /**
     * Created lazily by getInstance on first use.
     */
    private static TintAnimationFactory instance;
    private ScreenTransition.TransitionListener listener;
    private boolean alternate;
    /**
     * Type asked for through setType; -1 means a random type for each play.
     */
    private int requestedType;
    /**
     * Type actually used by the latest playAnimation, after any random pick.
     */
    private int currentType;
    /**
     * Passed as the anchor point to transitions that implement Flippable.
     */
    private final Vector3 tint = new Vector3();
    /**
     * When set, random picks are drawn only from these types.
     */
    private int[] typeOrder;

    public static TintAnimationFactory getInstance() {
        if (instance == null) {
            instance = new TintAnimationFactory();
        }
        return instance;
    }

    public void setType(int i) {
        this.requestedType = i;
    }

    public void setAlternate(boolean z) {
        this.alternate = z;
    }

    public void setTint(float x, float y, float z) {
        this.tint.set(x, y, z);
    }

    public void setListener(ScreenTransition.TransitionListener listener) {
        this.listener = listener;
    }

    /**
     * Each numbered case replaces a zero or negative duration with its own default; for example,
     * type 1 with duration 0 runs for 1.2. The default case, for types outside 0 to 8, keeps the
     * duration as given.
     */
    public void playAnimation(float duration, TouchLayer from, TouchLayer to) {
        ScreenTransition transition;
        this.currentType = this.requestedType;
        if (this.currentType == -1) {
            this.currentType = pickRandomType();
        }
        switch (this.currentType) {
            case 0:
                if (duration <= 0.0f) {
                    duration = 0.5f;
                }
                transition = new SlideScreenTransition(duration, from, to);
                break;
            case 1:
                if (duration <= 0.0f) {
                    duration = 1.2f;
                }
                transition = new FlipScreenTransition(duration, from, to);
                break;
            case 2:
                if (duration <= 0.0f) {
                    duration = 0.6f;
                }
                transition = new NodeVisibilityAnimation(this, duration, from, to);
                break;
            case 3:
                if (duration <= 0.0f) {
                    duration = 0.65f;
                }
                transition = new ZoomTransition(duration, from, to);
                break;
            case 4:
                if (duration <= 0.0f) {
                    duration = 0.5f;
                }
                transition = new CubeTransition(duration, from, to);
                break;
            case 5:
                if (duration <= 0.0f) {
                    duration = 0.6f;
                }
                transition = new PushTransition(duration, from, to);
                break;
            case 6:
                if (this.alternate) {
                    if (duration <= 0.0f) {
                        duration = 1.0f;
                    }
                    transition = new ScaleFlipTransition(duration, from, to);
                    break;
                } else {
                    if (duration <= 0.0f) {
                        duration = 1.0f;
                    }
                    transition = new ScaleFlipTransition(duration, from, to);
                    break;
                }
            case 7:
                if (duration <= 0.0f) {
                    duration = 0.65f;
                }
                transition = new GrowAnimation(duration, from, to);
                break;
            case 8:
                if (duration <= 0.0f) {
                    duration = 0.8f;
                }
                transition = new PanelSwitchAnimation(duration, from, to);
                break;
            default:
                transition = new SlideScreenTransition(duration, from, to);
                break;
        }
        if (transition != null) {
            // The alternate flag sets reversal on reversible transitions, and the stored tint
            // becomes the anchor for flippable ones.
            if (transition instanceof ReversibleAction) {
                ((ReversibleAction) transition).setReversed(this.alternate);
            }
            if (transition instanceof Flippable) {
                ((Flippable) transition).setAnchor(this.tint.x, this.tint.y, this.tint.z);
            }
            // The same listener object goes to every transition this factory plays; if none was
            // set, it is passed as null.
            transition.setListener(this.listener);
            transition.play();
        }
    }

    /**
     * With typeOrder set, the index comes from MathUtil.randomUpTo(length - 1). Without it,
     * floor(random * 9) gives 0 to 8, one of the numbered cases.
     */
    private int pickRandomType() {
        if (this.typeOrder != null) {
            return this.typeOrder[MathUtil.randomUpTo(this.typeOrder.length - 1)];
        }
        return (int) Math.floor(Math.random() * 9.0d);
    }
}
