package app.launcher;
import com.badlogic.gdx.graphics.Texture;

/**
 * Grid for the front face that renders with the card root at full opacity and
 * afterwards hands the front buffer to the crystal.
 */
class GridFadeInAction extends PassThroughGrid {

    float savedOpacity;
    final CrystalFlipCard owner;

    GridFadeInAction(
            CrystalFlipCard crystalFlipCard,
            Node node,
            int i, int i2,
            boolean z, boolean z2,
            Texture texture2) {
        super(node, i, i2, z, z2, texture2);
        owner = crystalFlipCard;
    }

    @Override
    public void prepareRender(Node node) {
        // Save the card opacity and render at full opacity
        savedOpacity = owner.cardNode.getOpacity();
        // Forces full opacity while the face is prepared, so the front buffer holds the face
        // unfaded whatever the current card fade.
        owner.cardNode.setOpacity(1.0f);
        super.prepareRender(node);
    }

    @Override
    public void render(Node node) {
        // Restore original opacity, then hand the front buffer to the crystal
        owner.cardNode.setOpacity(savedOpacity);
        super.render(node);
        // With a crystal present, the buffer is passed to it, and the face is hidden with its grid
        // removed so it renders this way no more.
        if (owner.crystal != null) {
            owner.crystal.setPrimaryTexture(owner.bufferA);
            owner.frontFace.setGrid(null);
            owner.frontFace.setVisible(false);
        }
    }
}
