/*
 * Shows the six faces (top, bottom, front, back, right, left) of one skin section, each cropped
 * from the skin PNG at the coordinates and sizes passed in the start Intent, then enlarged into
 * its own panel. onCreate reads the extras, picks the toolbar title and the inside/outside labels
 * from the "section" extra, decodes the skin file, and registers a global layout listener and one
 * click listener per face, each given this activity. resizeSectionViews sizes the dividers and
 * images from scale and panelWidth and fills the images; onCreate does not assign those two
 * fields, so they must be set before it runs. A child activity returning result code 1337 makes
 * this one reload the skin and pass 1337 on to its own caller when it finishes.
 */
package com.zennera.minecrafthub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;

import unnamed.CustomDialog;
import unnamed.CustomDialogBuilder;
import unnamed.AppUtils;
import unnamed.SkinFormatUtil;

/**
 * Activity for one section; its package-private fields are the state read and written by the
 * SideChooser listener classes it creates.
 */
public class SkinEditorSideChooser extends ActionBarActivity {

	// Object holding the current instance.
	Activity activity = this;
	/**
	 * The "mainPreferences" store, used only to keep hasSeenOldWarning across launches.
	 */
	SharedPreferences preferences;
	/**
	 * Localized "inside" label; onCreate puts it on the left or right text for arm and leg
	 * sections.
	 */
	String insideInfo;
	/**
	 * Localized "outside" label, placed on the side opposite insideInfo.
	 */
	String outsideInfo;

	// Skin scale
	int scale;
	// Width of each divider panel.
	int panelWidth;

	// String resource for the section's title.
	int sectionTitle = 0;

	// Layouts for all sides of the skin
	TextView leftText;
	/**
	 * The three dividers; resizeSectionViews sets each one's width to panelWidth.
	 */
	FrameLayout panelLayout1;
	FrameLayout panelLayout2;
	FrameLayout panelLayout3;
	LinearLayout topLayout;
	LinearLayout bottomLayout;
	LinearLayout frontLayout;
	LinearLayout backLayout;
	LinearLayout leftLayout;
	LinearLayout rightLayout;
	/**
	 * Face containers are the click targets; the images inside them only show the textures.
	 */
	FrameLayout topContainer;
	FrameLayout bottomContainer;
	FrameLayout frontContainer;
	FrameLayout backContainer;
	FrameLayout leftContainer;
	FrameLayout rightContainer;
	RelativeLayout containerLayout;
	/**
	 * These images receive the cropped, scaled face textures in resizeSectionViews.
	 */
	ImageView topImage;
	ImageView bottomImage;
	ImageView frontImage;
	ImageView backImage;
	ImageView rightImage;
	ImageView leftImage;
	TextView rightText;
	ScrollView scrollContainer;

	// Is the selected section in the top layer?
	boolean topLayer = false;

	// Original file
	File skinFile;
	/**
	 * Decoded from skinFile in onCreate and again in onActivityResult; BitmapFactory.decodeFile
	 * returns null if decoding fails.
	 */
	Bitmap skinBitmap;

	// Texture data
	// XY starting value for top
	int topX = 8;
	/**
	 * The defaults match the head cube of the standard skin layout, with top at (8,0), front at
	 * (8,8) and so on, each face 8x8. Any face whose coordinate extra is missing keeps its
	 * default.
	 */
	int topY = 0;
	// XY starting value for bottom
	int bottomX = 16;
	int bottomY = 0;
	// XY starting value for front
	int frontX = 8;
	int frontY = 8;
	// XY starting value for back
	int backX = 24;
	int backY = 8;
	// XY starting value for right
	int rightX = 0;
	int rightY = 8;
	// XY starting value for left
	int leftX = 16;
	int leftY = 8;
	// Texture size for top+bottom
	int topBottomSizeX = 8;
	/**
	 * Each size pair is shared by two opposite faces, so both faces of a pair are always drawn at
	 * the same size.
	 */
	int topBottomSizeY = 8;
	// Texture size for front+back
	int frontBackSizeX = 8;
	int frontBackSizeY = 8;
	// Texture size for right+left
	int rightLeftSizeX = 8;
	int rightLeftSizeY = 8;
	// Section text
	String section = "";

	// Replacement texture stuff
	Bitmap replacementBitmap = null;

	// Whether this file's data has changed in this activity.
	boolean dataChanged = false;

	// Whether this skin's old format warning dialog has been shown.
	boolean hasSeenOldWarning = false;
	
	// onCreate when activity is started
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_skin_editor_side_chooser);

		// Get toolbar, set default stuff on it
		Toolbar toolbar = (Toolbar) this
				.findViewById(R.id.skin_editor_side_chooser_toolbar);
		this.setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// MODE_PRIVATE keeps the preference file private to the app.
		preferences = this.getSharedPreferences("mainPreferences", Context.MODE_PRIVATE);

		// Localized info strings
		insideInfo = this.getResources().getString(R.string.info_inside);
		outsideInfo = this.getResources().getString(R.string.info_outside);

		// Various layout resources
		panelLayout1 = (FrameLayout) this
				.findViewById(R.id.skin_editor_side_chooser_divider1);
		panelLayout2 = (FrameLayout) this
				.findViewById(R.id.skin_editor_side_chooser_divider2);
		panelLayout3 = (FrameLayout) this
				.findViewById(R.id.skin_editor_side_chooser_divider3);
		scrollContainer = (ScrollView) this.findViewById(R.id.skin_editor_side_chooser_container);
		containerLayout = (RelativeLayout) this.findViewById(R.id.skin_editor_side_chooser_container_relativelayout);
		topLayout = (LinearLayout) this.findViewById(R.id.skin_editor_side_chooser_top);
		bottomLayout = (LinearLayout) this.findViewById(R.id.skin_editor_side_chooser_bottom);
		frontLayout = (LinearLayout) this.findViewById(R.id.skin_editor_side_chooser_front);
		backLayout = (LinearLayout) this.findViewById(R.id.skin_editor_side_chooser_back);
		leftLayout = (LinearLayout) this.findViewById(R.id.skin_editor_side_chooser_left);
		rightLayout = (LinearLayout) this.findViewById(R.id.skin_editor_side_chooser_right);
		topContainer = (FrameLayout) this.findViewById(R.id.skin_editor_side_chooser_top_container);
		bottomContainer = (FrameLayout) this.findViewById(R.id.skin_editor_side_chooser_bottom_container);
		frontContainer = (FrameLayout) this.findViewById(R.id.skin_editor_side_chooser_front_container);
		backContainer = (FrameLayout) this.findViewById(R.id.skin_editor_side_chooser_back_container);
		leftContainer = (FrameLayout) this.findViewById(R.id.skin_editor_side_chooser_left_container);
		rightContainer = (FrameLayout) this.findViewById(R.id.skin_editor_side_chooser_right_container);
		topImage = (ImageView) this.findViewById(R.id.skin_editor_side_chooser_top_image);
		bottomImage = (ImageView) this.findViewById(R.id.skin_editor_side_chooser_bottom_image);
		frontImage = (ImageView) this.findViewById(R.id.skin_editor_side_chooser_front_image);
		backImage = (ImageView) this.findViewById(R.id.skin_editor_side_chooser_back_image);
		leftImage = (ImageView) this.findViewById(R.id.skin_editor_side_chooser_left_image);
		rightImage = (ImageView) this.findViewById(R.id.skin_editor_side_chooser_right_image);
		leftText = (TextView) this.findViewById(R.id.skin_editor_side_chooser_left_text);
		rightText = (TextView) this
				.findViewById(R.id.skin_editor_side_chooser_right_text);

		// On recreation the bundle values win. On a fresh start only the persisted warning flag is
		// read, and dataChanged keeps its false initializer.
		if (savedInstanceState != null) {
			dataChanged = savedInstanceState.getBoolean("dataChanged",
					dataChanged);
			hasSeenOldWarning = savedInstanceState.getBoolean(
					"hasSeenOldWarning", hasSeenOldWarning);
		} else {
			hasSeenOldWarning = preferences.getBoolean("hasSeenOldWarning",
					hasSeenOldWarning);
		}

		Intent startIntent = this.getIntent();

		// Actual skin
		skinFile = new File(startIntent.getStringExtra("skinFile"));
		// Every getIntExtra falls back to the field's current value, so a caller that sends no
		// extras gets the head layout.
		topBottomSizeX = startIntent.getIntExtra("topBottomSizeX",
				topBottomSizeX);
		topBottomSizeY = startIntent.getIntExtra("topBottomSizeY",
				topBottomSizeY);
		frontBackSizeX = startIntent
				.getIntExtra("frontBackSizeX", frontBackSizeX);
		frontBackSizeY = startIntent
				.getIntExtra("frontBackSizeY", frontBackSizeY);
		rightLeftSizeX = startIntent
				.getIntExtra("rightLeftSizeX", rightLeftSizeX);
		rightLeftSizeY = startIntent
				.getIntExtra("rightLeftSizeY", rightLeftSizeY);
		topX = startIntent.getIntExtra("topX", topX);
		topY = startIntent.getIntExtra("topY", topY);
		bottomX = startIntent.getIntExtra("bottomX", bottomX);
		bottomY = startIntent.getIntExtra("bottomY", bottomY);
		frontX = startIntent.getIntExtra("frontX", frontX);
		frontY = startIntent.getIntExtra("frontY", frontY);
		backX = startIntent.getIntExtra("backX", backX);
		backY = startIntent.getIntExtra("backY", backY);
		rightX = startIntent.getIntExtra("rightX", rightX);
		rightY = startIntent.getIntExtra("rightY", rightY);
		leftX = startIntent.getIntExtra("leftX", leftX);
		leftY = startIntent.getIntExtra("leftY", leftY);
		// Whether the section is in the top layer (chooses the title on the
		// ActionBar)
		topLayer = startIntent.getBooleanExtra("isTopLayer", topLayer);

		// The extra is required, because a missing "section" gives null and the equals chain below
		// would throw.
		section = startIntent.getStringExtra("section");

		// Each branch picks a base-layer or top-layer title. An unrecognised section leaves
		// sectionTitle at 0 and the side texts at their layout values.
		if (section.equals("head")) {
			if (!topLayer) {
				sectionTitle = R.string.skin_section_head;
			} else {
				sectionTitle = R.string.skin_section_head_top;
			}
		} else if (section.equals("torso")) {
			if (!topLayer) {
				sectionTitle = R.string.skin_section_torso;
			} else {
				sectionTitle = R.string.skin_section_torso_top;
			}
		} else if (section.equals("right_arm")) {
			// For right limbs the outside of the limb is on the right text and the inside on the
			// left. The left-limb branches swap the two labels.
			rightText.setText(outsideInfo);
			leftText.setText(insideInfo);
			if (!topLayer) {
				sectionTitle = R.string.skin_section_right_arm;
			} else {
				sectionTitle = R.string.skin_section_right_arm_top;
			}
		} else if (section.equals("left_arm")) {
			rightText.setText(insideInfo);
			leftText.setText(outsideInfo);
			if (!topLayer) {
				sectionTitle = R.string.skin_section_left_arm;
			} else {
				sectionTitle = R.string.skin_section_left_arm_top;
			}
		} else if (section.equals("right_leg")) {
			rightText.setText(outsideInfo);
			leftText.setText(insideInfo);
			if (!topLayer) {
				sectionTitle = R.string.skin_section_right_leg;
			} else {
				sectionTitle = R.string.skin_section_right_leg_top;
			}
		} else if (section.equals("left_leg")) {
			rightText.setText(insideInfo);
			leftText.setText(outsideInfo);
			if (!topLayer) {
				sectionTitle = R.string.skin_section_left_leg;
			} else {
				sectionTitle = R.string.skin_section_left_leg_top;
			}
		}

		// Make it a nice title for cuteness
		(this.getSupportActionBar()).setTitle(sectionTitle);

		// This decode happens after the title is set, so a failed decode still leaves a titled
		// screen.
		skinBitmap = BitmapFactory.decodeFile(skinFile.toString());

		// Warn old skins.
		try {
			// The alert appears only for the base layer of the left arm or leg, when the skin is
			// shorter than 64 pixels and no warning has been seen. Once shown, the flag is saved
			// in the bundle and in onStop. A null skinBitmap throws inside the try and is ignored.
			if (hasSeenOldWarning == false) {
				if (section.equals("left_arm") || section.equals("left_leg")) {
					if (skinBitmap.getHeight() < 64) {
						if (!topLayer) {
							// Old format?
							AppUtils.showAlert(
									activity,
									getResources().getString(
											R.string.alert_skin_old));
							hasSeenOldWarning = true;
						}
					}
				}
			}
		} catch (Exception e) {
		}

		// The faces can only be sized after layout gives views real widths, so the work is handed
		// to a global layout listener on topLayout's observer. isAlive is checked because adding
		// to a dead observer throws.
		ViewTreeObserver vto = topLayout.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new SideChooserLayoutListener(this));
		}

		// Each face gets its own listener class, all holding this activity to read its coordinates
		// and skin file.
		topContainer.setOnClickListener(new SideChooserTopClickListener(this));
		bottomContainer.setOnClickListener(new SideChooserBottomClickListener(this));
		frontContainer.setOnClickListener(new SideChooserFrontClickListener(this));
		backContainer.setOnClickListener(new SideChooserBackClickListener(this));
		rightContainer.setOnClickListener(new SideChooserRightClickListener(this));
		leftContainer.setOnClickListener(new SideChooserLeftClickListener(this));

	}

	/**
	 * The menu, which contains action_replace, is inflated only for the four limb sections. Head
	 * and torso show no menu items, so the replace branch is never reached for them.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (section.equals("right_arm") || section.equals("left_arm")
				|| section.equals("right_leg") || section.equals("left_leg")) {
			this.getMenuInflater().inflate(R.menu.menu_skin_editor_side_chooser,
					menu);
		}

		return true;
	}

	/**
	 * Returning true marks the item handled and stops further dispatch.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Switch-case statement to enable menu functions automatically by ID's
		// of the items/buttons.
		switch (item.getItemId()) {
		// Return button
		case android.R.id.home:
			// Goes through the overridden finish, so a changed skin is still reported to the
			// caller.
			this.finish();
			return true;
		// replacementBitmap is cleared first, so a failed build below leaves null rather than a
		// bitmap from an earlier dialog for the callback to use.
		case R.id.action_replace:
			// Reset the replacement bitmap.
			replacementBitmap = null;

			// Replacement dialog!
			CustomDialog replaceDialog = new CustomDialogBuilder(activity)
					.positiveText(R.string.action_replace)
					.negativeText(R.string.action_cancel)
					.customView(R.layout.dialog_section_replace)
					.callback(new SideChooserReplaceCallback(this)).build();

			// The preview and notice are looked up in the dialog's inflated custom view, not the
			// activity layout.
			ImageView dialogPreview = (ImageView) replaceDialog.getCustomView().findViewById(
					R.id.dialog_section_replace_preview);

			final TextView dialogNotice = (TextView) replaceDialog.getCustomView().findViewById(
					R.id.dialog_section_replace_notice);

			// post defers filling the preview until the view has been laid out, after the dialog
			// is shown further down.
			dialogPreview.post(new SideChooserReplacePreviewRunnable(this, dialogPreview));

			// Fills "{0}" in the notice template with the lowercased arm or leg name and builds
			// the replacement from the current skin. Base layer and top layer use different
			// SkinFormatUtil builders. Any exception is swallowed, leaving the notice unchanged
			// and replacementBitmap null.
			try {
				if (section.equals("right_arm") || section.equals("left_arm")) {
					if (!topLayer) {
						dialogNotice.setText(getResources().getString(
								R.string.alert_skin_editor_side_chooser_replace_dialog_content).replace(
								"{0}",
								getResources().getString(
										R.string.skin_section_basic_arm)
										.toLowerCase()));
						replacementBitmap = SkinFormatUtil.createArmReplacement(skinBitmap, section);
					} else {
						dialogNotice.setText(getResources().getString(
								R.string.alert_skin_editor_side_chooser_replace_dialog_content).replace(
								"{0}",
								getResources().getString(
										R.string.skin_section_basic_arm_top)
										.toLowerCase()));
						replacementBitmap = SkinFormatUtil.createArmTopReplacement(skinBitmap, section);
					}
				} else if (section.equals("right_leg") || section.equals("left_leg")) {
					if (!topLayer) {
						dialogNotice.setText(getResources().getString(
								R.string.alert_skin_editor_side_chooser_replace_dialog_content).replace(
								"{0}",
								getResources().getString(
										R.string.skin_section_basic_leg)
										.toLowerCase()));
						replacementBitmap = SkinFormatUtil.createLegReplacement(skinBitmap, section);
					} else {
						dialogNotice.setText(getResources().getString(
								R.string.alert_skin_editor_side_chooser_replace_dialog_content).replace(
								"{0}",
								getResources().getString(
										R.string.skin_section_basic_leg_top)
										.toLowerCase()));
						replacementBitmap = SkinFormatUtil.createLegTopReplacement(skinBitmap, section);
					}
				}
			} catch (Exception e) {
			}

			// The dialog is shown even if the replacement build failed.
			replaceDialog.show();
			// Continues with the default handling.
			return super.onOptionsItemSelected(item);
		// Any other item goes to the default handling.
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save this!
		super.onSaveInstanceState(savedInstanceState);
		// Both flags must survive recreation. Otherwise a rotation would lose a pending 1337
		// result or show the old-format warning again.
		savedInstanceState.putBoolean("dataChanged", dataChanged);
		savedInstanceState.putBoolean("hasSeenOldWarning", hasSeenOldWarning);
	}

	// Persist whether the old format warning has been shown.
	@Override
	public void onStop() {
		// commit writes synchronously, so the flag is on disk before the activity stops.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("hasSeenOldWarning", hasSeenOldWarning);
		editor.commit();
		super.onStop();
	}

	// Notify the parent activity/service that the file has changed through this
	// activity.
	@Override
	public void finish() {
		// Without a change no result is set, so the caller gets the default cancelled result and
		// does not reload.
		if (dataChanged) {
			// Notify the parent activity that the skin file has changed.
			setResult(1337);
		}
		// Finish the activity!
		super.finish();
	}

	// Activity results
	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		// Code 1337 is the same value this activity sends in finish, so changes pass up through
		// every level of the chain.
		super.onActivityResult(reqCode, resultCode, data);
		// Reload the skin when it has been changed.
		if (resultCode == 1337) {
			// The skin is re-read from disk because the child activity changed the file, not this
			// bitmap. The views are then redrawn and the change is marked for the caller.
			skinBitmap = BitmapFactory.decodeFile(skinFile.toString());
			resizeSectionViews();
			dataChanged = true;
		}
	}

	// Resize section bitmaps
	public void resizeSectionViews() {
		// First sets every view size, then crops and scales each face. Example: an 8x8 face with
		// scale 20 and padding 4 gives a 160x160 view and a 152x152 bitmap. Any exception, such as
		// a crop rectangle that falls outside a short skin or a null bitmap, stops the remaining
		// faces and leaves them showing their old images.
		try {
			// Set the widths of the panel dividers.
			RelativeLayout.LayoutParams dividerParams = (RelativeLayout.LayoutParams) panelLayout1
					.getLayoutParams();
			// The cast requires the dividers' parent to be a RelativeLayout.
			dividerParams.width = panelWidth;
			panelLayout1.setLayoutParams(dividerParams);

			dividerParams = (RelativeLayout.LayoutParams) panelLayout2.getLayoutParams();
			dividerParams.width = panelWidth;
			panelLayout2.setLayoutParams(dividerParams);

			dividerParams = (RelativeLayout.LayoutParams) panelLayout3.getLayoutParams();
			dividerParams.width = panelWidth;
			panelLayout3.setLayoutParams(dividerParams);

			// Size the side ImageViews.
			android.widget.FrameLayout.LayoutParams param;
			// View size is face size times scale, so the enlargement in pixels is the same for all
			// six faces.
			param = (android.widget.FrameLayout.LayoutParams) rightImage
					.getLayoutParams();
			param.height = rightLeftSizeY * scale;
			param.width = rightLeftSizeX * scale;
			rightImage.setLayoutParams(param);

			param = (android.widget.FrameLayout.LayoutParams) leftImage
					.getLayoutParams();
			param.height = rightLeftSizeY * scale;
			param.width = rightLeftSizeX * scale;
			leftImage.setLayoutParams(param);

			param = (android.widget.FrameLayout.LayoutParams) topImage
					.getLayoutParams();
			param.height = topBottomSizeY * scale;
			param.width = topBottomSizeX * scale;
			topImage.setLayoutParams(param);

			param = (android.widget.FrameLayout.LayoutParams) bottomImage
					.getLayoutParams();
			param.height = topBottomSizeY * scale;
			param.width = topBottomSizeX * scale;
			bottomImage.setLayoutParams(param);

			param = (android.widget.FrameLayout.LayoutParams) frontImage
					.getLayoutParams();
			param.height = frontBackSizeY * scale;
			param.width = frontBackSizeX * scale;
			frontImage.setLayoutParams(param);

			param = (android.widget.FrameLayout.LayoutParams) backImage
					.getLayoutParams();
			param.height = frontBackSizeY * scale;
			param.width = frontBackSizeX * scale;
			backImage.setLayoutParams(param);

			// Resize top bitmap
			Bitmap bitmap = Bitmap.createBitmap(skinBitmap, topX, topY,
					topBottomSizeX, topBottomSizeY);
			// Only the bottom padding is read and doubled, so each side is assumed to have equal
			// padding. The false filter flag keeps hard pixel edges when enlarging.
			bitmap = Bitmap
					.createScaledBitmap(
							bitmap,
							topBottomSizeX * scale - topImage.getPaddingBottom()
									* 2,
							topBottomSizeY * scale - topImage.getPaddingBottom()
									* 2, false);
			topImage.setImageBitmap(bitmap);

			// Resize bottom bitmap
			bitmap = Bitmap.createBitmap(skinBitmap, bottomX, bottomY,
					topBottomSizeX, topBottomSizeY);
			bitmap = Bitmap.createScaledBitmap(bitmap, topBottomSizeX * scale
					- bottomImage.getPaddingBottom() * 2, topBottomSizeY * scale
					- bottomImage.getPaddingBottom() * 2, false);
			bottomImage.setImageBitmap(bitmap);

			// Resize right bitmap
			bitmap = Bitmap.createBitmap(skinBitmap, rightX, rightY,
					rightLeftSizeX, rightLeftSizeY);
			bitmap = Bitmap.createScaledBitmap(bitmap, rightLeftSizeX * scale
					- rightImage.getPaddingBottom() * 2, rightLeftSizeY * scale
					- rightImage.getPaddingBottom() * 2, false);
			rightImage.setImageBitmap(bitmap);

			// Resize left bitmap
			bitmap = Bitmap.createBitmap(skinBitmap, leftX, leftY,
					rightLeftSizeX, rightLeftSizeY);
			bitmap = Bitmap.createScaledBitmap(bitmap, rightLeftSizeX * scale
					- leftImage.getPaddingBottom() * 2, rightLeftSizeY * scale
					- leftImage.getPaddingBottom() * 2, false);
			leftImage.setImageBitmap(bitmap);

			// Resize front bitmap
			bitmap = Bitmap.createBitmap(skinBitmap, frontX, frontY,
					frontBackSizeX, frontBackSizeY);
			bitmap = Bitmap.createScaledBitmap(bitmap, frontBackSizeX * scale
					- frontImage.getPaddingBottom() * 2, frontBackSizeY * scale
					- frontImage.getPaddingBottom() * 2, false);
			frontImage.setImageBitmap(bitmap);

			// Resize back bitmap
			bitmap = Bitmap.createBitmap(skinBitmap, backX, backY,
					frontBackSizeX, frontBackSizeY);
			bitmap = Bitmap.createScaledBitmap(bitmap, frontBackSizeX * scale
					- backImage.getPaddingBottom() * 2, frontBackSizeY * scale
					- backImage.getPaddingBottom() * 2, false);
			backImage.setImageBitmap(bitmap);
		} catch (Exception e) {
		}
	}

}
