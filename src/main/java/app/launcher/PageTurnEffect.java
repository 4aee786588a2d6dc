/*
 * Turns pages like book leaves: it slides the page half a page per unit of offset, tilts it about
 * Z by −60° per unit and fades it as the offset grows.
 */
package app.launcher;

/**
 * 翻页
 */
public class PageTurnEffect extends ScrollItem
{
    @Override
    public void applyOffset(final ScrollItemState state)
    {
        super.applyOffset(state);
        final float angle= state.angle;
        final float contribute= Math.abs(angle);

        final Node node= state.node;
        final float size= vertical ? startY / 2 : startX / 2;
        if (vertical)
        {
            node.setOpacity(1 - contribute);
            // The page is anchored on one edge first, at x = 1 for vertical pages and y = 0
            // otherwise.
            node.setAnchorPointX(1);
            node.disableTransformVisual3D();
            node.translateVisual3D(0, size * angle, 0);
            // The two Y turns bracket the Z tilt: at offset 0 they are −90° then +90° and cancel,
            // leaving a flat page; at 0.5 the second is only 45°, leaving the page half turned.
            node.rotateYVisual3D(-90);
            node.rotateZVisual3D(-60 * angle);
            node.rotateYVisual3D(90 * (1 - contribute));
        } else
        {
            node.setOpacity(1 - contribute);
            node.setAnchorPointY(0);
            node.disableTransformVisual3D();
            node.translateVisual3D(size * angle, 0, 0);
            node.rotateXVisual3D(-90);
            node.rotateZVisual3D(-60 * angle);
            node.rotateXVisual3D(90 * (1 - contribute));
        }
    }
}
