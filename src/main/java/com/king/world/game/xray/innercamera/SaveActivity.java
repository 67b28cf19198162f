/*
 * Lets the user place up to twelve movable, fadeable stickers over a photo and writes the composed
 * picture as a JPEG. The photo is either a shared bitmap from AppConstant, painted as the main
 * layout's background when IsCamera is set, or a picked image shown colour-inverted in a
 * GPUImageView. Two toggle buttons fill one Gallery from either of two adapters, and a tapped item
 * goes into the sticker slot of the same index. Saving runs the dialog, an optional interstitial,
 * then BackScreen, which snapshots the main layout and calls saveImg. Picker mode first renders
 * the filtered image to a temp file and resumes in onPictureSaved.
 */
package com.king.world.game.xray.innercamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageView.OnPictureSavedListener;

/**
 * The activity is its own click, gallery-item and picture-saved listener, so the buttons, the
 * sticker Gallery and GPUImageView's save callback all land in methods of this class. NewApi lint
 * is suppressed so calls such as View.setBackground build without an API-level guard.
 */
@SuppressLint("NewApi")
public class SaveActivity extends Activity implements OnClickListener,
		OnPictureSavedListener, OnItemClickListener {
	/**
	 * Shared strip for both sticker sets. LoadStickers or LoadPantyStickers swaps its adapter, and
	 * its item taps go to onItemClick.
	 */
	Gallery commonGallery;
	/**
	 * Row holding the opacity seekbar. It is made visible once a sticker is placed from the
	 * Gallery.
	 */
	LinearLayout seekbarView;
	RelativeLayout main;
	/**
	 * Confirmation dialog, built anew on every SaveDialog call. saveImg dismisses it on both
	 * success and failure.
	 */
	Dialog localDialog;
	/**
	 * Request code that onActivityResult matches to recognise the picker's reply.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	private GPUImageView mGPUImageView;
	/**
	 * Index 0 to 11 of the sticker that the opacity seekbar changes. It is set by touching a
	 * selection frame or by placing a sticker.
	 */
	int currentSticker = 0;
	/**
	 * destination receives the final JPEGs. temp_destination receives the filtered picture that
	 * picker mode renders before composing.
	 */
	File destination, temp_destination;
	SeekBar opacity_seekbar;
	/**
	 * Four parallel twelve-slot arrays filled by defineSticker, one index per sticker.
	 * stickerlayout is the draggable container, sticker the image, squaresticker the selection
	 * frame and stickercross the delete icon.
	 */
	ImageView[] squaresticker, sticker, stickercross;
	RelativeLayout[] stickerlayout;
	/**
	 * Toggle states of the two sticker buttons. After any onClick at most one is true, and true
	 * means the Gallery is currently showing that set.
	 */
	boolean is_bra, is_panty;

	/**
	 * is_bra_stickers picks which resource array onItemClick decodes from. isPresent records
	 * whether external storage was mounted at startup.
	 */
	boolean is_bra_stickers, isPresent;
	/**
	 * Colour-invert filter that handleImage applies to a picked photo.
	 */
	private GPUImageFilter mFilter;

	/**
	 * Interstitial ad loaded in onCreate. Closing it continues the save in BackScreen.
	 */
	InterstitialAd admob_interstitial;

	AdRequest interstial_adRequest;

	/**
	 * Wires the buttons, seekbar, storage folders and twelve sticker slots. It then either shows
	 * the camera bitmap or launches the photo picker, and finally starts loading the ad.
	 * Everything runs inside one try, so an exception at any step skips all later setup.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_save);

			findViewById(R.id.button_save).setOnClickListener(this);
			findViewById(R.id.button_bra_sticker).setOnClickListener(this);
			findViewById(R.id.button_panty_sticker).setOnClickListener(this);

			is_bra = false;
			is_panty = false;

			main = (RelativeLayout) findViewById(R.id.main);

			commonGallery = (Gallery) findViewById(R.id.commonGallery);
			opacity_seekbar = (SeekBar) findViewById(R.id.opacity_seekbar);
			seekbarView = (LinearLayout) findViewById(R.id.seekbarView);

			opacity_seekbar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							// Passes the raw progress to ImageView.setAlpha(int), whose scale runs
							// from 0 (transparent) to 255 (opaque), for the selected slot only.
							// Example: progress 128 with currentSticker 3 leaves sticker[3] about
							// half see-through. A currentSticker outside 0 to 11 changes nothing.
							if (currentSticker == 0)
								sticker[0].setAlpha(progress);
							if (currentSticker == 1)
								sticker[1].setAlpha(progress);
							if (currentSticker == 2)
								sticker[2].setAlpha(progress);
							if (currentSticker == 3)
								sticker[3].setAlpha(progress);
							if (currentSticker == 4)
								sticker[4].setAlpha(progress);
							if (currentSticker == 5)
								sticker[5].setAlpha(progress);
							if (currentSticker == 6)
								sticker[6].setAlpha(progress);
							if (currentSticker == 7)
								sticker[7].setAlpha(progress);
							if (currentSticker == 8)
								sticker[8].setAlpha(progress);
							if (currentSticker == 9)
								sticker[9].setAlpha(progress);
							if (currentSticker == 10)
								sticker[10].setAlpha(progress);
							if (currentSticker == 11)
								sticker[11].setAlpha(progress);
						}
					});

			// When storage is mounted, both folders go under the external storage root as
			// account_name/folder_name and account_name/temp_folder_name. Otherwise they go under
			// an app-private directory from getDir. mkdirs also creates any missing parent
			// folders.
			isPresent = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (isPresent) {
				destination = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ getString(R.string.account_name)
						+ "/"
						+ getString(R.string.folder_name));

				if (!destination.exists()) {
					destination.mkdirs();
				}

				temp_destination = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ getString(R.string.account_name)
						+ "/"
						+ getString(R.string.temp_folder_name));

				if (!temp_destination.exists()) {
					temp_destination.mkdirs();
				}
			} else {
				destination = new File(getDir(getString(R.string.account_name), MODE_PRIVATE),
						getString(R.string.folder_name));
				destination.mkdirs();

				temp_destination = new File(getDir(getString(R.string.account_name), MODE_PRIVATE),
						getString(R.string.temp_folder_name));
				temp_destination.mkdirs();

			}

			mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);

			// Must run before the touch listeners below, which dereference squaresticker,
			// stickercross and stickerlayout.
			defineSticker();

			// Touching a frame selects its slot, and the seekbar then targets it. removesquare
			// clears every frame and delete icon, this slot's frame and icon are redrawn, and its
			// container is raised above the others. Returning false leaves the touch unconsumed.
			// Slots 1 to 11 below repeat this with their own index.
			squaresticker[0].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 0;
					removesquare();
					squaresticker[0].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[0].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[0].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[1].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 1;
					removesquare();
					squaresticker[1].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[1].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[1].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[2].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 2;
					removesquare();
					squaresticker[2].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[2].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[2].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[3].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 3;
					removesquare();
					squaresticker[3].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[3].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[3].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[4].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 4;
					removesquare();
					squaresticker[4].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[4].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[4].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[5].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 5;
					removesquare();
					squaresticker[5].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[5].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[5].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[6].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 6;
					removesquare();
					squaresticker[6].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[6].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[6].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[7].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 7;
					removesquare();
					squaresticker[7].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[7].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[7].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[8].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 8;
					removesquare();
					squaresticker[8].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[8].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[8].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[9].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 9;
					removesquare();
					squaresticker[9].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[9].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[9].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[10].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 10;
					removesquare();
					squaresticker[10].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[10].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[10].bringToFront();
					main.invalidate();
					return false;
				}
			});

			squaresticker[11].setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View mview, MotionEvent event) {

					currentSticker = 11;
					removesquare();
					squaresticker[11].setImageDrawable(getResources()
							.getDrawable(R.drawable.square));
					stickercross[11].setImageDrawable(getResources()
							.getDrawable(R.drawable.stickericon));
					stickerlayout[11].bringToFront();
					main.invalidate();
					return false;
				}
			});

			// Camera mode hides the GPU view and paints the shared bitmap straight onto the main
			// layout, so the later snapshot of main captures it. Picker mode shows the GPU view
			// and waits for onActivityResult.
			if (AppConstant.IsCamera == true) {

				mGPUImageView.setVisibility(View.GONE);

				main.setBackground(new BitmapDrawable(AppConstant.saveBmp));
			} else {
				mGPUImageView.setVisibility(View.VISIBLE);

				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, REQUEST_PICK_IMAGE);
			}

			// Started here so an ad may be ready by the time the user confirms a save.
			LoadAd();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Builds and requests the interstitial. Load success and failure are ignored because OpenAd
	 * checks isLoaded at save time. onAdClosed resumes the save through BackScreen.
	 */
	private void LoadAd() {

		admob_interstitial = new InterstitialAd(SaveActivity.this);
		admob_interstitial
				.setAdUnitId(AppHelper.admob_interstial_ad_unit);
		admob_interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				BackScreen();

			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(adRequest);
	}

	/**
	 * Shows the ad if it has finished loading and leaves the save to onAdClosed. With no ad
	 * object, or an ad not yet loaded, it saves at once.
	 */
	private void OpenAd() {

		if (admob_interstitial != null) {
			if (admob_interstitial.isLoaded()) {
				admob_interstitial.show();
			} else {
				BackScreen();
			}
		} else {
			BackScreen();
		}
	}

	/**
	 * Starts the actual save. Picker mode cannot snapshot yet because the filtered image lives in
	 * the GPU view. It renders that view to a temp file named by the current time in milliseconds
	 * and continues in onPictureSaved. Camera mode first clears the frames and delete icons so
	 * they stay out of the capture, then snapshots main and writes it.
	 */
	protected void BackScreen() {
		if (AppConstant.IsCamera == false) {
			String filename = temp_destination.toString() + "/"
					+ String.valueOf(Calendar.getInstance().getTimeInMillis())
					+ ".jpg";
			saveGalleryImage(filename);
		} else {
			removesquare();

			AppConstant.finalBmp = loadBitmapFromView(main);

			String filenm = String.valueOf(Calendar.getInstance()
					.getTimeInMillis()) + ".jpg";

			saveImg(AppConstant.finalBmp, filenm);
		}
	}

	/**
	 * Blanks every selection frame and delete icon, leaving sticker images and visibility as they
	 * are. It is called before selecting a slot and before each snapshot.
	 */
	public void removesquare() {

		squaresticker[0].setImageBitmap(null);
		squaresticker[1].setImageBitmap(null);
		squaresticker[2].setImageBitmap(null);
		squaresticker[3].setImageBitmap(null);
		squaresticker[4].setImageBitmap(null);
		squaresticker[5].setImageBitmap(null);
		squaresticker[6].setImageBitmap(null);
		squaresticker[7].setImageBitmap(null);
		squaresticker[8].setImageBitmap(null);
		squaresticker[9].setImageBitmap(null);
		squaresticker[10].setImageBitmap(null);
		squaresticker[11].setImageBitmap(null);

		stickercross[0].setImageBitmap(null);
		stickercross[1].setImageBitmap(null);
		stickercross[2].setImageBitmap(null);
		stickercross[3].setImageBitmap(null);
		stickercross[4].setImageBitmap(null);
		stickercross[5].setImageBitmap(null);
		stickercross[6].setImageBitmap(null);
		stickercross[7].setImageBitmap(null);
		stickercross[8].setImageBitmap(null);
		stickercross[9].setImageBitmap(null);
		stickercross[10].setImageBitmap(null);
		stickercross[11].setImageBitmap(null);
	}

	/**
	 * Looks up the twelve views of each kind by fixed id. Array index n matches ids ending in n+1,
	 * e.g. index 0 matches sticker1. Each container gets its own MultiTouchListener, so every
	 * sticker moves independently.
	 */
	public void defineSticker() {
		squaresticker = new ImageView[12];
		squaresticker[0] = (ImageView) findViewById(R.id.stickersquare1);
		squaresticker[1] = (ImageView) findViewById(R.id.stickersquare2);
		squaresticker[2] = (ImageView) findViewById(R.id.stickersquare3);
		squaresticker[3] = (ImageView) findViewById(R.id.stickersquare4);
		squaresticker[4] = (ImageView) findViewById(R.id.stickersquare5);
		squaresticker[5] = (ImageView) findViewById(R.id.stickersquare6);
		squaresticker[6] = (ImageView) findViewById(R.id.stickersquare7);
		squaresticker[7] = (ImageView) findViewById(R.id.stickersquare8);
		squaresticker[8] = (ImageView) findViewById(R.id.stickersquare9);
		squaresticker[9] = (ImageView) findViewById(R.id.stickersquare10);
		squaresticker[10] = (ImageView) findViewById(R.id.stickersquare11);
		squaresticker[11] = (ImageView) findViewById(R.id.stickersquare12);

		stickerlayout = new RelativeLayout[12];
		stickerlayout[0] = (RelativeLayout) findViewById(R.id.layoutsticker1);
		stickerlayout[1] = (RelativeLayout) findViewById(R.id.layoutsticker2);
		stickerlayout[2] = (RelativeLayout) findViewById(R.id.layoutsticker3);
		stickerlayout[3] = (RelativeLayout) findViewById(R.id.layoutsticker4);
		stickerlayout[4] = (RelativeLayout) findViewById(R.id.layoutsticker5);
		stickerlayout[5] = (RelativeLayout) findViewById(R.id.layoutsticker6);
		stickerlayout[6] = (RelativeLayout) findViewById(R.id.layoutsticker7);
		stickerlayout[7] = (RelativeLayout) findViewById(R.id.layoutsticker8);
		stickerlayout[8] = (RelativeLayout) findViewById(R.id.layoutsticker9);
		stickerlayout[9] = (RelativeLayout) findViewById(R.id.layoutsticker10);
		stickerlayout[10] = (RelativeLayout) findViewById(R.id.layoutsticker11);
		stickerlayout[11] = (RelativeLayout) findViewById(R.id.layoutsticker12);

		stickerlayout[0].setOnTouchListener(new MultiTouchListener());
		stickerlayout[1].setOnTouchListener(new MultiTouchListener());
		stickerlayout[2].setOnTouchListener(new MultiTouchListener());
		stickerlayout[3].setOnTouchListener(new MultiTouchListener());
		stickerlayout[4].setOnTouchListener(new MultiTouchListener());
		stickerlayout[5].setOnTouchListener(new MultiTouchListener());
		stickerlayout[6].setOnTouchListener(new MultiTouchListener());
		stickerlayout[7].setOnTouchListener(new MultiTouchListener());
		stickerlayout[8].setOnTouchListener(new MultiTouchListener());
		stickerlayout[9].setOnTouchListener(new MultiTouchListener());
		stickerlayout[10].setOnTouchListener(new MultiTouchListener());
		stickerlayout[11].setOnTouchListener(new MultiTouchListener());

		sticker = new ImageView[12];
		sticker[0] = (ImageView) findViewById(R.id.sticker1);
		sticker[1] = (ImageView) findViewById(R.id.sticker2);
		sticker[2] = (ImageView) findViewById(R.id.sticker3);
		sticker[3] = (ImageView) findViewById(R.id.sticker4);
		sticker[4] = (ImageView) findViewById(R.id.sticker5);
		sticker[5] = (ImageView) findViewById(R.id.sticker6);
		sticker[6] = (ImageView) findViewById(R.id.sticker7);
		sticker[7] = (ImageView) findViewById(R.id.sticker8);
		sticker[8] = (ImageView) findViewById(R.id.sticker9);
		sticker[9] = (ImageView) findViewById(R.id.sticker10);
		sticker[10] = (ImageView) findViewById(R.id.sticker11);
		sticker[11] = (ImageView) findViewById(R.id.sticker12);

		stickercross = new ImageView[12];
		stickercross[0] = (ImageView) findViewById(R.id.stickercross1);
		stickercross[1] = (ImageView) findViewById(R.id.stickercross2);
		stickercross[2] = (ImageView) findViewById(R.id.stickercross3);
		stickercross[3] = (ImageView) findViewById(R.id.stickercross4);
		stickercross[4] = (ImageView) findViewById(R.id.stickercross5);
		stickercross[5] = (ImageView) findViewById(R.id.stickercross6);
		stickercross[6] = (ImageView) findViewById(R.id.stickercross7);
		stickercross[7] = (ImageView) findViewById(R.id.stickercross8);
		stickercross[8] = (ImageView) findViewById(R.id.stickercross9);
		stickercross[9] = (ImageView) findViewById(R.id.stickercross10);
		stickercross[10] = (ImageView) findViewById(R.id.stickercross11);
		stickercross[11] = (ImageView) findViewById(R.id.stickercross12);

		// Each delete icon hides only its own slot through stickergone.
		stickercross[0].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(0);
			}
		});
		stickercross[1].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(1);
			}
		});
		stickercross[2].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(2);
			}
		});
		stickercross[3].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(3);
			}
		});
		stickercross[4].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(4);
			}
		});
		stickercross[5].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(5);
			}
		});
		stickercross[6].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(6);
			}
		});
		stickercross[7].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(7);
			}
		});
		stickercross[8].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(8);
			}
		});
		stickercross[9].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(9);
			}
		});
		stickercross[10].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(10);
			}
		});
		stickercross[11].setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				stickergone(11);
			}
		});
	}

	/**
	 * Hides the slot's container but keeps its bitmap and alpha. setsticker makes it visible again
	 * when that slot is reused.
	 */
	public void stickergone(int j) {
		stickerlayout[j].setVisibility(View.GONE);
	}

	/**
	 * Puts bit into the slot at index, shows it with its frame and delete icon, and raises it.
	 * Other frames are cleared first so only this one looks selected. index must be 0 to 11.
	 */
	public void setsticker(int index, int drawable_id, Bitmap bit) {

		try {

			removesquare();

			stickerlayout[index].setVisibility(View.VISIBLE);
			squaresticker[index].setImageDrawable(getResources()
					.getDrawable(R.drawable.square));
			stickercross[index].setImageDrawable(getResources()
					.getDrawable(R.drawable.stickericon));

			sticker[index].setImageBitmap(bit);

			stickerlayout[index].bringToFront();

			main.invalidate();
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * A successful pick hands the image Uri to handleImage. A cancelled pick returns to
	 * MainActivity and closes this screen, since picker mode then has no photo to work on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_PICK_IMAGE:
			if (resultCode == RESULT_OK) {

				handleImage(data.getData());

			} else {

				Intent i = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(i);
				finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds the yes/no dialog used by the save button and by Back. Yes goes to OpenAd, and no
	 * discards the work and returns to MainActivity. The isFinishing check skips showing the
	 * dialog on an activity that is already closing, where adding its window can fail.
	 */
	public void SaveDialog() {

		try {

			localDialog = new Dialog(SaveActivity.this);
			localDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			localDialog.setContentView(R.layout.custom_dialog);

			Button yes = (Button) localDialog.findViewById(R.id.btyes);
			Button no = (Button) localDialog.findViewById(R.id.btno);

			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					OpenAd();

				}
			});
			no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					localDialog.dismiss();

					Intent i = new Intent(getApplicationContext(),
							MainActivity.class);
					startActivity(i);
					finish();

				}
			});

			Window window = localDialog.getWindow();
			window.setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			window.setGravity(Gravity.CENTER);

			if (!isFinishing()) {
				localDialog.show();
			}

		} catch (Exception e) {
			e.toString();

		}
	}

	/**
	 * Called by GPUImageView once the filtered picture is on disk. The file is decoded at reduced
	 * size into the main layout's background, so the following snapshot of main shows the filtered
	 * photo under the stickers. The temp file is then deleted, and the rest matches BackScreen's
	 * camera branch.
	 */
	@Override
	public void onPictureSaved(final Uri uri) {

		main.setBackground(new BitmapDrawable(decodeFile(new File(
				AppConstant.TempPath))));

		new File(AppConstant.TempPath).delete();

		RefreshGallery(AppConstant.TempPath);

		removesquare();

		AppConstant.finalBmp = loadBitmapFromView(main);

		String filenm = String.valueOf(Calendar.getInstance()
				.getTimeInMillis()) + ".jpg";

		saveImg(AppConstant.finalBmp, filenm);
	}

	/**
	 * Stores the path in AppConstant.TempPath, which onPictureSaved reads back, before asking the
	 * GPU view to write its filtered output there.
	 */
	public void saveGalleryImage(String filepath) {

		AppConstant.TempPath = filepath;

		mGPUImageView.saveToPictures(AppConstant.TempPath,
				SaveActivity.this);

		RefreshGallery(AppConstant.TempPath);
	}

	/*** decode the file ***/
	public Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the width and height into o, without allocating pixels.
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// Doubles scale while both sides, divided by the next scale, would still be at least
			// 340 px. inSampleSize then shrinks each side by that factor. Example: 1600x1200 tries
			// 800x600 (passes) and then 400x300 (fails), so scale is 2 and decoding gives 800x600.
			// An image under 680 px on either side stays at scale 1.
			int scale = 1;
			while (o.outWidth / scale / 2 >= 340
					&& o.outHeight / scale / 2 >= 340) {
				scale *= 2;

			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();

		} catch (IOException e) {
			e.toString();
		}
		// Returns null when the file cannot be opened or read.
		return b;
	}

	/**
	 * Only reached through the dialog's yes button, so localDialog is already set when it is
	 * dismissed below. If writing the file fails, the screen stays open and says so.
	 */
	public void saveImg(Bitmap bitmap, String fname) {

		// Recreates destination in case it was removed after onCreate.
		if (!destination.exists()) {
			destination.mkdirs();
		}

		FileOutputStream fileOutputStream = null;
		try {

			String file_path = destination.toString() + "/" + fname;

			fileOutputStream = new FileOutputStream(file_path);

			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);

			// Compresses as JPEG at quality 90. A false return from compress becomes an exception
			// so it takes the same failure path as an I/O error.
			if (!bitmap.compress(CompressFormat.JPEG, 90, bos)) {
				throw new IOException("compress failed");
			}

			bos.flush();

			bos.close();

			// Set only after the stream has been flushed and closed without error.
			AppConstant.ImagePath = file_path;

		} catch (Exception e) {
			Log.w("TAG", "Error saving image file: " + e.getMessage());

			localDialog.dismiss();
			Toast.makeText(this, R.string.save_failed, Toast.LENGTH_LONG).show();
			return;
		} finally {
			// Closes the underlying stream on every path. Closing it again after bos.close has no
			// further effect.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.toString();
				}
			}
		}

		// Reached only on success, since the catch returns. The file is announced to the media
		// scanner, the dialog closes and FinalPage replaces this screen.
		RefreshGallery(AppConstant.ImagePath);

		localDialog.dismiss();

		Intent i = new Intent(getApplicationContext(), FinalPage.class);
		startActivity(i);
		finish();
	}

	/**
	 * Asks the media scanner to index path so the file shows up in gallery apps. KitKat and later
	 * get a single-file scan broadcast, older versions the media-mounted broadcast.
	 */
	public void RefreshGallery(String path) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(path);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			this.sendBroadcast(mediaScanIntent);
		} else {
			File file = new File(path);
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri
					.fromFile(file)));
		}
	}

	/**
	 * The two sticker buttons toggle the shared Gallery, and switching sets resets the other flag.
	 * Example: with the bra set shown, tapping the panty button loads and shows the panty adapter
	 * instead of hiding the strip. Save hides the Gallery first, then opens the dialog.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_bra_sticker:
			is_bra_stickers = true;

			if (!is_bra) {

				commonGallery.setVisibility(View.VISIBLE);
				commonGallery.bringToFront();
				LoadStickers();

				is_bra = true;
			} else {
				commonGallery.setVisibility(View.GONE);
				is_bra = false;
			}

			is_panty = false;

			break;

		case R.id.button_panty_sticker:
			is_bra_stickers = false;
			is_bra = false;

			if (!is_panty) {

				commonGallery.setVisibility(View.VISIBLE);
				commonGallery.bringToFront();
				LoadPantyStickers();

				is_panty = true;
			} else {
				commonGallery.setVisibility(View.GONE);
				is_panty = false;
			}

			break;

		case R.id.button_save:
			if (commonGallery.getVisibility() == View.VISIBLE)
				commonGallery.setVisibility(View.GONE);

			SaveDialog();
			break;

		default:
			break;
		}
	}

	/**
	 * Draws v into a new ARGB_8888 bitmap the size of the view. A view with no measured height yet
	 * is measured and laid out at the origin first. Otherwise it is laid out again at its current
	 * bounds and drawn as it is.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap b;
		if (v.getMeasuredHeight() <= 0) {
			v.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			b = Bitmap.createBitmap(v.getMeasuredWidth(),
					v.getMeasuredHeight(), Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
			v.draw(c);
		} else {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			v.draw(c);
		}
		return b;
	}

	/**
	 * Each time a set is opened, its loader replaces the Gallery's adapter and routes taps to
	 * onItemClick.
	 */
	private void LoadStickers() {

		commonGallery.setAdapter(new StickerAdapter(SaveActivity.this));

		commonGallery.setOnItemClickListener(this);
	}

	private void LoadPantyStickers() {

		commonGallery.setAdapter(new PantyStickerAdapter(SaveActivity.this));

		commonGallery.setOnItemClickListener(this);

	}

	/**
	 * Decodes the tapped item from stickerSrc or panty_stickers, chosen by is_bra_stickers, and
	 * places it in the slot of the same index, so position must be 0 to 11. The two sets share
	 * slots: item 2 of either set lands in slot 2, and the later one replaces the earlier. The
	 * opacity seekbar is shown and aimed at the new sticker.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		seekbarView.setVisibility(View.VISIBLE);

		Bitmap bit = null;

		if (is_bra_stickers == true) {
			bit = BitmapFactory.decodeResource(getResources(),
					AppConstant.stickerSrc[position]);
		} else {
			bit = BitmapFactory.decodeResource(getResources(),
					AppConstant.panty_stickers[position]);
		}

		setsticker(position, position, bit);

		currentSticker = position;
	}

	/**
	 * Shows the picked image in the GPU view with a colour-invert filter and requests a render.
	 * Saving later writes this filtered output.
	 */
	private void handleImage(final Uri selectedImage) {

		mGPUImageView.setImage(selectedImage);

		mFilter = new GPUImageColorInvertFilter();

		mGPUImageView.setFilter(mFilter);

		mGPUImageView.requestRender();

	}

	/**
	 * Back does not leave directly. Like the save button, it asks whether to save.
	 */
	@Override
	public void onBackPressed() {
		SaveDialog();
	}
}
