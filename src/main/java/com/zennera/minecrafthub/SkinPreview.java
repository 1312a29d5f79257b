package com.zennera.minecrafthub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import unnamed.CustomDialog;
import unnamed.CustomDialogBuilder;
import unnamed.AppUtils;
import unnamed.SkinFormatUtil;

/**
 * Shows the skin rendered from the front, right, back and left, one view at a time. Exports,
 * shares and prints the skin file, and passes result code 1337 upward once a child activity has
 * changed the file.
 */
public class SkinPreview extends ActionBarActivity {

	Activity activity = this;

	Bitmap skinBitmap;
	File skinFile;
	String shareText;

	public ImageView frontView;
	public ImageView backView;
	public ImageView rightView;
	public ImageView leftView;
	RelativeLayout container;
	CheckBox clothingLayerToggle;
	FrameLayout panRight;
	FrameLayout panLeft;

	// Buttons
	View exportButton;
	View editButton;
	View shareButton;
	View printButton;

	// Whether to show and render the clothing layer. True by default.
	public boolean clothingLayer = true;

	// Whether this activity has changed data of the file. Determines if this
	// activity should have a setResult on finish.
	boolean dataChanged = false;

	// Currently visible preview view.
	public int visiblePreview = 0;

	/**
	 * visiblePreview maps 0 to front, 1 to right, 2 to back and 3 to left. INVISIBLE keeps the
	 * hidden views' layout space, so switching does not reflow the screen. A value outside 0..3
	 * hides all four.
	 */
	public void showVisiblePreview() {
		if (visiblePreview == 0) {
			frontView.setVisibility(View.VISIBLE);
		} else {
			frontView.setVisibility(View.INVISIBLE);
		}
		if (visiblePreview == 1) {
			rightView.setVisibility(View.VISIBLE);
		} else {
			rightView.setVisibility(View.INVISIBLE);
		}
		if (visiblePreview == 2) {
			backView.setVisibility(View.VISIBLE);
		} else {
			backView.setVisibility(View.INVISIBLE);
		}
		if (visiblePreview == 3) {
			leftView.setVisibility(View.VISIBLE);
		} else {
			leftView.setVisibility(View.INVISIBLE);
		}
	}

	// Cycle the visible preview.
	public void cyclePreview(boolean clockwise) {
		// Wraps in both directions: clockwise goes 3 to 0, counterclockwise goes 0 to 3. A
		// clockwise call with a value above 3 leaves it unchanged.
		if (clockwise) {
			if (visiblePreview < 3) {
				// Increase count
				visiblePreview++;
			} else if (visiblePreview == 3) {
				// Go back to 0; front view.
				visiblePreview = 0;
			}
		} else {
			if (visiblePreview > 0) {
				// Cycle counterclockwise
				visiblePreview--;
			} else {
				// Go back to 3; left view.
				visiblePreview = 3;
			}
		}
		showVisiblePreview();
	}

	// Render all previews.
	public void renderPreviews() {
		// All four views are rendered every time, so cycling only toggles visibility and never
		// re-renders. clothingLayer decides whether the overlay layer is drawn.
		frontView.setImageBitmap(SkinFormatUtil.renderFront(skinBitmap, activity,
				frontView, clothingLayer, true, false));
		backView.setImageBitmap(SkinFormatUtil.renderBack(skinBitmap, activity, backView,
				clothingLayer, true));
		rightView.setImageBitmap(SkinFormatUtil.renderRight(skinBitmap, activity,
				rightView, clothingLayer, true));
		leftView.setImageBitmap(SkinFormatUtil.renderLeft(skinBitmap, activity,
				leftView, clothingLayer, true));
	}
	
	// Show export methods dialog.
	public void showExportDialog() {
		CustomDialog dialog = new CustomDialogBuilder(
				activity)
				.title(R.string.alert_export_skin_to)
				.customView(R.layout.skin_export_choice_dialog).build();
		
		RelativeLayout pcMethod = (RelativeLayout) dialog.getCustomView()
				.findViewById(R.id.skin_export_pc_button);
		RelativeLayout peMethod = (RelativeLayout) dialog.getCustomView()
				.findViewById(R.id.skin_export_pe_button);
		
		pcMethod.setOnClickListener(new SkinPreviewPcExportListener(this, dialog));
		peMethod.setOnClickListener(new SkinPreviewPeExportListener(this, dialog));
		dialog.setOnDismissListener(new SkinPreviewExportDismissListener(this));
		dialog.show();
	}

	// Notify the parent activity/service that the file has changed through this
	// activity.
	@Override
	public void finish() {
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
		super.onActivityResult(reqCode, resultCode, data);
		// Reload the skin when it has been changed.
		if (resultCode == 1337) {
			// The file was changed by a child activity, so the skin is re-read and all previews
			// redrawn. dataChanged makes finish report 1337 to this activity's parent as well.
			skinBitmap = BitmapFactory.decodeFile(skinFile.toString());
			this.renderPreviews();
			dataChanged = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_skin_preview);

		// Get toolbar, set default stuff on it
		Toolbar toolbar = (Toolbar) this.findViewById(R.id.skin_preview_toolbar);
		this.setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		shareText = activity.getResources().getString(R.string.alert_share);

		frontView = (ImageView) findViewById(R.id.skin_preview_front);
		backView = (ImageView) findViewById(R.id.skin_preview_back);
		rightView = (ImageView) findViewById(R.id.skin_preview_right);
		leftView = (ImageView) findViewById(R.id.skin_preview_left);
		panRight = (FrameLayout) findViewById(R.id.skin_preview_pan_right);
		panLeft = (FrameLayout) findViewById(R.id.skin_preview_pan_left);
		clothingLayerToggle = (CheckBox) findViewById(R.id.skin_preview_clothing_layer_toggle);
		container = (RelativeLayout) findViewById(R.id.skin_preview_container);

		// Buttons
		exportButton = findViewById(R.id.skin_preview_export_button);
		editButton = findViewById(R.id.skin_preview_edit_button);
		shareButton = findViewById(R.id.skin_preview_share_button);
		printButton = findViewById(R.id.skin_preview_print_button);

		Intent startIntent = this.getIntent();
		// The caller must pass "skinFile". A missing extra gives new File(null), which throws.
		skinFile = new File(startIntent.getStringExtra("skinFile"));
		// Get the skin's name and set it as the title.
		(this.getSupportActionBar()).setTitle(AppUtils.getDisplayName(skinFile
				.getName()));
		// If decoding fails, skinBitmap is null and is passed to the renderers as is.
		skinBitmap = BitmapFactory.decodeFile(skinFile.toString());

		// Only the chosen view and the change flag survive recreation. clothingLayer restarts as
		// true.
		if (savedInstanceState != null) {
			// Saved state
			visiblePreview = savedInstanceState.getInt("visiblePreviewID", 0);
			dataChanged = savedInstanceState.getBoolean("dataChanged",
					dataChanged);
		}

		// Prepare an OnGlobalLayoutListener for when the previews are laid
		// out.
		ViewTreeObserver vto = frontView.getViewTreeObserver();
		if (vto.isAlive()) {
			vto
					.addOnGlobalLayoutListener(new SkinPreviewLayoutListener(this));
		}

		// Make the clothing layer toggling possible
		clothingLayerToggle
				.setOnCheckedChangeListener(new SkinPreviewLayerToggleListener(this));

		// Implement onClick methods for panning buttons.
		panRight.setOnClickListener(new SkinPreviewPanRightListener(this));
		panLeft.setOnClickListener(new SkinPreviewPanLeftListener(this));

		// Buttons
		exportButton.setOnClickListener(new SkinPreviewExportListener(this));
		editButton.setOnClickListener(new SkinPreviewEditListener(this));
		shareButton.setOnClickListener(new SkinPreviewShareListener(this));
		printButton.setOnClickListener(new SkinPreviewPrintListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_skin_preview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Switch-case statement to enable menu functions automatically by ID's
		// of the items/buttons.
		switch (item.getItemId()) {
		// Handled items break out and return true, while unknown items go to the superclass.
		case android.R.id.home:
			// Return button
			this.finish();
			break;
		case R.id.action_share:
			// Share button
			AppUtils.shareFile(activity, skinFile.toString(), shareText);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Save the visible preview.
		savedInstanceState.putInt("visiblePreviewID", visiblePreview);

		// Save the changed data state.
		savedInstanceState.putBoolean("dataChanged", dataChanged);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

}
