/*
 * Two-level picker: a row of header nodes sits over a clipped row of sub-option nodes, and one
 * content node per choice slides into the area below. setupGrid must run first; it takes the
 * NodeTree, lays out both rows and derives subRowHeight and expandedY. select records the header
 * in selectedIndex and the sub-option in that header's user data. It then tints and moves headers,
 * sub-options and content nodes. setVisible replays the content slide-in when the grid turns
 * visible with a selection.
 */
package app.launcher;

public class SelectableGrid extends TouchLayer {
    protected float trackWidth;
    /**
     * Height of the content area below the sub-option row. Content nodes wait at -expandedY, one
     * area-height below the origin, and slide up to 0.
     */
    protected float expandedY;
    protected NodeTree model;
    /**
     * -1 means nothing is selected; the chosen sub-option is kept in the header node's user data,
     * not in a field.
     */
    protected int selectedIndex = -1;
    protected FloatRect actionQueue = new FloatRect();
    protected Transform2D styleBundle = new Transform2D();
    /**
     * Height of the sub-option row; stays 0 when no header has sub-options.
     */
    protected float subRowHeight;
    protected Interpolation2 easing;

    protected SelectableGrid() {
        this.easing = new CubicIn();
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * -1 when there is no model or no selection.
     */
    public int getSelectedValue() {
        return this.model != null && this.selectedIndex != -1 ? this.model.getNode(this.selectedIndex).getUserData().intValue : -1;
    }

    /**
     * Checks only the model, not the index or whether anything is selected.
     */
    public int getValueAt(int i) {
        return this.model != null ? this.model.getNode(i).getUserData().intValue : -1;
    }

    @Override
    public void dispose() {
        super.dispose();
        this.model = null;
        this.actionQueue = null;
        this.styleBundle = null;
        this.easing = null;
    }

    @Override
    public void setVisible(boolean visible) {
        // Acts only on a real change; when the grid turns visible with a selection, the content
        // slide-in is replayed.
        if (this.isVisible() != visible) {
            super.setVisible(visible);
            if (visible && this.selectedIndex != -1) {
                // Parks the selected content node at -expandedY, then after 0.1 s runs the eased
                // fade-in and move back to the origin.
                Node node = this.model.hitTestChild(this.selectedIndex, this.getSelectedValue(), this.trackWidth, this.expandedY);
                node.stopAllActions();
                node.setPosition(0.0F, -this.expandedY);
                DelayAction action1 = DelayAction.forDuration(0.1F);
                MoveToAction action2 = MoveToAction.to(0.8F, 0.0F, 0.0F);
                Sequence sequence = Sequence.create(action1, InterpolatedTween.create(SequenceAction.sequence(FadeInAction.forDuration(0.8F), action2), this.easing));
                node.setVisible(true);
                node.runAction(sequence);
            }

        }
    }

    /**
     * Does nothing when both header and sub-option are unchanged; needs the model set by
     * setupGrid. The new sub-option is written into the header's user data before any animation
     * starts, so getSelectedValue already reports it while the animations run.
     */
    public void select(int selectedIndex, int subIndex) {
        int originalIndex = this.selectedIndex;
        // Read before that write, so this holds the previous sub-option.
        int originalSelectedIndex = this.getSelectedValue();
        if (originalIndex != selectedIndex || originalSelectedIndex != subIndex) {
            this.selectedIndex = selectedIndex;
            NodeTree tree = this.model;
            ColorGroup group = tree.getRoot();
            Node selectedNode = tree.getNode(selectedIndex);
            selectedNode.getUserData().intValue = subIndex;

            int x;
            Node originalSelectedNode;
            // Three cases: a different header replacing an earlier one, a first selection, or a
            // new sub-option under the same header.
            if (selectedIndex != originalIndex) {
                if (originalIndex != -1) {
                    Color2 selectedColor = group.disabled;
                    Node originalNode = tree.getNode(originalIndex);

                    // The new header tints toward the group's disabled colour and the old one back
                    // to white, both over 0.3 s.
                    TintTo tint1 = TintTo.create(0.3F, selectedColor.r, selectedColor.g, selectedColor.b);
                    TintTo tint2 = TintTo.create(0.3F, 1.0F, 1.0F, 1.0F);
                    tint1.addListener(new TintSecondAction(this));
                    selectedNode.stopAllActions();
                    selectedNode.runAction(tint1);
                    tint2.addListener(new TintResetSecondAction(this));
                    originalNode.stopAllActions();
                    originalNode.runAction(tint2);
                    // New sub-options start half a row below the clipped row and move to its
                    // centre. Old ones move one and a half rows up, out of the clipped area, then
                    // reset. With subRowHeight 80, new ones move from -40 to 40 and old ones go to
                    // 120.
                    float targetY = this.subRowHeight;
                    int selectedCount = tree.getChildCountOf(selectedIndex);

                    for (x = 0; x < selectedCount; ++x) {
                        Node childNode = tree.getChildNode(selectedIndex, x);
                        // The highlight colour marks the chosen sub-option only when the header
                        // has more than one.
                        if (x == subIndex && selectedCount > 1) {
                            childNode.setColor(group.highlight);
                        }

                        InterpolatedTween moveIn = InterpolatedTween.create(MoveToAction.to(0.65F, childNode.getX(), 0.5F * targetY), this.easing);
                        childNode.setY(-targetY * 0.5F);
                        childNode.setVisible(true);
                        childNode.stopAllActions();
                        childNode.runAction(moveIn);
                    }

                    int originalCount = tree.getChildCountOf(originalIndex);

                    for (int i = 0; i < originalCount; ++i) {
                        Node originalChild = tree.getChildNode(originalIndex, i);
                        Sequence moveOut = Sequence.create(InterpolatedTween.create(MoveToAction.to(0.65F, originalChild.getX(), 1.5F * targetY), this.easing), ResetAction.create());
                        originalChild.stopAllActions();
                        originalChild.runAction(moveOut);
                    }
                } else {
                    // First selection: the header and its sub-options are coloured and shown at
                    // once, without animation.
                    selectedNode.setColor(group.disabled);
                    x = tree.getChildCountOf(selectedIndex);

                    for (int i = 0; i < x; ++i) {
                        selectedNode = tree.getChildNode(selectedIndex, i);
                        selectedNode.setVisible(true);
                        if (i == subIndex && x > 1) {
                            selectedNode.setColor(group.highlight);
                        }
                    }
                }
            } else {
                // Same header: the new sub-option tints to the highlight colour and the previous
                // one back to white.
                Color2 highlightColor = group.highlight;
                selectedNode = tree.getChildNode(selectedIndex, subIndex);
                originalSelectedNode = tree.getChildNode(selectedIndex, originalSelectedIndex);
                TintTo tintTo1 = TintTo.create(0.3F, highlightColor.r, highlightColor.g, highlightColor.b);
                TintTo tintTo2 = TintTo.create(0.3F, 1.0F, 1.0F, 1.0F);
                tintTo1.addListener(new TintFirstAction(this));
                selectedNode.stopAllActions();
                selectedNode.runAction(tintTo1);
                tintTo2.addListener(new TintResetAction(this));
                originalSelectedNode.stopAllActions();
                originalSelectedNode.runAction(tintTo2);
            }

            DelayAction action1;
            SequenceAction action2;
            Sequence finalSequence;
            if (originalIndex != -1) {
                // From here on, selectedNode holds the outgoing content node and
                // originalSelectedNode the incoming one. The outgoing node fades and slides down
                // to -expandedY. The incoming node fades in and slides up to the origin, and is
                // first added to the grid at -expandedY if it is not yet a child.
                selectedNode = tree.hitTestChild(originalIndex, originalSelectedIndex, this.trackWidth, this.expandedY);
                action1 = DelayAction.forDuration(0.1F);
                action2 = SequenceAction.sequence(FadeOutAction.forDuration(0.8F), MoveToAction.to(0.8F, 0.0F, -this.expandedY));
                finalSequence = Sequence.create(action1, InterpolatedTween.create(action2, this.easing), Callback.create());
                selectedNode.stopAllActions();
                selectedNode.runAction(finalSequence);
                originalSelectedNode = tree.hitTestChild(selectedIndex, subIndex, this.trackWidth, this.expandedY);
                action1 = DelayAction.forDuration(0.1F);
                action2 = SequenceAction.sequence(FadeInAction.forDuration(0.8F), MoveToAction.to(0.8F, 0.0F, 0.0F));
                finalSequence = Sequence.create(action1, InterpolatedTween.create(action2, this.easing));
                originalSelectedNode.stopAllActions();
                originalSelectedNode.setVisible(true);
                originalSelectedNode.runAction(finalSequence);
                if (this.indexOfChild(originalSelectedNode) == -1) {
                    originalSelectedNode.setPosition(0.0F, -this.expandedY);
                    originalSelectedNode.ignoreAnchorPointForPosition(true);
                    this.addChild(originalSelectedNode);
                }
            } else {
                // On a first selection the content node is only attached at -expandedY; setVisible
                // runs its slide-in when the grid changes to visible.
                originalSelectedNode = tree.hitTestChild(selectedIndex, subIndex, this.trackWidth, this.expandedY);
                if (this.indexOfChild(originalSelectedNode) == -1) {
                    originalSelectedNode.setPosition(0.0F, -this.expandedY);
                    originalSelectedNode.ignoreAnchorPointForPosition(true);
                    this.addChild(originalSelectedNode);
                }
            }

        }
    }

    /**
     * Builds the layout top-down: background, header row, sub-option row, then the content area
     * below. Header and sub-option nodes from the model are added as children of this grid or of
     * its sub-option row.
     */
    protected void setupGrid(float width, float height, NodeTree model) {
        this.model = model;
        this.setSize(width, height);
        this.enableTouch();
        this.setOnClickListener(new HitTestTouchHandler(this));
        ColorGroup group = model.getRoot();
        float maxChildHeight;
        // A glow texture gives a nine-patch background in its own layer; otherwise a plain layer
        // in the group's normal colour is used. Either goes at z -2, beneath the sub-option row at
        // -1.
        if (group.glowTexture != null) {
            TouchLayer selectedView = new TouchLayer();
            selectedView.setSize(width, height);
            this.addChild(selectedView, -2);
            Node child = new NinePatchSprite(group.glowTexture);
            child.setSize(width, height);
            child.ignoreAnchorPointForPosition(true);
            selectedView.addChild(child, -2);
        } else {
            Node background = new ColorLayer(group.normal, width, height);
            background.ignoreAnchorPointForPosition(true);
            this.addChild(background, -2);
        }

        maxChildHeight = 0.0F;
        int childCount = model.getChildCount();

        int headerHeight;
        Node y;
        for (headerHeight = 0; headerHeight < childCount; ++headerHeight) {
            y = model.getNode(headerHeight);
            maxChildHeight = Math.max(maxChildHeight, y.getHeight());
        }

        // The header row is twice the tallest header, and headers are centred in equal columns.
        // For width 300, three headers and a tallest height of 20: the row is 40, columns are 100
        // wide, and centres fall at x 50, 150 and 250 with y at height - 20.
        float headerRowHeight = maxChildHeight * 2.0F;
        float columnWidth = width / (float) childCount;
        float xPos = 0.5F * columnWidth;
        float yPos = height - 0.5F * headerRowHeight;

        int subChildHeight;
        for (headerHeight = 0; headerHeight < childCount; ++headerHeight) {
            y = model.getNode(headerHeight);
            y.ignoreAnchorPointForPosition(false);
            y.setAnchorPoint(0.5F, 0.5F);
            y.setPosition(xPos, yPos);
            // A fresh pair per header holds that header's selected sub-option index, which select
            // and getSelectedValue use.
            y.setUserData(new IntFloatPair());
            this.addChild(y);
            xPos += columnWidth;
        }

        maxChildHeight = 0.0F;

        int subChildCount;
        for (headerHeight = 0; headerHeight < childCount; ++headerHeight) {
            subChildCount = model.getChildCountOf(headerHeight);
            if (subChildCount > 0) {
                for (subChildHeight = 0; subChildHeight < subChildCount; ++subChildHeight) {
                    Node subChild = model.getChildNode(headerHeight, subChildHeight);
                    maxChildHeight = Math.max(maxChildHeight, subChild.getHeight());
                }
            }
        }

        // The sub-option row is twice the tallest sub-option across all headers; when that is 0,
        // no row is built.
        float subChildHeight1 = maxChildHeight * 2.0F;
        if (subChildHeight1 != 0.0F) {
            Node selectedView;
            if (group.texture != null) {
                TouchLayer panel = new TouchLayer();
                panel.setSize(width, subChildHeight1);
                panel.setPosition(0.0F, height - headerRowHeight - subChildHeight1);
                this.addChild(panel, -1);
                NinePatchSprite ninePatch = new NinePatchSprite(group.texture);
                ninePatch.setSize(width, subChildHeight1);
                ninePatch.ignoreAnchorPointForPosition(true);
                ninePatch.setPosition(0.0F, 0.0F);
                panel.addChild(ninePatch, -1);
                selectedView = panel;
            } else {
                ColorLayer colorLayer = new ColorLayer(group.pressed, width, subChildHeight1);
                colorLayer.ignoreAnchorPointForPosition(true);
                colorLayer.setPosition(0.0F, height - headerRowHeight - subChildHeight1);
                this.addChild(colorLayer, -1);
                selectedView = colorLayer;
            }

            // Clipping hides the sub-options that select moves above or below the row.
            selectedView.setClippingToBounds(true);
            float subChildCenterY = 0.5F * subChildHeight1;

            int i;
            for (subChildCount = 0; subChildCount < childCount; ++subChildCount) {
                i = model.getChildCountOf(subChildCount);
                if (i > 0) {
                    // Each header's sub-options share the full width evenly in the same row and
                    // stay hidden until their header is selected.
                    float deltaSubChildX = width / (float) i;
                    float subChildX = 0.5F * deltaSubChildX;

                    for (int j = 0; j < i; ++j) {
                        Node subChild = model.getChildNode(subChildCount, j);
                        subChild.ignoreAnchorPointForPosition(false);
                        subChild.setAnchorPoint(0.5F, 0.5F);
                        subChild.setPosition(subChildX, subChildCenterY);
                        subChild.setVisible(false);
                        selectedView.addChild(subChild);
                        subChildX += deltaSubChildX;
                    }
                }
            }

            this.subRowHeight = subChildHeight1;
        }

        this.trackWidth = width;
        // The content area is what lies under the two rows; height 400, a header row of 40 and a
        // sub-option row of 60 give 300.
        this.expandedY = height - headerRowHeight - subChildHeight1;
    }
}
