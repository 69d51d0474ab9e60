/*
 * A gallery picker for building a slideshow. The presenter loads albums through ImageSource and
 * reports back in onImagesLoaded, which fills the album grid. Tapping an album swaps the same
 * RecyclerView and GridLayoutManager to that album's images, and back swaps to the albums again,
 * restoring their scroll position. Taps go to selectPhoto, which enforces a 50-image cap. The
 * public addSelectedImage and removeSelectedImage keep selectedImages and the horizontal strip in
 * step. The action button copies the selection, saves an EXIF-rotated, downsampled copy of each
 * image into a temp folder in the background, and then opens SortAndEditActivity with those
 * copies.
 */
package com.BelreFen.MusicVideo.VideoEditor.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BelreFen.MusicVideo.VideoEditor.AppConstants;
import com.BelreFen.MusicVideo.VideoEditor.R;
import com.BelreFen.MusicVideo.VideoEditor.SortAndEditActivity;
import com.BelreFen.MusicVideo.VideoEditor.base.BaseActivity;
import com.BelreFen.MusicVideo.VideoEditor.picker.core.ImageSource;
import com.BelreFen.MusicVideo.VideoEditor.picker.core.ImagePresenter;
import com.BelreFen.MusicVideo.VideoEditor.picker.core.SelectionOptions;
import com.BelreFen.MusicVideo.VideoEditor.picker.listener.ImageSelectionListener;
import com.BelreFen.MusicVideo.VideoEditor.picker.listener.OnFolderClickListener;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageAlbum;
import com.BelreFen.MusicVideo.VideoEditor.picker.model.ImageItem;
import com.BelreFen.MusicVideo.VideoEditor.util.BitmapLoader;
import com.BelreFen.MusicVideo.VideoEditor.util.FileUtils;
import com.BelreFen.MusicVideo.VideoEditor.picker.adapter.FolderAdapter;
import com.BelreFen.MusicVideo.VideoEditor.picker.adapter.ImageAdapter;
import com.BelreFen.MusicVideo.VideoEditor.picker.adapter.SelectedPhotoAdapter;
import com.BelreFen.MusicVideo.VideoEditor.picker.adapter.SpacingItemDecoration;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.GalleryCallback;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.GridSpacingDecoration;
import com.BelreFen.MusicVideo.VideoEditor.gallerynew.ui.ToolbarView;
import core.extras.app.callback.OnActionCallback;
import com.google.android.gms.ads.AdSize;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PickImageActivity extends BaseActivity implements ToolbarView.OnActionListener,
        ToolbarView.ToolbarBackListener, GalleryCallback, ImageSelectionListener {


    // images
    public ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private ToolbarView toolbar;

    // adapters
    private SelectedPhotoAdapter selectedAdapter;
    /**
     * Public so code outside this class can reach the grid adapter. It stays null until initViews
     * runs, which refreshSelectedTitle guards against.
     */
    public ImageAdapter imageAdapter;
    private FolderAdapter albumAdapter;

    private ImagePresenter presenter;
    /**
     * Configured in initViews with albums on, notify-on-select on, and a maximum of 50 images.
     */
    public SelectionOptions selectionOptions;

    // recyclerview
    private RecyclerView galleryRecycler;

    // view states
    private Parcelable savedLayoutState;

    /**
     * Columns for the image grid: 3 in portrait and 5 otherwise. Album columns are 2 and 4.
     */
    private int gridSpanCount;
    private int albumSpanCount;

    // empty state view
    private TextView emptyText;

    // managers
    private GridLayoutManager gridManager;
    /**
     * Kept so the previous decoration can be removed before a new one is added. Without that, the
     * spacing would stack on every span change.
     */
    private GridSpacingDecoration spacingDecoration;
    private TextView titleText;
    private RecyclerView selectedRecycler;

    private void initViews() {

        emptyText = this.findViewById(R.id.selected_photos_empty);
        titleText = findViewById(R.id.tv_selected_title);
        // titleText must already be assigned at this point, because updateSelectedCount writes
        // into it.
        updateSelectedCount(0);
        selectedRecycler = findViewById(R.id.rc_selected_photos);

        toolbar = findViewById(R.id.mMainToolbar);
        Button clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });

        toolbar.setToolbarBackListener(PickImageActivity.this);
        toolbar.setOnActionListener(this);
        toolbar.setTitle(getString(R.string.pick_images_activity));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(layoutManager);
        selectedRecycler.addItemDecoration(new SpacingItemDecoration(dpToPx(5), 1));
        selectedRecycler.setHasFixedSize(true);

        selectedAdapter = new SelectedPhotoAdapter(this, R.mipmap.icon_delete);
        selectedAdapter.setItems(selectedImages);
        selectedRecycler.setAdapter(selectedAdapter);

        presenter = new ImagePresenter(new ImageSource(this));
        presenter.setSelectionListener(this);

        // recyclerview
        galleryRecycler = findViewById(R.id.recyclerView);
        selectionOptions = new SelectionOptions(this);
        selectionOptions.setAlbumsEnabled(true);
        selectionOptions.setNotifyOnSelect(true);
        selectionOptions.setMaxCount(50);
        imageAdapter = new ImageAdapter(this, new ArrayList<ImageItem>(), this);

        albumAdapter = new FolderAdapter(this, new OnFolderClickListener() {
            @Override
            public void onFolderClick(ImageAlbum album) {
                // A null album is ignored, which leaves the album grid in place.
                if (album != null) {
                    // save the layout manager state of the album list
                    savedLayoutState = galleryRecycler.getLayoutManager().onSaveInstanceState();

                    showImages(album.getImages());
                    // update toolbar title
                    toolbar.setTitle("../" + album.getName());
                }
            }
        });

        // This must come after galleryRecycler and selectionOptions are set, because isAlbumMode
        // reads both. No adapter is attached yet, so this counts as album mode and the album span
        // is used.
        updateGridForOrientation(getResources().getConfiguration().orientation);

        // Loading is asynchronous, and results arrive through onImagesLoaded.
        loadAlbums();

        // load banner ads
        loadBanner(R.id.admobBanner, AppConstants.admobBannerId, AdSize.SMART_BANNER);
    }

    /**
     * Clears selected images, deselects them and updates views
     */
    private void clearSelection() {

        selectedImages.clear();
        selectedAdapter.setItems(selectedImages);
        imageAdapter.clearSelection();

        // The empty-state text is shown unconditionally, because the list was just cleared.
        emptyText.setVisibility(View.VISIBLE);
        refreshSelectedTitle();
    }

    /**
     * Gets rotation information from saved images and saves their rotated
     * versions
     */
    private void rotateAndSaveImages(final ArrayList<ImageItem> images) {
        // The progress dialog stays up until onDone. The work itself runs in runInBackground.
        showProgress(getString(R.string.str_create_images));
        runInBackground(new OnActionCallback() {
            @Override
            public void onRun(boolean inBackground) {
                // The temp folder is emptied first so no copy from an earlier batch survives. A
                // null or empty list skips the loop, but onDone still opens the editor with it.
                FileUtils.clearDirectory(FileUtils.getTmpImagesDir());
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        String sourceFile = images.get(i).getPath();
                        if (sourceFile != null) {
                            // Names come from the current list index and start with a dot, so
                            // index 3 becomes ".3.jpg" inside the temp folder. After a removal,
                            // later images take over the freed indices.
                            String tmpFile = FileUtils.getTmpImagesDir() + "/." + i + ".jpg";
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // A sample size of 2 halves each side. A 4000x3000 photo decodes to
                            // 2000x1500, a quarter of the pixels, which at 4 bytes each under
                            // ARGB_8888 is 12,000,000 bytes.
                            bitmapOptions.inSampleSize = 2;
                            Bitmap bitmap = BitmapFactory.decodeFile(sourceFile, bitmapOptions);
                            // A file that no longer decodes is left out of the batch.
                            if (bitmap == null) {
                                // Removing the item and then decrementing the index makes the loop
                                // revisit the same index, which now holds the next image. For
                                // example, a removal at index 2 is followed by another pass at
                                // index 2.
                                images.remove(i--);
                                continue;
                            }
                            Bitmap bmpRotated;

                            Matrix matrix = new Matrix();
                            try {
                                ExifInterface exif = new ExifInterface(sourceFile);
                                // A missing tag reads as ORIENTATION_UNDEFINED. That value, and
                                // any orientation other than the three rotations below, leaves the
                                // matrix as identity, so the image is copied unrotated.
                                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                                switch (orientation) {
                                    case ExifInterface.ORIENTATION_ROTATE_180:
                                        matrix.postRotate(180);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_90:
                                        matrix.postRotate(90);
                                        break;
                                    case ExifInterface.ORIENTATION_ROTATE_270:
                                        matrix.postRotate(270);
                                        break;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            bmpRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            // The rotated bitmap is saved before the decoded source is recycled.
                            BitmapLoader.save(tmpFile, bmpRotated);
                            bitmap.recycle();
                            // The entry is replaced by an item for the temp copy, so an image picked
                            // twice keeps its own source for its next copy. After this, the list
                            // points at the temp copies, not the originals.
                            images.set(i, new ImageItem(images.get(i).getId(), tmpFile));
                        }
                    }
                }
            }

            @Override
            public void onDone() {
                hideProgress();
                // The editor is opened only from onDone, once the progress dialog is hidden.
                openSortAndEdit(images);
            }
        });
    }


    private void openSortAndEdit(ArrayList<ImageItem> images) {
        Intent intent = new Intent(PickImageActivity.this, SortAndEditActivity.class);
        intent.putParcelableArrayListExtra("ARRAY_IMAGE", images);
        startActivity(intent);
    }

    @Override
    public void onActionClick() {
        if (selectedImages.size() > 0) {
            // A copy is passed because the background task removes and replaces entries.
            // selectedImages, and the strip that shows it, are left untouched.
            rotateAndSaveImages(new ArrayList<>(selectedImages));
        } else {
            // With nothing selected, the editor is not opened and only a message is shown.
            showMessage(getString(R.string.strMinPhotoCount));
        }
    }

    /**
     * Shows selected images on {@link RecyclerView}
     *
     * @param images - a list of images to be shown
     */
    private void showImages(List<ImageItem> images) {
        imageAdapter.setImages(images);

        // we always use the same layout manager
        setGridSpan(gridSpanCount);

        // Once imageAdapter is attached, isAlbumMode returns false, so back will return to the
        // album grid.
        galleryRecycler.setAdapter(imageAdapter);
    }

    /**
     * Selects the specified position if {@link SelectionOptions#getMaxCount()} wasn't reached
     *
     * @param position - the selected position
     */

    private void selectPhoto(int position) {
        ImageItem item = imageAdapter.getImage(position);
        // Mode 2 allows several picks up to getMaxCount. A tap while 50 are already selected shows
        // the limit message instead of selecting.
        if (selectionOptions.getMode() == 2) {
            if (imageAdapter.getSelectedCount() < selectionOptions.getMaxCount()) {
                File file = new File(item.getPath());
                // File.length returns 0 both for empty files and for files that no longer exist,
                // so both are refused with a toast.
                if (file.length() != 0) {
                    imageAdapter.selectImage(item);
                } else {
                    Toast.makeText(this, R.string.strImageNotAvailable, Toast.LENGTH_SHORT).show();
                }

            } else {
                String message = String.format(getString(R.string.strMaxPhotoCount), selectionOptions.getMaxCount());
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }

        } else {
            // clear the previous selection before selecting a new one
            if (imageAdapter.getSelectedCount() > 0) {
                imageAdapter.clearSelection();
            }

            imageAdapter.selectImage(item);
            if (selectionOptions.isNotifyOnSelect()) {
                List<ImageItem> images = imageAdapter.getSelectedImages();
                presenter.setSelected(images);
            }
        }
        // The title is refreshed on every branch, including refused picks.
        refreshSelectedTitle();
    }


    private void updateGridForOrientation(int orientation) {

        // Any orientation that is not portrait, including undefined, gets the wider landscape
        // spans.
        gridSpanCount = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 3 : 5;
        albumSpanCount = (orientation == Configuration.ORIENTATION_PORTRAIT) ? 2 : 4;

        int spanCount = isAlbumMode() ? albumSpanCount : gridSpanCount;
        // A new manager is created and attached here. setGridSpan and showAlbums then adjust this
        // same instance.
        gridManager = new GridLayoutManager(this, spanCount);
        galleryRecycler.setLayoutManager(gridManager);
        galleryRecycler.setHasFixedSize(true);
        setGridSpan(spanCount);
    }

    /**
     * Sets the current layout items span
     *
     * @param spanCount number of columns in the current layout
     */
    private void setGridSpan(int spanCount) {
        gridManager.setSpanCount(spanCount);
        // spacingDecoration is null on the first call, so nothing is removed then.
        if (spacingDecoration != null) {
            galleryRecycler.removeItemDecoration(spacingDecoration);
        }

        spacingDecoration = new GridSpacingDecoration(spanCount,
                getResources().getDimensionPixelSize(R.dimen.item_padding), false);

        galleryRecycler.addItemDecoration(spacingDecoration);
    }

    private void updateSelectedCount(int count) {

        // Masking with 0xFFFFFF drops the alpha byte, and %06X pads the result to six hex digits.
        // For example, 0xFF3F51B5 becomes "#3F51B5", the form that the font color attribute takes.
        String textColor = String.format("#%06X", (ContextCompat.getColor(this, R.color.textColorPrimary) & 0xFFFFFF));
        String accentColor = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(this, R.color.colorAccent)));
        String html = "<font color='" + textColor + "'>Selected </font><b><font color='" + accentColor + "'>" + count + "</font></b><font color='" + textColor + "'> image(s)</font>";
        // API 24 and up uses the overload that takes flags. Older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)); // for 24 api and more
        } else {
            titleText.setText(Html.fromHtml(html));
        }
    }

    /**
     * Loads available device ImageAlbums and images according to {@link SelectionOptions#isAlbumsEnabled()} value
     */
    private void loadAlbums() {
        // The presenter is reset before a new load starts.
        presenter.reset();
        presenter.load(selectionOptions.isAlbumsEnabled());
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While an album's images are showing, back returns to the album grid and restores the
        // title. The null argument keeps the folder list that is already loaded. From the album
        // grid, back leaves the activity.
        if (selectionOptions.isAlbumsEnabled() && !isAlbumMode()) {
            if (toolbar != null) {
                toolbar.setTitle(getString(R.string.pick_images_activity));
            }

            showAlbums(null);
        } else {
            // go back as usual
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // inflate UI layout
        setContentView(R.layout.activity_pick_image);

        // init views and UI related stuff
        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null if initViews never ran, so reset and release are skipped in that case.
        if (presenter != null) {
            presenter.reset();
            presenter.release();
        }
    }

    /**
     * Checks if the center image view is still in album mode
     *
     * @return true if ImageAlbum mode, false otherwise
     */
    public boolean isAlbumMode() {
        // An unset adapter counts as album mode, so the screen is treated as the album grid even
        // before loading finishes.
        return selectionOptions.isAlbumsEnabled() &&
                (galleryRecycler.getAdapter() == null || galleryRecycler.getAdapter() instanceof FolderAdapter);
    }

    @Override
    public void hideContent() {
        galleryRecycler.setVisibility(View.GONE);
    }

    public void refreshSelectedTitle() {

        if (imageAdapter != null) {
            // An empty selection list yields 0. Otherwise the adapter's own count is shown.
            updateSelectedCount(imageAdapter.getSelectedImages().isEmpty() ? 0 : imageAdapter.getSelectedCount());
        }
    }

    @Override
    public void onImageClick(View view, int position) {
        selectPhoto(position);
    }

    public void addSelectedImage(ImageItem item) {
        // The list is changed on the calling thread, and only the view updates are posted to the
        // UI thread, so this can be called off the UI thread.
        selectedImages.add(item);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (selectedImages.size() >= 1) {
                    emptyText.setVisibility(View.GONE);
                }
                selectedAdapter.setItems(selectedImages);
                // Scrolls the strip to its last item, the one just added.
                selectedRecycler.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
            }
        });
    }

    @Override
    public void onError(Throwable throwable) {
        // A NullPointerException is shown as missing images. Every other error gets a generic
        // message.
        showMessage(throwable instanceof NullPointerException ? "Images not exist" : "Unknown Error");
    }

    @Override
    public void onSelectionConfirmed(List<ImageItem> images) {
        Intent result = new Intent();
        // The cast requires images to be an ArrayList. Any other List type fails here at runtime.
        result.putParcelableArrayListExtra("selectedImages", (ArrayList<ImageItem>) images);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onImagesLoaded(List<ImageItem> images, List<ImageAlbum> albums) {
        // if we wanted to load albums, then we start showing them
        // otherwise show all device images
        if (selectionOptions.isAlbumsEnabled()) {
            // With albums enabled, the loaded albums fill the grid and the flat images list is not
            // used.
            showAlbums(albums);
        } else {
            showImages(new ArrayList<ImageItem>());
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // The grid is hidden while loading and shown again when loading ends.
        galleryRecycler.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    public void removeSelectedImage(ImageItem item) {
        // List.remove drops only the first entry equal to item.
        selectedImages.remove(item);
        selectedAdapter.setItems(selectedImages);
        if (selectedImages.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        }
        // Items with id -1 are only dropped from the strip. The grid selection is left as it is
        // for them.
        if (item.getId() != -1) {
            imageAdapter.deselectImage(item);
        }

        this.refreshSelectedTitle();
    }

    /**
     * Shows device ImageAlbums on {@link RecyclerView}
     *
     * @param albums - a list of albums to be shown
     */
    public void showAlbums(List<ImageAlbum> albums) {
        // A null argument keeps the folders already held by albumAdapter, as onBackPressed relies
        // on.
        if (albums != null) {
            albumAdapter.setFolders(albums);
        }

        setGridSpan(albumSpanCount);
        galleryRecycler.setAdapter(albumAdapter);

        // The span is set again before the saved scroll state is restored, so the restored
        // position maps onto album columns.
        if (savedLayoutState != null) {
            gridManager.setSpanCount(albumSpanCount);
            galleryRecycler.getLayoutManager().onRestoreInstanceState(savedLayoutState);
        }
    }
}
