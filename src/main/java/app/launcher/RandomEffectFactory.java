/*
 * Creates ScrollItem effects by number. createEffect maps the numbers 0 to 26 to new effect
 * instances, and the other two methods first choose a number at random, either through
 * MathUtil.randomRange or from a caller-supplied list, and then delegate to createEffect.
 */
package app.launcher;

public final class RandomEffectFactory
{
    /**
     * Each call builds a new instance; any index outside 0 to 26, negatives included, leaves
     * effect null, so callers must handle a null result.
     */
    public static ScrollItem createEffect(int idx)
    {
        ScrollItem effect = null;

        switch (idx)
        {
            case 0:
            {
                effect = new MoveTransition();
            }
            break;
            case 1:
            {
                effect = new CubeFoldEffect();
            }
            break;
            case 2:
            {
                effect = new SpinTransition();
            }
            break;
            case 3:
            {
                effect = new FlipTransition();
            }
            break;
            case 4:
            {
                effect = new ReverseFlipTransition();
            }
            break;
            case 5:
            {
                effect = new HingeEffect();
            }
            break;
            case 6:
            {
                effect = new FoldAngleEffect();
            }
            break;
            case 7:
            {
                effect = new FoldEffect();
            }
            break;
            case 8:
            {
                effect = new CornerRotateEffect();
            }
            break;
            case 9:
            {
                effect = new FanLightEffect();
            }
            break;
            case 10:
            {
                effect = new FadeSlideTransition();
            }
            break;
            case 11:
            {
                effect = new ZoomFadeTransition();
            }
            break;
            case 12:
            {
                effect = new CrystalFlipCard();
            }
            break;
            case 13:
            {
                effect = new PageFold();
            }
            break;
            case 14:
            {
                effect = new GridCurlEffect();
            }
            break;
            case 15:
            {
                effect = new SpiralTransition();
            }
            break;
            case 16:
            {
                effect = new FadeTransition();
            }
            break;
            case 17:
            {
                effect = new SlideTransition();
            }
            break;
            case 18:
            {
                effect = new ScaleTransition();
            }
            break;
            case 19:
            {
                effect = new SwingEffect();
            }
            break;
            case 20:
            {
                effect = new PageTurnEffect();
            }
            break;
            case 21:
            {
                effect = new SlideRotateTransition();
            }
            break;
            case 22:
            {
                effect = new CircleGridTransition();
            }
            break;
            case 23:
            {
                effect = new GridPinch();
            }
            break;
            case 24:
            {
                effect = new ClothCurtain();
            }
            break;
            case 25:
            {
                effect = new WaveGridEffect();
            }
            break;
            case 26:
            {
                effect = new StripeRotate();
            }
            break;
            default:
                break;
        }

        return effect;
    }

    public static ScrollItem createRandomEffect(boolean forSpool, int minIdx)
    {
        ScrollItem effect = null;

        int idx = forSpool ? MathUtil.randomRange(0, 26) : MathUtil.randomRange(0, 26);
        effect = createEffect(idx);

        return effect;
    }

    /**
     * Draws from the caller's list when one is given, so only the listed effects can come back; a
     * null list defers to createRandomEffect.
     */
    public static ScrollItem createEffectFromArray(boolean forSpool, int[] effectArray, int minIdx)
    {
        ScrollItem effect = null;

        if (effectArray != null)
        {
            // The chosen entry is used as the effect number, so entries outside 0 to 26 yield
            // null.
            int idx = MathUtil.randomUpTo(effectArray.length - 1);
            effect = createEffect(effectArray[idx]);
        } else
        {
            effect = createRandomEffect(forSpool, minIdx);
        }

        return effect;
    }
}
