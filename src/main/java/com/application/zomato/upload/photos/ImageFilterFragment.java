/*
 * Lets the user crop, rotate, brighten and filter one image file, then saves the result as a JPEG
 * and reports back through FilterResultListener. onActivityCreated wires the buttons, sizes the
 * layout and starts two background decodes at the same time: a thumbnail that seeds the filter
 * strip, and a preview that sets up the crop view and the display. Shared state ties the steps
 * together: originalBitmap is the unfiltered preview, filteredBitmap is what is shown and saved,
 * and the static filterChain holds the current filters. Each async task calls
 * setControlsEnabled(false) before it runs and setControlsEnabled(true) when it finishes. Proceed
 * decodes the crop again from the file at a larger size, applies the chain, saves the file and
 * then notifies the listener.
 */
package com.application.zomato.upload.photos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.crop.BitmapLoader;
import com.application.zomato.crop.CropUtils;
import com.application.zomato.crop.CropView;
import com.application.zomato.imageFilters.FilterThumbnailTask;
import com.application.zomato.imageFilters.adapter.ThumbnailAdapter;
import com.application.zomato.imageFilters.listener.ImageFilterListener;
import com.application.zomato.imageFilters.imageProcessors.FilterChain;
import com.application.zomato.imageFilters.imageProcessors.filters.BrightnessProcessor;
import com.application.zomato.tracking.AnalyticsTracker;
import com.zomato.crash.CrashReporter;
import com.zomato.location.DeviceUtils;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.ui.android.analytics.EventTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the ImageFilterListener for the thumbnail strip, so taps on a filter arrive in
 * onFilterSelected.
 */
public class ImageFilterFragment extends BaseFragment implements ImageFilterListener
{
	public static final String TAG = ImageFilterFragment.class.getSimpleName();

	// Operations handled by LoadImageTask
	private static final int LOAD_FOR_CROP = 900;
	/**
	 * onLoadResult sends this result to showCropEditor, which builds the crop view and the
	 * preview, while LOAD_FOR_CROP goes to showOriginal.
	 */
	private static final int LOAD_ORIGINAL = 901;
	private static final int LOAD_THUMBNAILS = 902;
	private static final int LOAD_CROPPED_RESULT = 903;

	/**
	 * setControlsEnabled sets all of these flags except cancelCrop to one value. cancelCrop is set
	 * by the cancel button and makes computeCropRect use cropRectBackup instead of the crop view's
	 * current rectangle.
	 */
	private boolean cancelCrop = false, rotateEnabled = true, cropEnabled = true, cropActionEnabled = true, proceedEnabled = true;
	/**
	 * User rotation in degrees, stepped by rotateImage through 0, 90, 180 and 270. showCropPanel
	 * resets it to 0, and ApplyFilterTask adds it to the EXIF rotation.
	 */
	private int rotation = 0;
	/**
	 * Position of the last tapped thumbnail as a string. It is null until a filter is tapped and
	 * is passed to the listener as the filter name.
	 */
	private String selectedFilter;
	private Activity activity;
	/**
	 * The displayed and saved result. It is replaced by FilterTask, rotateImage and
	 * ApplyFilterTask, and SaveImageTask writes whatever it holds.
	 */
	public Bitmap filteredBitmap;
	/**
	 * Built once in onActivityCreated as "filters_" plus a yyyyMMdd_HHmmss timestamp and ".jpg".
	 * The same name is used for the cache copy and the internal-storage save.
	 */
	private String savedFileName;
	public ImageView imageView;
	/**
	 * savedImagePath stays null until SaveImageTask succeeds, so each failure report carries a
	 * null path.
	 */
	private String imagePath, savedImagePath;
	/**
	 * Brightness amount used while brightness is on. Turning it off sets the processor to 0.
	 */
	private final int brightnessStep = 25;
	/**
	 * Loads the native library named NativeCode when the class is first initialized. If it cannot
	 * be found, class loading fails with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("NativeCode");
	}

	private ZomatoApp app;
	private RecyclerView thumbnailList;
	private LinearLayoutManager layoutManager;
	private int screenWidth;
	private boolean brightnessApplied = false;
	/**
	 * Static, so the chain is shared by every instance. onActivityCreated replaces it, and
	 * applyFilters stores each chain it applies here.
	 */
	private static FilterChain filterChain;
	private static Toast toast;
	private View progressBar;
	int margin;
	/**
	 * Bounds of the preview bitmap, set in showCropEditor and used to restore the crop view after
	 * a cancel.
	 */
	private RectF fullRect;
	/**
	 * Last accepted crop in crop-view coordinates. It starts as fullRect, and showCroppedResult
	 * updates it after each crop that is not cancelled.
	 */
	private RectF cropRectBackup;
	/**
	 * rawHeight and rawWidth are the file's pixel size, read by loadFullSize. They stay 0 until
	 * the LOAD_ORIGINAL task has run, and getRotatedCropRect depends on them.
	 */
	private int rawHeight;
	int screenHeight;
	/**
	 * Smallest crop side allowed in preview pixels, computed in showCropEditor.
	 */
	private int minimumCropSize;


	/**
	 * done is true only after a save succeeds in onImageSaved. Every other call passes false.
	 */
	public interface FilterResultListener
	{
		void onFilterResult(boolean done, String imagePath, String filterName);
	}
	private int rawWidth;
	/**
	 * Side of the square that resizeToFit scales previews into when the screen is wider than this.
	 * It is also subtracted in both aspect-ratio checks.
	 */
	private int minDimension;
	private String photoUploadSource;
	private FilterResultListener listener;
	private Bitmap originalBitmap;
	private boolean controlsEnabled;
	private boolean filterEnabled;
	private CropView cropView;
	/**
	 * Set when showCropEditor opens the crop view by itself because the image is too narrow. While
	 * it is set, the cancel button changes no state.
	 */
	private boolean showingCropView;


	/**
	 * Sets the preview cap to 500 px and starts with every control enabled.
	 */
	public ImageFilterFragment()
	{
		minDimension = 500;
		controlsEnabled = true;
		filterEnabled = true;
		originalBitmap = null;
		cropView = null;
		showingCropView = false;
	}

	/**
	 * Reads the image path and the upload source from the arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle arguments = getArguments();
		if(arguments != null)
		{
			String path = arguments.getString("imagePath");
			if(arguments.containsKey("photo_upload_source"))
				photoUploadSource = arguments.getString("photo_upload_source");
			// A missing or blank path reports failure at once. imagePath then stays null, so
			// loadImageIfPathSet and loadImage later do nothing.
			if(path != null && path.trim().length() > 0)
				imagePath = path;
			else
				notifyListener(false);

		}
	}

	/**
	 * notifyListener drops results while no listener is set, so this must be called before the
	 * fragment can finish.
	 */
	public void setListener(FilterResultListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Always returns false. The cancel-crop handler calls it without using the result.
	 */
	@Override
	public boolean isEnabled()
	{
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Passes attachToRoot as false because the container attaches the returned view itself.
		return inflater.inflate(R.layout.image_filter_fragment_layout, container, false);
	}

	/**
	 * Looks up views through the activity rather than the fragment's root, so the ids must be in
	 * the activity's hierarchy by now. Steps must stay in this order: views before setupLayout,
	 * the chain before any filtering, and savedFileName before the loads that save with it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		AnalyticsTracker.sendEvent(activity, "ImageFilters", "", "");
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window draw the status bar, so the black
		// color set next can take effect.
		if(DeviceUtils.isLollipopOrLater())
		{
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			ViewUtils.setStatusBarColor(activity, R.color.color_absolute_black);
		}
		app = ZomatoApp.getInstance();

		Point size = new Point();

		// screenWidth sizes most of the screen: thumbnails are a fifth of it, and the preview and
		// crop areas are squares of this side.
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;
		cropView = (CropView) activity.findViewById(R.id.cropView);
		imageView = (ImageView) activity.findViewById(R.id.imageview);
		thumbnailList = (RecyclerView) activity.findViewById(R.id.thumbnails);
		progressBar = activity.findViewById(R.id.image_filter_progress_bar_container);
		activity.findViewById(R.id.recrop).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				recrop(view);
			}
		});
		// Does the same as the first recrop button, but also records a tap event.
		activity.findViewById(R.id.recrop2).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				trackEvent("tapped_crop", photoUploadSource);
				recrop(view);
			}
		});
		activity.findViewById(R.id.cropAction).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				cropAction(arg0);
				trackEvent("applied_crop", photoUploadSource);
			}
		});
		activity.findViewById(R.id.cancel_crop).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(showingCropView)
				{
					// While showingCropView is set, this call returns false and changes no state,
					// so the tap is only tracked.
					isEnabled();
				} else
				{
					// With cancelCrop set, computeCropRect decodes the saved backup crop, and
					// showCroppedResult moves the crop view back to it.
					cancelCrop = true;
					cropAction(null);
				}

				trackEvent("cancel_crop", photoUploadSource);
			}
		});
		activity.findViewById(R.id.brightnessAction).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				toggleBrightness(v);
			}
		});
		activity.findViewById(R.id.rotateAction).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				trackEvent("rotated_photo", photoUploadSource);
				rotateImage(v);
			}
		});
		activity.findViewById(R.id.popup_header_right_container).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				proceed(v);
			}
		});
		activity.findViewById(R.id.popup_header_left_container).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				notifyListener(false);
			}
		});
		// A new chain per activity creation, so filters from an earlier instance are not carried
		// over.
		filterChain = new FilterChain();
		// Layout errors are logged instead of thrown, so the image still loads if sizing fails.
		try {
			setupLayout();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
		long tsLong = System.currentTimeMillis();
		Date date = new Date(tsLong);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
		String dateText = sdf.format(date);
		savedFileName = "filters_" + dateText;
		savedFileName += ".jpg";

		// The spinner stays hidden here and is shown only for cropped results and the final apply.
		progressBar.setVisibility(View.GONE);
		loadImageIfPathSet();
	}

	/**
	 * The tapped view is disabled here and not re-enabled. Only the control flags come back when
	 * ApplyFilterTask finishes.
	 */
	public void proceed(View v)
	{
		if(proceedEnabled)
		{
			trackEventWithValue("applied_image_filter", photoUploadSource, selectedFilter);
			v.setEnabled(false);
			setControlsEnabled(false);
			new ApplyFilterTask().execute(filterChain);
		}
	}

	/**
	 * Rotates originalBitmap and filteredBitmap together so the before/after touch comparison and
	 * later filter runs keep the same orientation.
	 */
	public void rotateImage(View v)
	{
		if(filteredBitmap != null && rotateEnabled)
		{
			try {
				int x, y;
				x = originalBitmap.getWidth();
				y = originalBitmap.getHeight();
				Matrix matrix = new Matrix();
				// Turns the image 90 degrees clockwise on screen and swaps its sides, so a 500x375
				// bitmap becomes 375x500.
				matrix.postRotate(90);
				originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, x, y, matrix, false);
				x = filteredBitmap.getWidth();
				y = filteredBitmap.getHeight();
				filteredBitmap = Bitmap.createBitmap(filteredBitmap, 0, 0, x, y, matrix, false);
				// Keeps rotation within 0–270. A fourth turn from 270 wraps to 0.
				if(rotation == 270)
					rotation = 0;
				else
					rotation = rotation + 90;
				imageView.setImageBitmap(filteredBitmap);
			} catch (Exception e) {
				ZomatoHelper.logInfo(TAG, "Rotate here"+e.getMessage());
				CrashReporter.logException(e);
			} catch (OutOfMemoryError e) {
				loadImage(LOAD_ORIGINAL);
				CrashReporter.logException(e);
			}

		}
	}

	/**
	 * Flips the brightness state, then finds or adds the processor tagged CUSTOM_BRIGHTNESS in the
	 * shared chain and reruns the whole chain on originalBitmap. The view must be a TextView
	 * because its text color shows whether brightness is on.
	 */
	public void toggleBrightness(View v)
	{
		if(controlsEnabled && isAdded())
		{
			String action;
			brightnessApplied = !brightnessApplied;

			TextView brightnessAction = (TextView) v;
			if(brightnessApplied)
			{
				action = "applied_brightness";
				brightnessAction.setTextColor(getResources().getColor(R.color.color_white));
				BrightnessProcessor brightness = null;
				// With no chain, a new one is made and brightness stays null, so the block below
				// adds the processor.
				if(filterChain != null)
					brightness = (BrightnessProcessor) filterChain.getFilter("CUSTOM_BRIGHTNESS");
				else
					filterChain = new FilterChain();
				if(brightness == null)
				{
					brightness = new BrightnessProcessor(0);
					brightness.setTag("CUSTOM_BRIGHTNESS");
					filterChain.addFilter(brightness);
				}
				brightness.setBrightness(brightnessStep);
			} else
			{
				action = "remove_brightness";
				int defaultColor = getResources().getColor(ZTextView.GREY_COLOR);
				brightnessAction.setTextColor(defaultColor);

				BrightnessProcessor brightness = (BrightnessProcessor) filterChain.getFilter("CUSTOM_BRIGHTNESS");
				if(brightness == null)
				{
					brightness = new BrightnessProcessor(0);
					brightness.setTag("CUSTOM_BRIGHTNESS");
					filterChain.addFilter(brightness);
				}
				// When turned off, brightness is kept in the chain at 0 instead of being
				// removed.
				brightness.setBrightness(0);

			}
			trackEvent(action, photoUploadSource);
			// The chain is only rerun once a preview has been decoded. Before that, the state
			// change is kept and used by the next filter run.
			if(originalBitmap != null)
				applyFilters(filterChain, false);
		}
	}

	public void recrop(View v)
	{
		try {
			if(cropEnabled)
				showCropView();
		} catch (Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Checks the current crop's shape against the size limit. A crop that passes is decoded at
	 * preview size, and a crop that fails only shows a toast.
	 */
	public void cropAction(View v)
	{

		if(cropActionEnabled && imagePath != null)
		{
			Uri photoUri = Uri.fromFile(new File(imagePath));
			// The helper returns true when the crop's short-to-long ratio is large enough, so the
			// negated test catches crops that are too narrow. With minDimension 500, the ratio
			// must exceed thumbnailSize / (maxLargeImageSize − 500).
			if(!isAspectRatioTooSmall(photoUri))
			{
				if(activity != null)
				{
					toast = Toast.makeText(activity, activity.getResources().getString(R.string.photo_aspect_ratio_too_small), Toast.LENGTH_SHORT);
					toast.show();
				}
				// Clears a pending cancel so the next crop uses the crop view's live rectangle.
				cancelCrop = false;
			} else
			{
				// LoadImageTask's onPreExecute already runs during this call, so the controls stay
				// off until onLoadResult turns them back on.
				loadImage(LOAD_CROPPED_RESULT);
				setControlsEnabled(false);
			}
		}
	}

	/**
	 * Takes the largest centered square and scales it to a fifth of the screen width. For example,
	 * an 800x600 source gives a 600x600 square at offset (100, 0), which is then scaled to 216x216
	 * on a 1080 px screen.
	 */
	private Bitmap createThumbnail(Bitmap source)
	{
		// First crop the largest square from the center of the image:

		int size = source.getWidth() < source.getHeight() ? source.getWidth() : source.getHeight();
		int horizontalOffset = (source.getWidth() - size) / 2;
		if(horizontalOffset < 0)
			horizontalOffset = 0;
		int verticalOffset = (source.getHeight() - size) / 2;
		if(verticalOffset < 0)
			verticalOffset = 0;

		Bitmap target = source;
		try {
			target = Bitmap.createBitmap(source, horizontalOffset, verticalOffset, size, size);
			target = Bitmap.createScaledBitmap(target, screenWidth / 5, screenWidth / 5, true);
		} catch (OutOfMemoryError e) {
			notifyListener(false);
			CrashReporter.logException(e);
		}
		return target;
	}

	/**
	 * Copies originalBitmap into a mutable filteredBitmap and runs the chain on it in FilterTask.
	 * Storing the chain in the static field makes brightness toggles and proceed use the same
	 * chain. Returns false only when there is no preview yet.
	 */
	private boolean applyFilters(FilterChain filterChain, final boolean animated)
	{
		boolean result = true;
		if(originalBitmap != null)
		{
			try {
				filteredBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
			} catch (Error e) {
				CrashReporter.log("ImageFilters OOM");
				CrashReporter.logException(e);
			}
			new FilterTask(animated).execute(filterChain);
			ImageFilterFragment.filterChain = filterChain;
		} else
			result = false;
		return result;
	}

	private boolean isAspectRatioTooSmall(Uri photoUri)
	{
		// The rectangle is in raw file pixels, or null when the crop view has no crop.
		Rect rect = getRotatedCropRect(photoUri);
		boolean tooSmallAspectRatio = false;

		if(rect != null)
		{
			float aspectRatio = ((float) Math.min(rect.width(), rect.height()) / (float) Math.max(rect.width(), rect.height()));
			tooSmallAspectRatio = ((ZomatoHelper.maxLargeImageSize - minDimension) * aspectRatio) > ZomatoHelper.thumbnailSize;
		}
		return tooSmallAspectRatio;
	}

	/**
	 * Runs after the final apply. With a bitmap, it shows the result, hides the view and starts
	 * the save that later reports done to the listener. With no bitmap, it shows a failure toast
	 * and calls onResume directly.
	 */
	private void showFilteredImage()
	{
		if(filteredBitmap == null)
		{
			Toast.makeText(app, getString(R.string.failed_to_apply_filter), Toast.LENGTH_SHORT).show();
			onResume();
		} else
		{
			imageView.setImageBitmap(filteredBitmap);
			imageView.setVisibility(View.INVISIBLE);
			try {
				new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception e) {
				CrashReporter.logException(e);
			} catch (OutOfMemoryError e) {

				// After an out-of-memory error, clears the app's bitmap cache and starts the save
				// again.
				try {
					app.bitmapCache.clear();
					// The helper thread only checks that the image view still holds a bitmap. It
					// then posts back to the UI thread, because an AsyncTask must be started
					// there.
					new Thread(new Runnable()
					{

						@Override
						public void run()
						{
							try {
								final Bitmap bitmap;
								BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
								bitmap = bitmapDrawable.getBitmap();

								if(activity != null)
								{
									activity.runOnUiThread(new Runnable()
									{

										@Override
										public void run()
										{
											if(bitmap != null)
												new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										}
									});
								}
							} catch (Exception e) {
								CrashReporter.logException(e);
							}
						}
					}).start();
				} catch (OutOfMemoryError error) {
					CrashReporter.logException(error);
				} catch (Exception ex) {
					CrashReporter.logException(ex);
				}

			}
		}
	}

	/**
	 * Uses the same formula as isAspectRatioTooSmall but on a bitmap's own size. It returns true
	 * when the bitmap is wide enough and false for narrow images.
	 */
	private boolean isBitmapAspectTooSmall(Bitmap bitmap)
	{
		float ratio = (float) Math.min(bitmap.getWidth(), bitmap.getHeight()) / (float) Math.max(bitmap.getWidth(), bitmap.getHeight());
		return ((float) (ZomatoHelper.maxLargeImageSize - minDimension) * ratio) > ZomatoHelper.thumbnailSize;
	}

	/**
	 * Starts an asynchronous LOAD_FOR_CROP decode and swaps the preview for the crop view and its
	 * overlays at once. The decoded bitmap later arrives in showOriginal.
	 */
	private void showCropView()
	{
		loadImage(LOAD_FOR_CROP);
		imageView.setVisibility(View.GONE);
		imageView.setImageBitmap(null);
		activity.findViewById(R.id.imageview).setVisibility(View.GONE);
		cropView.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.tray_filters_overlay).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.tray_actions_overlay).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.header_overlay).setVisibility(View.VISIBLE);
	}

	private void showLoadError()
	{
		String text = getString(R.string.cannot_load_image);
		if(activity != null)
		{
			toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	private void showCropPanel(Bitmap bitmap)
	{

		// A missing or empty bitmap closes the flow with a failure report.
		if(bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0)
		{
			ZomatoHelper.logInfo(TAG, "could not load image for cropping");
			showLoadError();
			notifyListener(false);
		} else
		{

			// Reset so ApplyFilterTask adds no user rotation until rotate is tapped again.
			rotation = 0;
			ZomatoHelper.logInfo(TAG, "ShowCropView called");
			cropView.setVisibility(View.VISIBLE);
			activity.findViewById(R.id.image_filter_button).setVisibility(View.VISIBLE);
			// Slides the button up 100 px and fades it in from fully transparent.
			activity.findViewById(R.id.image_filter_button).setTranslationY(100);
			activity.findViewById(R.id.image_filter_button).setAlpha(0);
			activity.findViewById(R.id.image_filter_button).animate().translationY(0).alpha(1);
		}
	}

	/**
	 * Turns the crop-view selection into raw file pixels. It rotates the file's bounds by the EXIF
	 * angle about their center, scales the crop into those bounds, then rotates back. For example,
	 * 4000x3000 with EXIF 90 becomes left 500, top -500, right 3500, bottom 3500 before scaling.
	 */
	private Rect getRotatedCropRect(Uri photoUri)
	{
		Rect croppedRect = null;
		RectF rawRect = new RectF(0, 0, rawWidth, rawHeight);
		int rotation = ZomatoHelper.getExifRotation(photoUri.getPath());
		float centerX = rawRect.width() / 2f;
		float centerY = rawRect.height() / 2f;

		Matrix matrix = new Matrix();
		matrix.setRotate(rotation, centerX, centerY);
		matrix.mapRect(rawRect);

		RectF cropRect = computeCropRect(rawRect);

		if(cropRect == null)
		{
			ZomatoHelper.logInfo(TAG, "Crop is null");
		} else
		{
			// undo the crop rotation
			matrix = new Matrix();
			matrix.setRotate(-rotation, centerX, centerY);
			matrix.mapRect(cropRect);

			croppedRect = new Rect();
			// still a odds of error, due to precision error but that can be
			// handled
			croppedRect.set((int) Math.floor(cropRect.left), (int) Math.floor(cropRect.top), (int) Math.floor(cropRect.right),
					(int) Math.floor(cropRect.bottom));
		}
		return croppedRect;
	}

	/**
	 * Picks the backup crop during a cancel and otherwise the live crop. It then scales it from
	 * the crop view's photo rectangle into rawRect using CropUtils.scaleCrop, and returns null if
	 * either rectangle is missing.
	 */
	private RectF computeCropRect(RectF rawRect)
	{
		ZomatoHelper.logInfo(TAG, "mIsCancelCrop:" + cancelCrop);
		RectF crop = null;
		if(cancelCrop)
		{
			crop = cropRectBackup;
		} else
		{
			crop = cropView.getCrop();
		}
		RectF photo = cropView.getPhoto();
		RectF cropRect = null;

		if(crop == null || photo == null)
		{
			ZomatoHelper.logInfo(TAG, "could not get crop");
			cropRect = null;
		} else
		{
			cropRect = CropUtils.scaleCrop(crop, photo, rawRect);
		}

		return cropRect;
	}

	/**
	 * Does nothing without a path. The thread pool lets the thumbnail and preview loads run at the
	 * same time.
	 */
	private void loadImage(int operation)
	{
		if(imagePath != null)
		{
			Uri imageUri = Uri.fromFile(new File(imagePath));
			new LoadImageTask(operation).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageUri);
		}
	}

	/**
	 * Decodes only the cropped part of the file. It reduces by a power-of-two sample size until
	 * the chosen side is at most maxSize: the longer side by default, the shorter when small is
	 * true. Returns null if there is no crop, the region has no area or decoding fails.
	 */
	private Bitmap decodeCropRegion(Uri imageUri, int maxSize, boolean small)
	{
		Rect cropRect = getRotatedCropRect(imageUri);
		Bitmap fullImage = null;

		if(cropRect != null)
		{

			BitmapRegionDecoder regionDecoder;
			InputStream is;
			try {
				is = activity.getContentResolver().openInputStream(imageUri);
			} catch (FileNotFoundException e) {
				ZomatoHelper.logInfo(TAG, "File not found " + imageUri);
				is = null;
				CrashReporter.logException(e);
			}

			try {
				regionDecoder = BitmapRegionDecoder.newInstance(is, false);
			} catch (IOException e) {
				ZomatoHelper.logInfo(TAG, "IOException occured");
				CrashReporter.logException(e);
				regionDecoder = null;
			}

			int regionWidth = cropRect.width();
			int regionWidthTemp = cropRect.width();
			int regionHeight = cropRect.height();
			int regionHeightTemp = cropRect.height();

			if(regionWidth > 0 && regionHeight > 0)
			{
				int scale = 1;
				/*
				 * While the crop region dimensions are above the top-level max
				 * threshold cut it down by powers of two...
				 */
				regionWidthTemp = small ? Math.min(regionWidthTemp, regionHeightTemp) : Math.max(regionWidthTemp, regionHeightTemp);

				// For example, a 3000x2000 crop with maxSize 1080 halves 3000 to 1500 and then to
				// 750, giving scale 4 and an output of about 750x500.
				while(regionWidthTemp > maxSize)
				{

					regionWidthTemp = regionWidthTemp >>> 1;
					scale = scale << 1;
				}
				// Skips regions whose short side would be 0 at this sample size, such as 4000x3
				// with scale 4.
				if(scale > 0 && Math.min(regionWidth, regionHeight) / scale > 0)
				{
					// now we're happy with size:
					// b) configure the decoder:
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = scale;
					options.inDither = true;
					// c) obtain full image:
					try {
						if(regionDecoder != null)
							fullImage = regionDecoder.decodeRegion(cropRect, options);
					} catch (OutOfMemoryError e) {
						CrashReporter.logException(e);
					} catch (IllegalArgumentException e) {
						CrashReporter.logException(e);
					}
					// The stream is closed only inside this branch.
					try {
						is.close();
					} catch (IOException e) {
						CrashReporter.logException(e);
					}
				}
			}
		}
		return fullImage;
	}

	/**
	 * The two tasks are independent and can finish in either order. The thumbnail feeds the filter
	 * strip, and the preview sets up cropping and the display.
	 */
	private void loadInitialImages()
	{
		loadImage(LOAD_THUMBNAILS);
		loadImage(LOAD_ORIGINAL);
	}

	private void loadImageIfPathSet()
	{
		if(imagePath != null && imagePath.trim().length() > 0)
			loadInitialImages();
	}

	/**
	 * Runs the chain on filteredBitmap off the UI thread and shows the result afterwards, fading
	 * it in when animateResult is set. Controls stay off while it runs.
	 */
	private class FilterTask extends AsyncTask<FilterChain, Void, Void>
	{
		boolean animateResult;

		FilterTask(boolean animateResult)
		{
			this.animateResult = animateResult;
		}

		@Override
		protected Void doInBackground(FilterChain... params)
		{
			return applyFilter(params);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			setControlsEnabled(false);
			if(animateResult)
				imageView.setAlpha(0f);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			onFilterComplete(result);
		}

		protected Void applyFilter(FilterChain... params)
		{
			// A null chain leaves the unfiltered copy made by applyFilters.
			if(params[0] != null)
				filteredBitmap = params[0].apply(filteredBitmap);
			return null;
		}

		protected void onFilterComplete(Void result)
		{
			super.onPostExecute(result);
			setControlsEnabled(true);
			imageView.setImageBitmap(filteredBitmap);
			if(animateResult)
				imageView.animate().alpha(1f);
		}
	}

	/**
	 * Handles one load per instance, chosen by operation. It decodes in the background, turns the
	 * result upright by its EXIF angle and sends it to the matching show method. screenWidth and
	 * thumbSize are copied when the task is built, so a 1080 px screen gives 216 px thumbnails.
	 */
	private class LoadImageTask extends AsyncTask<Uri, Void, Bitmap>
	{
		int operation;
		int screenWidth = ImageFilterFragment.this.screenWidth;
		int thumbSize = ImageFilterFragment.this.screenWidth / 5;
		int maxDimension = ZomatoHelper.maxLargeImageSize;
		Rect cropRect = new Rect();
		int rotation = 0;
		boolean tooSmall;

		public LoadImageTask(int operation)
		{
			this.operation = operation;
			tooSmall = false;
		}

		@Override
		protected Bitmap doInBackground(Uri... params)
		{
			return loadBitmap(params);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			setControlsEnabled(false);
			// The progress bar is shown only for cropped results. Other loads just disable the
			// controls.
			if(operation == LOAD_CROPPED_RESULT)
				progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			onLoadResult(result);
		}

		protected Bitmap loadBitmap(Uri... params)
		{
			Bitmap resultBitmap = null;
			Uri imageUri = params[0];
			// Read for every operation, so each decoded bitmap is rotated upright below. The crop
			// decode works on raw file pixels and needs this too.
			rotation = ZomatoHelper.getExifRotation(imageUri.getPath());
			switch (operation)
			{
			case LOAD_FOR_CROP:
				resultBitmap = loadScaled(imageUri);
				break;
			case LOAD_ORIGINAL:
				resultBitmap = loadFullSize(imageUri);
				break;
			case LOAD_THUMBNAILS:
				// A swallowed out-of-memory error leaves the result null, and showThumbnails then
				// reports failure.
				try {
					if(activity != null)
						resultBitmap = BitmapLoader.loadBitmap(imageUri, activity, thumbSize, cropRect, true);
				}catch (OutOfMemoryError e){

				}
				break;
			case LOAD_CROPPED_RESULT:
				resultBitmap = loadCroppedRegion(imageUri);
				break;
			default:
				break;
			}
			if(resultBitmap != null)
			{
				Matrix matrix = new Matrix();
				matrix.postRotate(rotation);
				try {
					// If rotation runs out of memory, the unrotated bitmap is returned.
					resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), matrix,
							true);
				} catch (OutOfMemoryError e) {
					CrashReporter.logException(e);
				}

			}
			return resultBitmap;
		}

		protected void onLoadResult(Bitmap result)
		{
			// Controls come back before dispatch. Show methods that start more tasks disable them
			// again.
			setControlsEnabled(true);
			switch (operation)
			{
			case LOAD_FOR_CROP:
				showOriginal(result);
				break;
			case LOAD_ORIGINAL:
				showCropEditor(result);
				break;
			case LOAD_THUMBNAILS:
				showThumbnails(result);
				break;
			case LOAD_CROPPED_RESULT:
				showCroppedResult(result);
				break;
			default:
				break;
			}

		}

		/**
		 * Samples so the longer side is at most the screen width, then fits the result into the
		 * preview square.
		 */
		private Bitmap loadCroppedRegion(Uri imageUri)
		{
			Bitmap result = decodeCropRegion(imageUri, screenWidth, false);
			result = resizeToFit(result);
			return result;
		}

		/**
		 * Scales to fit a square of min(screenWidth, 500) while keeping the aspect ratio,
		 * enlarging small images too. On a 1080 px screen, 1000x750 becomes 500x375 and 300x200
		 * becomes 500x333. Null input or an out-of-memory error returns null.
		 */
		private Bitmap resizeToFit(Bitmap result)
		{
			if(result != null)
			{
				int thumbnailDimension;

				if(ImageFilterFragment.this.screenWidth > minDimension)
				{
					thumbnailDimension = minDimension;
				} else
				{
					thumbnailDimension = ImageFilterFragment.this.screenWidth;
				}
				RectF src = new RectF(0, 0, result.getWidth(), result.getHeight());
				RectF dst = new RectF(0, 0, thumbnailDimension, thumbnailDimension);

				Matrix matrix = new Matrix();
				matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

				try {
					result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
				} catch (OutOfMemoryError e) {
					CrashReporter.logException(e);
					result = null;
				}
			}
			return result;
		}

		private Bitmap loadFullSize(Uri imageUri)
		{
			Bitmap result = null;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode allocates no pixels. It fills outWidth and outHeight, which are
			// then stored for the crop calculations.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageUri.getPath(), options);
			rawHeight = options.outHeight;
			rawWidth = options.outWidth;
			ZomatoHelper.logInfo(TAG, "RAW_IMAGE_HEIGHT:" + rawHeight);
			ZomatoHelper.logInfo(TAG, "RAW_IMAGE_WIDTH:" + rawWidth);

			// Files smaller than thumbnailSize on either side are rejected. showCropEditor then
			// shows the minimum-size message.
			if(rawHeight < ZomatoHelper.thumbnailSize || rawWidth < ZomatoHelper.thumbnailSize)
			{
				tooSmall = true;
			} else
			{
				try {
					if(activity != null)
						result = BitmapLoader.loadBitmap(imageUri, activity, screenWidth, cropRect, false);
					result = resizeToFit(result);
				} catch (OutOfMemoryError e) {
					CrashReporter.logException(e);
				}
			}
			return result;
		}

		/**
		 * Unlike loadFullSize, this skips the size check and catches every exception. Any failure
		 * returns null, which showCropPanel reports.
		 */
		private Bitmap loadScaled(Uri imageUri)
		{
			Bitmap result = null;
			try {
				result = BitmapLoader.loadBitmap(imageUri, activity, screenWidth, cropRect, false);
				result = resizeToFit(result);
			} catch (OutOfMemoryError e) {
				CrashReporter.logException(e);
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
			return result;
		}

		/**
		 * Finishes a crop or a cancel. On success, it updates or restores the backup crop, reruns
		 * the filter chain with a fade and hides the crop interface. On failure, it shows a toast,
		 * closes through the listener and still schedules a LOAD_FOR_CROP.
		 */
		private void showCroppedResult(Bitmap result)
		{

			if(result == null)
				loadImage(LOAD_FOR_CROP);
			originalBitmap = result;
			progressBar.setVisibility(View.GONE);
			showingCropView = false;
			if(cancelCrop)
			{
				cancelCrop = false;
				cropView.restoreCrop(cropRectBackup, fullRect);
			} else
			{
				// Remembers the crop just applied so a later cancel can return to it.
				cropRectBackup = cropView.getCrop();
			}
			if(result != null)
			{
				originalBitmap = result;
				if(originalBitmap != null)
					applyFilters(filterChain, true);

				ZomatoHelper.logInfo(TAG, "result.getWidth():" + result.getWidth());
				ZomatoHelper.logInfo(TAG, "result.getHeight():" + result.getHeight());
				imageView.setVisibility(View.VISIBLE);
				cropView.setVisibility(View.GONE);
				if(activity != null)
				{
					activity.findViewById(R.id.image_filter_button).setVisibility(View.GONE);
					activity.findViewById(R.id.tray_filters_overlay).setVisibility(View.GONE);
					activity.findViewById(R.id.tray_actions_overlay).setVisibility(View.GONE);
					activity.findViewById(R.id.header_overlay).setVisibility(View.GONE);
				}
			} else
			{

				toast = Toast.makeText(activity, activity.getResources().getString(R.string.cannot_load_image), Toast.LENGTH_SHORT);
				toast.show();
				notifyListener(false);
			}
		}

		/**
		 * A thumbnail result is cropped to a centered square and handed to FilterThumbnailTask,
		 * which fills the strip and uses this fragment as its listener. A null result reports
		 * failure and closes.
		 */
		private void showThumbnails(Bitmap result)
		{
			if(result == null)
			{
				if(activity != null && !DeviceUtils.isActivityFinishedAndDestroyed(activity))
				{
					toast = Toast.makeText(activity, getString(R.string.cannot_load_image), Toast.LENGTH_SHORT);
					toast.show();
				}
				notifyListener(false);
			} else
			{
				if(activity != null && !DeviceUtils.isActivityFinishedAndDestroyed(activity))
				{
					result = createThumbnail(result);
					new FilterThumbnailTask(activity, thumbnailList, result, ImageFilterFragment.this).execute();
				}
			}

		}

		/**
		 * Builds the editing state from the first decoded preview: the crop view, its minimum
		 * size, the original and filtered bitmaps, and the compare touch listener. It also writes
		 * a cache copy and opens the crop view by itself for images that are too narrow.
		 */
		private void showCropEditor(Bitmap result)
		{
			if(result == null)
			{
				if(tooSmall)
				{
					if(activity != null)
					{
						toast = Toast.makeText(activity, getString(R.string.image_min_size_error), Toast.LENGTH_SHORT);
						toast.show();
					}

				} else
				{
					if(activity != null)
					{
						toast = Toast.makeText(activity, getString(R.string.cannot_load_image), Toast.LENGTH_SHORT);
						toast.show();
					}
				}
				notifyListener(false);
			}else {
				fullRect = new RectF(0, 0, result.getWidth(), result.getHeight());

				// Converts thumbnailSize from raw pixels into preview pixels on each axis and
				// keeps the larger value. For example, with raw 4000x3000 shown at 500x375, both
				// factors are 1/8, giving thumbnailSize/8.
				minimumCropSize = Math.max((int) (((float) ZomatoHelper.thumbnailSize / rawWidth) * result.getWidth()), (int) (((float) ZomatoHelper.thumbnailSize / rawHeight) * result.getHeight()));
				ZomatoHelper.logInfo(TAG, "MINIMUM_CROP_SIZE:" + minimumCropSize);
				// Sets a lower limit of a sixth of the screen width, which is 180 px on a 1080 px
				// screen.
				if (minimumCropSize < ((int) (ImageFilterFragment.this.screenWidth / 6f))) {
					ZomatoHelper.logInfo(TAG, "MinimumCrop is less");
					minimumCropSize = (int) (ImageFilterFragment.this.screenWidth / 6f);
					ZomatoHelper.logInfo(TAG, " Changed MINIMUM_CROP_SIZE:" + minimumCropSize);
				}
				cropView.setVisibility(View.GONE);


				cropView.initialize(result, fullRect, fullRect, 0);
				cropRectBackup = fullRect;
				cropView.setMinInnerSideSize(minimumCropSize);
				try {
					originalBitmap = result;
					filteredBitmap = result.copy(result.getConfig(), true);
					imageView.setAlpha(0f);
					imageView.setImageBitmap(filteredBitmap);
					imageView.animate().alpha(1f);
					imageView.setOnTouchListener(new ComparisonTouchListener());

					// The cache copy is written off the UI thread and reads filteredBitmap when
					// the thread runs.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ZomatoHelper.saveBitmapToCache(savedFileName, filteredBitmap, activity.getApplicationContext(), Bitmap.CompressFormat.JPEG);

						}
					}).start();

					// True when the image is too narrow, which forces the user into the crop view.
					if (!isBitmapAspectTooSmall(result)) {
						showingCropView = true;
						ZomatoHelper.logInfo(TAG, "Should show crop view");
						showCropView();
					}
				} catch (OutOfMemoryError e) {
					CrashReporter.logException(e);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
		}

		/**
		 * The crop-time decode becomes originalBitmap, and the crop panel is shown for it.
		 */
		private void showOriginal(Bitmap result)
		{
			try {
				originalBitmap = result;
				showCropPanel(result);
			} catch (Exception e) {
				CrashReporter.logException(e);
			}
		}

	}

	/**
	 * Produces the image that gets saved. It decodes the crop again at up to maxLargeImageSize,
	 * turns it by the EXIF angle plus the user rotation, scales it with BitmapLoader.scaleDown and
	 * applies the chain.
	 */
	private class ApplyFilterTask extends AsyncTask<FilterChain, Void, Void>
	{
		@Override
		protected Void doInBackground(FilterChain... params)
		{
			return decodeAndApply(params);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			setControlsEnabled(false);
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(Void result)
		{
			onApplyComplete(result);
		}

		protected Void decodeAndApply(FilterChain... params)
		{
			try {
				if (imagePath == null)
					return null;
				Uri imageUri = Uri.fromFile(new File(imagePath));

				filteredBitmap = decodeCropRegion(imageUri, ZomatoHelper.maxLargeImageSize, false);
			} catch (OutOfMemoryError e) {
				// On the first out-of-memory error, clears the bitmap cache and retries with a
				// third of the size limit. A second failure leaves filteredBitmap null, and
				// showFilteredImage then reports the failure.
				app.bitmapCache.clear();
				try {
					if (imagePath == null)
						return null;
					Uri imageUri = Uri.fromFile(new File(imagePath));
					filteredBitmap = decodeCropRegion(imageUri, ZomatoHelper.maxLargeImageSize / 3, false);
					CrashReporter.logException(e);
				} catch (OutOfMemoryError error) {
					filteredBitmap = null;
					CrashReporter.logException(error);
					return null;
				}
			} catch (Exception e) {
				CrashReporter.logException(e);
				return null;
			}
			if (filteredBitmap != null) {
				int x, y;
				int rotation = ZomatoHelper.getExifRotation(imagePath);
				Matrix matrix = new Matrix();
				// The angles add, so EXIF 90 plus a user rotation of 180 turns the bitmap 270
				// degrees.
				if (ImageFilterFragment.this.rotation != 0)
					rotation = rotation + ImageFilterFragment.this.rotation;
				matrix.postRotate(rotation);
				try
				{
					x = filteredBitmap.getWidth();
					y = filteredBitmap.getHeight();
					filteredBitmap = Bitmap.createBitmap(filteredBitmap, 0, 0, x, y, matrix, true);
					filteredBitmap = BitmapLoader.scaleDown(filteredBitmap);
				} catch (OutOfMemoryError e) {
					CrashReporter.logException(e);
					filteredBitmap = null;
					return null;
				}

				if (params[0] != null && filteredBitmap != null)
					filteredBitmap = params[0].apply(filteredBitmap);
			}
			return null;
		}

		/**
		 * Re-enables the controls, hides the spinner and hands off to showFilteredImage, which
		 * saves the result and notifies the listener.
		 */
		protected void onApplyComplete(Void result)
		{
			super.onPostExecute(result);
			setControlsEnabled(true);
			progressBar.setVisibility(View.GONE);
			showFilteredImage();
		}
	}

	/**
	 * Handles a tap in the filter strip. It records the position and scrolls the tapped item clear
	 * of the edges. It then builds a chain from the thumbnail's chain with brightness added back
	 * if it is on, and runs it on originalBitmap.
	 */
	@Override
	public void onFilterSelected(View caller, FilterChain filterChain, int position)
	{
		if(filterEnabled)
		{
			String action;
			selectedFilter = String.valueOf(position);
			action = "tapped_filter";
			AnalyticsTracker.sendEvent(getContext(), "ImageFilters", selectedFilter, "");

			int[] location = new int[2];

			caller.getLocationOnScreen(location);

			// Scrolls left when the item's left edge minus half its width is off screen. With a
			// width of 200 and x = 50, 50 − 100 is below 0, so the strip scrolls by −250.
			if ((location[0] - caller.getWidth() / 2) < 0) {
				thumbnailList.smoothScrollBy(-(Math.abs(location[0]) + caller.getWidth()), 0);
			} else if ((location[0] + caller.getWidth() + caller.getWidth() / 2) > screenWidth) {
				thumbnailList.smoothScrollBy((location[0] + caller.getWidth() + caller.getWidth() - screenWidth), 10);
			}
			thumbnailList.getAdapter().notifyDataSetChanged();
			// Removes the tagged brightness from the thumbnail's chain before filterChain2 is
			// built. The chain then carries at most the one brightness processor added below.
			filterChain.removeFilter("CUSTOM_BRIGHTNESS");
			FilterChain filterChain2 = new FilterChain(filterChain);
			if(brightnessApplied)
			{
				BrightnessProcessor brightness = new BrightnessProcessor(0);
				brightness.setTag("CUSTOM_BRIGHTNESS");
				filterChain2.addFilter(brightness);
				brightness.setBrightness(brightnessStep);
			}
			if(originalBitmap != null)
				applyFilters(filterChain2, false);
			trackEventWithValue(action, photoUploadSource, selectedFilter);
		}
	}

	/**
	 * The single switch for every control gate. It also tells the thumbnail adapter whether taps
	 * are accepted.
	 */
	private void setControlsEnabled(boolean enabled)
	{
		controlsEnabled = enabled;
		rotateEnabled = enabled;
		cropEnabled = enabled;
		filterEnabled = enabled;
		cropActionEnabled = enabled;
		proceedEnabled = enabled;
		if(thumbnailList != null && thumbnailList.getAdapter() != null)
			((ThumbnailAdapter) thumbnailList.getAdapter()).clickable = enabled;

	}

	/**
	 * Press-and-hold comparison: pressing shows originalBitmap and releasing shows filteredBitmap.
	 * Returning true for ACTION_DOWN is what keeps ACTION_UP coming to this listener. Other
	 * events, such as moves, are not consumed.
	 */
	private class ComparisonTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			boolean consumed = true;
			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				imageView.setImageBitmap(originalBitmap);
				break;
			case MotionEvent.ACTION_UP:
				imageView.setImageBitmap(filteredBitmap);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				imageView.setImageBitmap(originalBitmap);
				break;
			default:
				consumed = false;
			}
			return consumed;
		}
	}

	/**
	 * Sizes the header, tray and image areas from the screen size. Screens with a height-to-width
	 * ratio above 1.77 get a separate actions tray; for example, 1080x1920 gives 1.78. Other
	 * screens move the filters into the header and hide the tray.
	 */
	private void setupLayout()
	{

		layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		layoutManager.scrollToPosition(0);
		thumbnailList.setLayoutManager(layoutManager);
		thumbnailList.setHasFixedSize(true);
		activity.findViewById(R.id.header).setLayoutParams(
				new LinearLayout.LayoutParams(screenWidth, (int) getResources().getDimension(R.dimen.height48)));
		activity.findViewById(R.id.popup_header_left_container).measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		// The filters container gets the screen width minus twice the measured width of the left
		// header container.
		activity.findViewById(R.id.popup_header_filters_ldpi_container).getLayoutParams().width = screenWidth
				- activity.findViewById(R.id.popup_header_left_container).getMeasuredWidth() * 2;
		LinearLayout tray = (LinearLayout) activity.findViewById(R.id.tray);
		FrameLayout actionsWrapper = (FrameLayout) activity.findViewById(R.id.tray_actions);
		FrameLayout filtersWrapper = (FrameLayout) activity.findViewById(R.id.tray_filters);
		// The actions tray height is 3/20 of the screen width, which is 162 px on a 1080 px
		// screen.
		LinearLayout.LayoutParams actionsWrapperParamsFilters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(screenWidth * 3) / 20);
		// Converts 10 dp to pixels for the current density.
		margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		FrameLayout image_wrapper = (FrameLayout) activity.findViewById(R.id.image_filter_image_container);
		double ratio = (double) screenHeight / screenWidth;
		if (ratio > 1.77) {
			activity.findViewById(R.id.popup_header_text).setPadding(screenWidth / 40, 0, 0, 0);
			actionsWrapper.setLayoutParams(actionsWrapperParamsFilters);
			activity.findViewById(R.id.tray_actions_linear_layout).getLayoutParams().width = screenWidth - (2 * margin);
			image_wrapper.getLayoutParams().height = screenWidth;
			image_wrapper.getLayoutParams().width = screenWidth;
			cropView.getLayoutParams().height = screenWidth;
			cropView.getLayoutParams().width = screenWidth;
		} else {

			activity.findViewById(R.id.popup_header_text_container).setVisibility(View.VISIBLE);
			activity.findViewById(R.id.popup_header_filters_ldpi_container).setVisibility(View.VISIBLE);
			actionsWrapper.setVisibility(View.GONE);
			image_wrapper.getLayoutParams().height = screenWidth;
			cropView.getLayoutParams().height = screenWidth;
			cropView.getLayoutParams().width = screenWidth;
			imageView.getLayoutParams().width = screenWidth;
			imageView.getLayoutParams().height = screenWidth;
		}
		tray.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		filtersWrapper.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams thumbnailParams = new LinearLayout.LayoutParams(screenWidth / 5, screenWidth / 5);
		thumbnailParams.setMargins(margin, 0, margin, 0);
		LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		progressParams.setMargins(0, 0, margin, 0);
	}

	/**
	 * Writes filteredBitmap as a JPEG named savedFileName to internal storage, retrying once after
	 * clearing the bitmap cache if memory runs out. It returns the name on success and null on
	 * failure.
	 */
	private class SaveImageTask extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... params)
		{
			return saveImage(params);
		}

		@Override
		protected void onPostExecute(String result)
		{
			onImageSaved(result);
		}

		protected String saveImage(Void... params)
		{
			try {
				ZomatoHelper.saveBitmapToInternal(savedFileName, filteredBitmap, activity.getApplicationContext(), Bitmap.CompressFormat.JPEG);
				return savedFileName;
			} catch (Exception e) {
				CrashReporter.logException(e);
			}catch (OutOfMemoryError e){
				try {
					app.bitmapCache.clear();
					ZomatoHelper.saveBitmapToInternal(savedFileName, filteredBitmap, activity.getApplicationContext(), Bitmap.CompressFormat.JPEG);
					return savedFileName;
				}catch (Exception ex){
					CrashReporter.logException(ex);
				}catch (OutOfMemoryError error){
					CrashReporter.logException(error);
				}
			}
			return null;
		}

		/**
		 * Turns the name into a full path and reports done. A failed save reports nothing.
		 */
		protected void onImageSaved(String savedFileName)
		{
			if(savedFileName != null)
			{
				if(activity != null)
					savedImagePath = activity.getFileStreamPath(savedFileName).getPath();
				notifyListener(true);
			}
		}
	}

	/**
	 * Does nothing when no listener is set or the fragment is not added. The path is null until a
	 * save has succeeded.
	 */
	private void notifyListener(boolean done)
	{
		if(listener != null && isAdded())
			listener.onFilterResult(done, savedImagePath, selectedFilter);
	}

	/**
	 * Logs a button tap on the edit-photo page together with a value, such as the filter position.
	 */
	private void trackEventWithValue(String action, String photoUploadSource, String value) {
		EventTracker.trackRoute(action, "edit_photo_page", photoUploadSource, value, "button_tap");
	}

	/**
	 * Logs a button tap on the edit-photo page with an empty value.
	 */
	private void trackEvent(String action, String from) {
		EventTracker.trackRoute(action, "edit_photo_page", from, "", "button_tap");
	}
}
