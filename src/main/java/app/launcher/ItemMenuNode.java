/*
 * Builds an editing overlay around a home screen item. A touch-disabled clone of the item sits
 * between optional top and bottom margins, with delete, home and add buttons, each drawn from two
 * sprites: a normal one and an active one. All three buttons report to one shared touch listener.
 * The add button starts at zero size, and only the icon setters size the buttons, scaled by screen
 * density. After dispose drops every reference, the home toggle methods can no longer be used.
 */
package app.launcher;

import android.content.Context;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ItemMenuNode extends TouchLayer {
  private InputListenerAdapter touchListener;
  
  public ItemMenuNode(Node item) {
    this.touchListener = new ItemMenuTouchListener(this);
    // Density turns dp into pixels. The margins apply only when the item is a CellLayout2;
    // otherwise both stay 0. With density 2 and a 100×100 cell, the margins are 60 and 30, so the
    // node is 100×190.
    float mItemDensity = ((Context)AppContext.contextHolder.getContext()).getResources().getDisplayMetrics().density;
    if (item instanceof CellLayout2)
      this.topOffset = 30.0F * mItemDensity; 
    if (item instanceof CellLayout2)
      this.bottomOffset = 15.0F * mItemDensity; 
    setSize(item.getWidth(), item.getHeight() + this.topOffset + this.bottomOffset);
    this.item = item;
    // A clone is shown rather than the item itself, so the original keeps its own parent. The
    // clone's touch is turned off so it does not take touches itself.
    Node i = item.clone();
    if (i instanceof TouchLayer)
      ((TouchLayer)i).disableTouch(); 
    i.setPosition(0.0F, this.topOffset);
    i.setName("CopyNode");
    addChild(i);
    this.deleteButton = createButton();
    this.deleteButton.setName("mDeleteButton");
    // The x position aligns the button with the right edge, and y is bottomOffset minus the
    // button's height; setDeleteIcons moves it again later.
    this.deleteButton.setPosition(getWidth() - this.deleteButton.getWidth(), this.bottomOffset - this.deleteButton.getHeight());
    this.deleteButton.enableTouch();
    this.deleteButton.setOnTouchListener(this.touchListener);
    addChild(this.deleteButton);
    this.deleteIcon = new Sprite();
    this.deleteIconActive = new Sprite();
    this.deleteButton.addChild(this.deleteIcon);
    this.deleteButton.addChild(this.deleteIconActive);
    // At first only the normal icon shows; setIconToggled swaps the home pair.
    this.deleteIconActive.setVisible(false);
    this.homeButton = createButton();
    this.homeButton.setName("mHomeButton");
    // Anchor-based positioning puts the home button at the middle of the top margin.
    this.homeButton.ignoreAnchorPointForPosition(false);
    this.homeButton.setPosition(getWidth() / 2.0F, this.topOffset / 2.0F);
    this.homeButton.enableTouch();
    this.homeButton.setOnTouchListener(this.touchListener);
    addChild(this.homeButton);
    this.homeIcon = new Sprite();
    this.homeButton.addChild(this.homeIcon);
    this.homeIconActive = new Sprite();
    this.homeButton.addChild(this.homeIconActive);
    this.homeIconActive.setVisible(false);
    this.addButton = createButton();
    this.addButton.setName("mAddButton");
    // The add button has zero size until setAddIcons gives it one, and it sits at the centre of
    // the node.
    this.addButton.setSize(0.0F, 0.0F);
    this.addButton.ignoreAnchorPointForPosition(false);
    this.addButton.setPosition(getWidth() / 2.0F, getHeight() / 2.0F);
    this.addButton.enableTouch();
    this.addButton.setOnTouchListener(this.touchListener);
    addChild(this.addButton);
    this.addIcon = new Sprite();
    this.addButton.addChild(this.addIcon);
    this.addIconActive = new Sprite();
    this.addButton.addChild(this.addIconActive);
    this.addIconActive.setVisible(false);
    enableTouch();
  }
  
  /**
   * The extra height below the clone, in pixels: 15 dp for a CellLayout2, otherwise 0.
   */
  protected float bottomOffset;
  
  /**
   * A background added by setContent; when it is replaced, the old one is disposed.
   */
  protected NinePatchSprite content;
  
  protected int columnIndex;
  
  protected Sprite deleteIcon;
  
  protected TouchLayer deleteButton;
  
  protected Sprite addIcon;
  
  protected TouchLayer addButton;
  
  protected Sprite deleteIconActive;
  
  protected Sprite homeIcon;
  
  protected Sprite addIconActive;
  
  protected Sprite homeIconActive;
  
  protected float leftOffset;
  
  /**
   * The original item; only its clone is a child of this node.
   */
  protected Node item;
  
  protected TouchLayer homeButton;
  
  /**
   * The extra height above the clone, in pixels: 30 dp for a CellLayout2, otherwise 0.
   */
  protected float topOffset;
  
  public void setLeftOffset(float leftOffset) {
    this.leftOffset = leftOffset;
  }
  
  public void setColumnIndex(int columnIndex) {
    this.columnIndex = columnIndex;
  }
  
  public TouchLayer getDeleteButton() {
    return this.deleteButton;
  }
  
  public TouchLayer getHomeButton() {
    return this.homeButton;
  }
  
  public TouchLayer getAddButton() {
    return this.addButton;
  }
  
  public Node getItem() {
    return this.item;
  }
  
  public float getBottomOffset() {
    return this.bottomOffset;
  }
  
  public float getTopOffset() {
    return this.topOffset;
  }
  
  /**
   * Nulls every child reference after the superclass disposes. After this, the icon setters skip
   * their work and the home toggle methods throw.
   */
  @Override
  public void dispose() {
    super.dispose();
    this.item = null;
    this.content = null;
    this.homeButton = null;
    this.deleteButton = null;
    this.addButton = null;
    this.deleteIcon = null;
    this.deleteIconActive = null;
    this.homeIcon = null;
    this.homeIconActive = null;
    this.addIcon = null;
    this.addIconActive = null;
  }
  
  /**
   * Makes the delete button 60 dp square and moves it to (width minus size, height minus size),
   * with each icon offset by half the button size. With density 2 on a 100×190 node, the button is
   * 120 px square at (−20, 70).
   */
  public void setDeleteIcons(TextureRegion iconTexture, TextureRegion iconActiveTexture) {
    float mItemDensity = ((Context)AppContext.contextHolder.getContext()).getResources().getDisplayMetrics().density;
    float btnWidth = 60.0F * mItemDensity;
    float btnHeight = 60.0F * mItemDensity;
    if (this.deleteIcon != null) {
      this.deleteIcon.setRegion(iconTexture);
      this.deleteIcon.setSize(btnWidth, btnHeight);
      this.deleteIcon.setPosition(btnWidth / 2.0F, btnHeight / 2.0F);
    } 
    if (this.deleteIconActive != null) {
      this.deleteIconActive.setRegion(iconActiveTexture);
      this.deleteIconActive.setSize(btnWidth, btnHeight);
      this.deleteIconActive.setPosition(btnWidth / 2.0F, btnHeight / 2.0F);
    } 
    if (this.deleteButton != null) {
      this.deleteButton.setSize(btnWidth, btnHeight);
      this.deleteButton.setPosition(getWidth() - btnWidth, getHeight() - btnHeight);
    } 
  }
  
  /**
   * Uses the same 60 dp sizing as the delete icons, but the add button keeps the centre position
   * set in the constructor.
   */
  public void setAddIcons(TextureRegion iconTexture, TextureRegion iconActiveTexture) {
    float mItemDensity = ((Context)AppContext.contextHolder.getContext()).getResources().getDisplayMetrics().density;
    float btnWidth = 60.0F * mItemDensity;
    float btnHeight = 60.0F * mItemDensity;
    if (this.addIcon != null) {
      this.addIcon.setRegion(iconTexture);
      this.addIcon.setSize(btnWidth, btnHeight);
      this.addIcon.setPosition(btnWidth / 2.0F, btnHeight / 2.0F);
    } 
    if (this.addIconActive != null) {
      this.addIconActive.setRegion(iconActiveTexture);
      this.addIconActive.setSize(btnWidth, btnHeight);
      this.addIconActive.setPosition(btnWidth / 2.0F, btnHeight / 2.0F);
    } 
    if (this.addButton != null)
      this.addButton.setSize(btnWidth, btnHeight); 
  }
  
  /**
   * Makes the home button 30 dp square, the same as a CellLayout2 top margin, and keeps its anchor
   * position.
   */
  public void setHomeIcons(TextureRegion iconTexture, TextureRegion iconActiveTexture) {
    float mItemDensity = ((Context)AppContext.contextHolder.getContext()).getResources().getDisplayMetrics().density;
    float btnWidth = 30.0F * mItemDensity;
    float btnHeight = 30.0F * mItemDensity;
    if (this.homeIcon != null) {
      this.homeIcon.setRegion(iconTexture);
      this.homeIcon.setSize(btnWidth, btnHeight);
      this.homeIcon.setPosition(btnWidth / 2.0F, btnHeight / 2.0F);
    } 
    if (this.homeIconActive != null) {
      this.homeIconActive.setRegion(iconActiveTexture);
      this.homeIconActive.setSize(btnWidth, btnHeight);
      this.homeIconActive.setPosition(btnWidth / 2.0F, btnHeight / 2.0F);
    } 
    if (this.homeButton != null)
      this.homeButton.setSize(btnWidth, btnHeight); 
  }
  
  /**
   * Removes and disposes the previous background before adding the new one with order −1, so
   * repeated calls do not stack backgrounds.
   */
  public void setContent(NinePatchSprite content) {
    if (this.content != null) {
      this.content.removeFromParent();
      this.content.dispose();
    } 
    this.content = content;
    addChild(this.content, -1);
  }
  
  /**
   * Fades the background and the buttons but not the item clone; any that are missing are skipped.
   */
  public void setChildrenOpacity(float opacity) {
    if (this.content != null)
      this.content.setOpacity(opacity); 
    if (this.deleteButton != null)
      this.deleteButton.setOpacity(opacity); 
    if (this.addButton != null)
      this.addButton.setOpacity(opacity); 
    if (this.homeButton != null)
      this.homeButton.setOpacity(opacity); 
  }
  
  /**
   * Must not run after dispose, because it uses the home sprites without null checks.
   */
  public void setIconToggled(boolean isToggled) {
    if (isToggled) {
      this.homeIcon.setVisible(false);
      this.homeIconActive.setVisible(true);
    } else {
      this.homeIcon.setVisible(true);
      this.homeIconActive.setVisible(false);
    } 
  }
  
  /**
   * True only when the normal home icon is hidden and the active one is shown.
   */
  public boolean isIconToggled() {
    return (!this.homeIcon.isVisible() && this.homeIconActive.isVisible());
  }
  
  /**
   * The factory for all three buttons; a subclass can override it to supply another TouchLayer.
   */
  public TouchLayer createButton() {
    return new TouchLayer();
  }
}
