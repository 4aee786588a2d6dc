/*
 * Holds the look and behaviour of a dialog with up to four buttons: texts, colors, gravities,
 * size, a theme drawable and a DialogActionListener. Per-button values live in parallel arrays of
 * length 4, addressed by button index 0 to 3. The constructor and reset() return every field to
 * null or 0, and applyTheme() then fills a preset for theme 1 or 2. A reused instance should
 * therefore be reset before it is set up again.
 */
package app.launcher;

import android.content.Context;
import android.widget.EditText;

public class DialogConfig {
    private int themeId = 0;

    private String title = null;
    private String message = null;
    private String subtitle = null;

    /**
     * Each per-button array has exactly four slots, so every indexed getter and setter throws
     * ArrayIndexOutOfBoundsException for an index outside 0 to 3.
     */
    private String[] buttonLabels = new String[4];
    private String[] buttonTexts = new String[4];

    private int titleGravity = 0;
    private int messageGravity = 0;

    private int backgroundColor = 0;

    // button normal color
    private int[] buttonNormalColors = new int[4];
    // button press color
    private int[] buttonPressedColors = new int[4];

    // button color text label
    private int[] buttonLabelColors = new int[4];
    // button color text
    private int[] buttonTextColors = new int[4];

    private int[] buttonFrameColors = new int[4];
    private int[] buttonFrameStyles = new int[4];

    private int[] buttonDividerColors = new int[4];

    private int contentGravity = 0;

    private int contentWidth = 0;
    private int contentHeight = 0;

    private DialogActionListener listener = null;
    private EditText editText = null;


    public DialogConfig() {
        reset();
    }

    /**
     * Clears each slot in place, so the arrays keep their length of 4 and indexed access stays
     * valid after a reset.
     */
    public void reset() {
    	editText = null;
        this.themeId = 0;

        this.title = null;
        this.message = null;
        this.subtitle = null;

        this.titleGravity = 0;
        this.messageGravity = 0;

        this.backgroundColor = 0;
        this.contentWidth = 0;
        this.contentHeight = 0;

        this.contentGravity = 0;

        this.listener = null;

        for (int i = 0; i < 4; i++) {
            this.buttonLabels[i] = null;
            this.buttonTexts[i] = null;

            this.buttonLabelColors[i] = 0;

            this.buttonFrameColors[i] = 0;
            this.buttonFrameStyles[i] = 0;

            this.buttonDividerColors[i] = 0;

            this.buttonNormalColors[i] = 0;
            this.buttonPressedColors[i] = 0;

            this.buttonTextColors[i] = 0;

        }
    }

    /**
     * Theme 1 and theme 2 each set the shape drawable, a resolved background color and the normal,
     * pressed and text colors of every button. Any other theme number, or a null context, leaves
     * the config unchanged. Theme 1 uses a separate pressed color, while theme 2 uses one color
     * for both normal and pressed buttons.
     */
    public void applyTheme(Context context, int theme) {
        if (context == null) {
            return;
        }
        switch (theme) {
            case 1:
                this.setThemeId(AppResources.Drawables.common_dialog_shape_white);

                this.setBackgroundColor(context, AppResources.DialogColors.dialog_theme_grayblack);

                this.setContentWidth(AppResources.DialogColors.dialog_theme_grayblack);
                this.setContentHeight(AppResources.DialogColors.dialog_theme_grayblack);

                // The loops cover all four slots, so the preset reaches buttons that have no text
                // as well.
                for (int i = 0; i < this.buttonNormalColors.length; i++) {
                    this.setButtonNormalColor(context, i, AppResources.DialogColors.dialog_theme_grayblack);
                }
                for (int i = 0; i < this.buttonPressedColors.length; i++) {
                    this.setButtonPressedColor(context, i, AppResources.DialogColors.dialog_theme_skyblue);
                }

                // Text colors are stored as the raw value passed in, while the normal, pressed and
                // background colors above are resolved through getResources().getColor().
                for (int i = 0; i < this.buttonTextColors.length; i++) {
                    this.setButtonTextColor(i, AppResources.DialogColors.dialog_theme_grayblack);
                }

                break;
            case 2:
                this.setThemeId(AppResources.Drawables.common_dialog_shape_black);

                this.setBackgroundColor(context, AppResources.DialogColors.dialog_theme_graywhite);

                this.setContentWidth(AppResources.DialogColors.dialog_theme_graywhite);
                this.setContentHeight(AppResources.DialogColors.dialog_theme_graywhite);

                for (int i = 0; i < this.buttonNormalColors.length; i++) {
                    this.setButtonNormalColor(context, i, AppResources.DialogColors.dialog_theme_graywhite);
                }
                for (int i = 0; i < this.buttonPressedColors.length; i++) {
                    this.setButtonPressedColor(context, i, AppResources.DialogColors.dialog_theme_graywhite);
                }

                for (int i = 0; i < this.buttonTextColors.length; i++) {
                    this.setButtonTextColor(i, AppResources.DialogColors.dialog_theme_graywhite);
                }

                break;

            default:
                break;
        }
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    /**
     * Stores the value unchanged with no resource lookup, so getButtonTextColor returns exactly
     * what was passed here.
     */
    public void setButtonTextColor(int index, int color) {
        this.buttonTextColors[index] = color;
    }

    /**
     * Stores the resolved color, not the resource id; with a null context the previous value is
     * kept.
     */
    public void setBackgroundColor(Context context, int color) {
        if (context == null) {
            return;
        }
        this.backgroundColor = context.getResources().getColor(color);

    }

    /**
     * Like setBackgroundColor, but for one button slot; a null context leaves the slot as it was.
     */
    public void setButtonNormalColor(Context context, int index, int color) {
        if (context == null) {
            return;
        }
        this.buttonNormalColors[index] = context.getResources().getColor(color);

    }

    public void setButtonPressedColor(Context context, int index, int color) {
        if (context == null) {
            return;
        }
        this.buttonPressedColors[index] = context.getResources().getColor(color);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setButtonText(int index, String text) {

        this.buttonTexts[index] = text;

    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    public int getThemeId() {
        return this.themeId;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getButtonNormalColor(int index) {
        return this.buttonNormalColors[index];
    }

    public int getButtonPressedColor(int index) {
        return this.buttonPressedColors[index];
    }

    public int getButtonDividerColor(int index) {
        return this.buttonDividerColors[index];
    }

    public int getContentGravity() {
        return this.contentGravity;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getButtonLabel(int index) {
        return this.buttonLabels[index];
    }

    public String getButtonText(int index) {

        return this.buttonTexts[index];

    }

    public int getTitleGravity() {
        return this.titleGravity;
    }

    public int getMessageGravity() {
        return this.messageGravity;
    }

    public int getButtonLabelColor(int index) {
        return this.buttonLabelColors[index];
    }

    public int getButtonFrameColor(int index) {
        return this.buttonFrameColors[index];
    }

    public DialogActionListener getListener() {
        return this.listener;
    }

    public int getContentWidth() {
        return this.contentWidth;
    }

    public int getContentHeight() {
        return this.contentHeight;
    }

    public int getButtonTextColor(int index) {

        return this.buttonTextColors[index];

    }
    
    /**
     * Only the reference is kept, and reset() clears it.
     */
    public void setEditText(EditText editText){
    	this.editText = editText;
    }
}
