/*
 * An alert dialog whose int type selects what it shows: type 1 the error frame, 2 the success
 * frame, 3 the warning frame with a red confirm button, 4 a custom image, and 5 the progress wheel
 * with no confirm button. Setters store their value in a field and touch a view only once onCreate
 * has found the views, and onCreate replays the stored texts and visibilities, so setters work
 * before or after show. onStart plays the modal_in and type animations. cancel and
 * dismissWithAnimation play modal_out plus a window fade, and DialogAnimationListener then hides
 * the content and performs the real cancel or dismiss.
 */
package app.launcher;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvavo.launcher.framework.view.ProgressWheel;
import com.evvavo.launcher.venus.R;

import java.util.List;

public class StatusAlertDialog extends Dialog implements View.OnClickListener {

	/**
	 * The window's android.R.id.content view; it stays null until onCreate, and showType uses that
	 * to tell whether the views exist yet.
	 */
	View contentView;

	private TextView titleTextView;
	private TextView contentTextView;
	private Button confirmButton;
	private Button cancelButton;

	private Drawable customImageDrawable;
	private ImageView customImageView;

	private FrameLayout errorFrame;
	private ImageView errorX;
	private FrameLayout successFrame;
	private FrameLayout progressFrame;
	private FrameLayout warningFrame;
	private WidgetFrameView successTick;
	private View maskLeft, maskRight;

	private Animation errorFrameInAnim;
	private AnimationSet errorXInAnim;

	private AnimationSet successMaskAnim;
	private Animation successBowAnim;

	private AnimationSet modalInAnim;
	private AnimationSet modalOutAnim;
	private Animation fadeAnim;

	private ProgressWheelController progressHelper;

	/**
	 * Holds 1 to 5 as described above; any other value shows no type-specific view.
	 */
	private int dialogType;
	private boolean showCancelButton;
	private boolean showContentText;
	/**
	 * Set by startCloseAnimation; true means the close came from cancel(), so DismissRunnable
	 * calls Dialog.cancel instead of Dialog.dismiss.
	 */
	boolean isClosing;
	private String titleText;
	private String contentString;
	private String confirmButtonText;
	private String cancelButtonText;
	private OnDialogClickListener confirmListener;
	private OnDialogClickListener cancelListener;

	public StatusAlertDialog(Context context, int alertType) {
		super(context, R.style.alert_dialog);
		// The back key cancels through the overridden cancel() and so animates out, while touches
		// outside the dialog do nothing.
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		progressHelper = new ProgressWheelController(context);

		dialogType = alertType;

		// error frame animations
		errorFrameInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.error_frame_in);
		errorXInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.error_x_in);
		// on API 10 and below, remove the alpha animation from the set
		if (Build.VERSION.SDK_INT <= 10) {
			List<Animation> childAnims = errorXInAnim.getAnimations();
			// Only the first AlphaAnimation child is found; if there is none, idx ends equal to
			// the size and nothing is removed.
			int idx = 0;
			for (; idx < childAnims.size(); idx++) {
				if (childAnims.get(idx) instanceof AlphaAnimation) {
					break;
				}
			}
			if (idx < childAnims.size()) {
				childAnims.remove(idx);
			}
		}

		successBowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.success_bow_roate);
		successMaskAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.success_mask_layout);
		modalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_in);
		modalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.modal_out);

		// Only the close animation has a listener, and the real cancel or dismiss happens only
		// when modal_out ends.
		modalOutAnim.setAnimationListener(new DialogAnimationListener(this));

		// dialog overlay fade out
		fadeAnim = new WindowFadeAnimation(this);
		fadeAnim.setDuration(120);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// Taken from the decor view so that the in and out animations move the whole dialog body.
		contentView = getWindow().getDecorView().findViewById(android.R.id.content);

		titleTextView = (TextView) findViewById(R.id.title_text);
		contentTextView = (TextView) findViewById(R.id.content_text);
		errorFrame = (FrameLayout) findViewById(R.id.error_frame);
		errorX = (ImageView) errorFrame.findViewById(R.id.error_x);
		successFrame = (FrameLayout) findViewById(R.id.success_frame);
		progressFrame = (FrameLayout) findViewById(R.id.progress_dialog);
		successTick = (WidgetFrameView) successFrame.findViewById(R.id.success_tick);

		maskLeft = successFrame.findViewById(R.id.mask_left);
		maskRight = successFrame.findViewById(R.id.mask_right);
		customImageView = (ImageView) findViewById(R.id.custom_image);
		warningFrame = (FrameLayout) findViewById(R.id.warning_frame);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);

		progressHelper.attachWheel((ProgressWheel) findViewById(R.id.progressWheel));

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Re-applies visibility and text set before onCreate, when the views were still null. Null
		// text values leave the layout defaults in place.
		setCancelButtonVisible(showCancelButton);
		setContentTextVisible(showContentText);
		// The text setters run after the visibility setters, so a non-null content or cancel text
		// makes its view visible even when the stored flag was false.
		setTitleText(titleText);
		setContentText(contentString);
		setCancelButtonText(cancelButtonText);
		setConfirmButtonText(confirmButtonText);

		// Passing true skips both resetViews and playTypeAnimation; onStart, which runs after
		// onCreate, starts the type animation instead.
		showType(dialogType, true);
	}

	/**
	 * Hides every type view, makes the confirm button visible again with the blue background, and
	 * clears running animations, so a new type starts from a neutral state.
	 */
	private void resetViews() {
		customImageView.setVisibility(View.GONE);
		errorFrame.setVisibility(View.GONE);
		successFrame.setVisibility(View.GONE);
		warningFrame.setVisibility(View.GONE);
		progressFrame.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setBackgroundResource(R.drawable.blue_button_background);
		errorFrame.clearAnimation();
		errorX.clearAnimation();
		successTick.clearAnimation();
		maskLeft.clearAnimation();
		maskRight.clearAnimation();
	}

	/**
	 * Only types 1 and 2 have entry animations: type 1 animates the error frame and its X, and
	 * type 2 starts the tick view and rotates the right mask.
	 */
	private void playTypeAnimation() {
		if (dialogType == 1) {
			errorFrame.startAnimation(errorFrameInAnim);
			errorX.startAnimation(errorXInAnim);
		} else if (dialogType == 2) {
			successTick.start();
			maskRight.startAnimation(successBowAnim);
		}
	}

	/**
	 * Records the type even before the views exist. Once views exist, animate false resets them
	 * first and plays the type animation afterwards. For example, switching from 3 to 1 hides the
	 * warning frame and restores the blue button before it shows the error frame. With animate
	 * true, views left from an earlier type are not cleared.
	 */
	private void showType(int beforeType, boolean animate) {
		dialogType = beforeType;
		if (contentView != null) {
			if (!animate) {
				resetViews();
			}

			switch (dialogType) {
			case 1:
				errorFrame.setVisibility(View.VISIBLE);
				break;
			case 2:
				successFrame.setVisibility(View.VISIBLE);
				// The success mask set must hold at least two child animations: the first drives
				// the left mask and the second the right mask.
				maskLeft.startAnimation(successMaskAnim.getAnimations().get(0));
				maskRight.startAnimation(successMaskAnim.getAnimations().get(1));
				break;
			case 3:
				confirmButton.setBackgroundResource(R.drawable.red_button_background);
				warningFrame.setVisibility(View.VISIBLE);
				break;
			case 4:
				// The image is shown only if a drawable was set earlier; with a null drawable
				// setCustomImage changes no view.
				setCustomImage(customImageDrawable);
				break;
			case 5:
				progressFrame.setVisibility(View.VISIBLE);
				// With the confirm button gone, type 5 shows a button only if the cancel button is
				// visible.
				confirmButton.setVisibility(View.GONE);
				break;
			}

			if (!animate) {
				playTypeAnimation();
			}
		}
	}

	public StatusAlertDialog setTitleText(String title) {
		titleText = title;
		// A null title leaves the current text in place, so passing null cannot clear the title.
		if (titleTextView != null && titleText != null) {
			titleTextView.setText(titleText);
		}
		return this;
	}

	public StatusAlertDialog setCustomImage(Drawable drawable) {
		customImageDrawable = drawable;
		if (customImageView != null && customImageDrawable != null) {
			customImageView.setVisibility(View.VISIBLE);
			customImageView.setImageDrawable(customImageDrawable);
		}
		return this;
	}

	public StatusAlertDialog setContentText(String text) {
		contentString = text;
		if (contentTextView != null && contentString != null) {
			// A non-null content text also forces the content view visible, overriding an earlier
			// setContentTextVisible(false).
			setContentTextVisible(true);
			contentTextView.setText(contentString);
		}
		return this;
	}

	public StatusAlertDialog setCancelButtonVisible(boolean show) {
		showCancelButton = show;
		if (cancelButton != null) {
			cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public StatusAlertDialog setContentTextVisible(boolean show) {
		showContentText = show;
		if (contentTextView != null) {
			contentTextView.setVisibility(showContentText ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public StatusAlertDialog setCancelButtonText(String text) {
		cancelButtonText = text;
		if (cancelButton != null && cancelButtonText != null) {
			// Likewise, a non-null cancel text forces the cancel button visible.
			setCancelButtonVisible(true);
			cancelButton.setText(cancelButtonText);
		}
		return this;
	}

	public StatusAlertDialog setConfirmButtonText(String text) {
		confirmButtonText = text;
		if (confirmButton != null && confirmButtonText != null) {
			confirmButton.setText(confirmButtonText);
		}
		return this;
	}

	/**
	 * A confirm listener replaces the default dismissWithAnimation, so the listener must close the
	 * dialog itself if the dialog should close.
	 */
	public StatusAlertDialog setConfirmClickListener(OnDialogClickListener listener) {
		confirmListener = listener;
		return this;
	}

	@Override
	protected void onStart() {
		// Dialog calls onStart on every show, after onCreate, so the modal_in and type animations
		// replay each time the dialog is shown.
		contentView.startAnimation(modalInAnim);
		playTypeAnimation();
	}

	@Override
	public void cancel() {
		// Both the back key and programmatic cancels animate out; the base cancel runs later
		// through superCancel.
		startCloseAnimation(true);
	}

	public void dismissWithAnimation() {
		startCloseAnimation(false);
	}

	private void startCloseAnimation(boolean isCancel) {
		// The flag is read only when modal_out ends, so a second close call before then decides
		// whether the dialog is cancelled or dismissed.
		isClosing = isCancel;
		// WindowFadeAnimation ignores the view it runs on and lowers the whole window's alpha.
		confirmButton.startAnimation(fadeAnim);
		contentView.startAnimation(modalOutAnim);
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id; a button with no listener simply dismisses with
		// animation.
		if (v.getId() == R.id.cancel_button) {
			if (cancelListener != null) {
				cancelListener.onClick2(this);
			} else {
				dismissWithAnimation();
			}
		} else if (v.getId() == R.id.confirm_button) {
			if (confirmListener != null) {
				confirmListener.onClick2(this);
			} else {
				dismissWithAnimation();
			}
		}
	}

	public interface OnDialogClickListener {

		void onClick2(StatusAlertDialog alertDialog);
	}
	
	/**
	 * Bypasses the animated overrides to reach Dialog's own cancel; DismissRunnable calls it after
	 * the close animation.
	 */
	void superCancel() {
		super.cancel();
	}
	
	/**
	 * Same as superCancel, but for Dialog's own dismiss.
	 */
	void superDismiss() {
		super.dismiss();
	}
	
}
