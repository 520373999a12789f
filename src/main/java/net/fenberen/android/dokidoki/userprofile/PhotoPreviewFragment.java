/*
 * Full-screen pager that previews a list of image URLs. newInstance stores the list, start page,
 * edit flag and origin tag as arguments; bindViews reads them, and onViewCreated wires up the
 * pager, the page counter and the back, delete and download buttons. In edit mode a delete only
 * changes the local list. Otherwise AvatarPresenter uploads the shortened list and calls
 * showImages with it. On back press the current list is handed back as the fragment result.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.relex.photodraweeview.PhotoDraweeView;
import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.AppFragment;
import net.fenberen.android.dokidoki.dialog.LoadingDialogHelper;
import net.fenberen.android.dokidoki.util.FileDownloader;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.util.ToastUtils;

public final class PhotoPreviewFragment extends AppFragment<AvatarPresenter> implements AvatarView {

    /**
     * The single factory instance; its private constructor leaves this field and newInstance as
     * the only ways to build the fragment.
     */
    public static final PhotoPreviewFactory factory = new PhotoPreviewFactory();

    private ArrayList<String> imageUrls;
    private int startPosition;
    private boolean editMode;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Raw map from view id to found view, filled lazily by findCachedViewById and emptied in
     * onDestroyView.
     */
    private HashMap viewCache;

    /**
     * Set while a remote download runs so that repeated taps don't start a second one.
     * PhotoDownloadCallback clears it on success or failure.
     */
    private boolean downloading = false;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493436;
    }


    /**
     * Saves the page the pager currently shows into the DokiDokiLive folder of external storage.
     * Any exception is printed and swallowed, so a failed local copy shows no toast.
     */
    private final void savePhoto() {
        try {
            if (downloading) return;
            int position = ((ViewPager) findCachedViewById(R.id.photo_view_pager))
                    .getCurrentItem();
            String imageUrl = imageUrls != null ? imageUrls.get(position) : null;
            if (imageUrl != null) {
                long ts = System.currentTimeMillis();
                // The file name is the current time in milliseconds, then "_doki.", then the URL
                // text after its last dot. For example, time 123 with .../b.jpg gives
                // 123_doki.jpg.
                final String fileName = ts + "_doki." + imageUrl.substring(imageUrl.lastIndexOf(".") + 1);
                final String directory = Environment.getExternalStorageDirectory().toString() + File.separator + "DokiDokiLive";
                // URLs starting with "http", which includes https, are downloaded asynchronously.
                // Anything else must parse as a URL whose URI maps to a File; it is copied
                // synchronously and the toast shows at once.
                if (imageUrl.startsWith("http")) {
                    downloading = true;
                    FileDownloader.getInstance().download(imageUrl, fileName, directory, new PhotoDownloadCallback(directory, this, imageUrl));
                } else {
                    URL url_dec = new URL(imageUrl);
                    org.apache.commons.io.FileUtils.copyFile(new File(url_dec.toURI()), new File(directory + File.separator + fileName));
                    String template = this.getString(R.string.Chat_SavePhotoSuccess);
                    Object[] objectArray = new Object[]{directory};
                    ToastUtils.showToast(String.format(template, Arrays.copyOf(objectArray, objectArray.length)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected AvatarPresenter createPresenter(Bundle savedInstanceState) {
        return new AvatarPresenter();
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Each argument has a fallback for a null bundle: no list, position 0, edit mode off and
        // no origin. onViewCreated relies on imageUrls and startPosition being set here.
        imageUrls = bundle != null ? bundle.getStringArrayList("image_url") : null;
        bundle = getArguments();
        startPosition = bundle != null ? bundle.getInt("position", 0) : 0;
        bundle = getArguments();
        editMode = bundle != null ? bundle.getBoolean("is_edit", false) : false;
        bundle = getArguments();
        String from = bundle != null ? bundle.getString("from") : null;
        // When opened from the RadioPagerAdapter origin, the download button is hidden.
        if ("RadioPagerAdapter".equals(from)) {
            ImageView iv_download = (ImageView) this.findCachedViewById(R.id.iv_download);
            iv_download.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the current, possibly shortened, list under image_url with request code 10010. It
     * returns true so the back press is consumed.
     */
    @Override
    public boolean onBackPressedSupport() {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_url", this.imageUrls);
        setFragmentResult(10010, bundle);
        finish();
        return true;
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator(R.anim.anim_7f01002c, R.anim.anim_7f01002c, R.anim.anim_7f01002c, R.anim.anim_7f01002c);
    }

    @Override
    @SuppressLint(value = {"CheckResult", "SetTextI18n"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<String> urls = imageUrls;
        // A null list means there is nothing to page through, so the else branch finishes the
        // fragment.
        if (urls != null) {
            pagerAdapter = new PhotoPagerAdapter(urls);
            ViewPager viewPager = (ViewPager) findCachedViewById(R.id.photo_view_pager);
            viewPager.setAdapter(pagerAdapter);
            ((ViewPager) findCachedViewById(R.id.photo_view_pager)).setCurrentItem(startPosition, false);
            ImageView iv_delete;
            // The delete button is visible only in edit mode, but the click handler below is
            // attached either way.
            if (!editMode) {
                iv_delete = (ImageView) findCachedViewById(R.id.iv_delete);
                iv_delete.setVisibility(View.GONE);
            } else {
                iv_delete = (ImageView) findCachedViewById(R.id.iv_delete);
                iv_delete.setVisibility(View.VISIBLE);
            }

            iv_delete = (ImageView) findCachedViewById(R.id.iv_delete);
            // delete clicks are throttled to one per second
            com.jakewharton.rxbinding3.view.RxView.clicks(iv_delete).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new io.reactivex.functions.Consumer<kotlin.Unit>() {
                @Override
                public void accept(kotlin.Unit unit) {
                    // At least one photo must remain, so with one or none left the handler only
                    // shows a toast.
                    if (imageUrls.size() <= 1) {
                        ToastHelper.showWithFlag(getResources().getString(2131822129), true);
                    } else {
                        ViewPager iv = (ViewPager) PhotoPreviewFragment.this.findCachedViewById(R.id.photo_view_pager);
                        int currentItem = iv.getCurrentItem();
                        // In edit mode the photo is removed locally and the pager refreshes at
                        // once. Otherwise the presenter removes the photo and uploads the list,
                        // and showImages runs only when the request succeeds.
                        if (editMode) {
                            if (imageUrls != null) imageUrls.remove(currentItem);
                            showImages(imageUrls == null ? new ArrayList<String>() : imageUrls);
                        } else {
                            mPresenter.deleteImageAndUpload(imageUrls, currentItem);
                            LoadingDialogHelper.show(_mActivity);

                        }
                    }
                }
            });
            ((ImageView) findCachedViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    PhotoPreviewFragment.this.onBackPressedSupport();
                }
            });
            // The counter is 1-based: start position 2 in a list of 5 shows "3/5".
            if ((imageUrls != null ? imageUrls.size() : 0) > 0) {
                TextView textView = (TextView) findCachedViewById(R.id.tvNum);
                textView.setVisibility(View.VISIBLE);
                textView = (TextView) findCachedViewById(R.id.tvNum);
                textView.setText(new StringBuilder().append(startPosition + 1).append('/').append(imageUrls != null ? imageUrls.size() : null).toString());
            } else {
                TextView textView = (TextView) findCachedViewById(R.id.tvNum);
                textView.setVisibility(View.GONE);
            }
            ((ViewPager) findCachedViewById(R.id.photo_view_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // Keeps the counter in step with swipes, using the selected page and the current
                // list size.
                @Override
                public void onPageSelected(int position) {
                    TextView textView = (TextView) PhotoPreviewFragment.this.findCachedViewById(R.id.tvNum);
                    textView.setText(new StringBuilder().append(position + 1).append('/').append(imageUrls != null ? imageUrls.size() : null).toString());
                }
            });
            ((ImageView) findCachedViewById(R.id.iv_download)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // Saving writes to external storage, so savePhoto runs only from the
                            // granted callback of the write-storage permission request.
                            PhotoPreviewFragment.this.requestPermissions(new AppFragment.PermissionCallback() {
                                @Override
                                public final void onGranted() {
                                    PhotoPreviewFragment.this.savePhoto();
                                }
                            }, "android.permission.WRITE_EXTERNAL_STORAGE");

                        }
                    }
            );
        } else {
            finish();
        }

    }

    @Override
    @SuppressLint(value = {"SetTextI18n"})
    public void showImages(ArrayList<String> images) {
        // An empty list leaves nothing to preview, so the fragment closes and returns that empty
        // list as its result.
        if (images.size() == 0) {
            this.onBackPressedSupport();
        } else {
            if (this.pagerAdapter != null) {
                // The adapter gets the same list object the fragment holds, so its page count
                // matches the URLs it loads.
                this.pagerAdapter.setImages(images);
            }
            TextView tvNum = (TextView) this.findCachedViewById(R.id.tvNum);
            tvNum.setText(new StringBuilder().append(((ViewPager) this.findCachedViewById(R.id.photo_view_pager)).getCurrentItem() + 1).append('/').append(this.imageUrls != null ? this.imageUrls.size() : null).toString());
        }
    }

    @Override
    public void onUpdateFailed() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view hierarchy. Clearing the cache keeps them from
        // being returned after the view is recreated.
        this.clearViewCache();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Searches the root view only on a cache miss. Returns null while the fragment has no view. A
     * null result from findViewById is stored, but it is searched for again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (null == view) {
            View root = this.getView();
            if (null == root) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * These static accessors expose private state to other classes; PhotoDownloadCallback uses
     * hostActivityOf and setDownloading.
     */
    public static final void performSavePhoto(PhotoPreviewFragment fragment) {
        fragment.savePhoto();
    }

    public static final ArrayList imageUrlsOf(PhotoPreviewFragment fragment) {
        return fragment.imageUrls;
    }

    public static final AvatarPresenter presenterOf(PhotoPreviewFragment fragment) {
        return fragment.mPresenter;
    }

    public static final SupportActivity hostActivityOf(PhotoPreviewFragment fragment) {
        return fragment._mActivity;
    }

    public static final boolean isEditMode(PhotoPreviewFragment fragment) {
        return fragment.editMode;
    }

    public static final void setDownloading(PhotoPreviewFragment fragment, boolean downloading) {
        fragment.downloading = downloading;
    }

    public static final PhotoPreviewFragment newInstance(List<String> imageUrl, int position, boolean isEdit, String from) {
        return factory.create(imageUrl, position, isEdit, from);
    }

    /**
     * factory class
     */
    public static final class PhotoPreviewFactory {
        private PhotoPreviewFactory() {
        }

        /**
         * from must be non-null because its length is read, and it is stored only when non-empty.
         * imageUrl must be an ArrayList because it is cast to one.
         */
        public final PhotoPreviewFragment create(List<String> imageUrl, int position, boolean isEdit, String from) {
            PhotoPreviewFragment fragment = new PhotoPreviewFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("image_url", (ArrayList) imageUrl);
            bundle.putInt("position", position);
            bundle.putBoolean("is_edit", isEdit);
            if (from.length() > 0) {
                bundle.putString("from", from);
            }

            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Pager adapter whose pages each inflate a zoomable photo view for one URL.
     */
    private final class PhotoPagerAdapter extends PagerAdapter {
        private ArrayList<String> images = new ArrayList<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return this.images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(PhotoPreviewFragment.this._mActivity).inflate(2131492920, container, false);
            PhotoDraweeView photoView = (PhotoDraweeView) view.findViewById(R.id.photo_drawee_view);
            // The URL is read from the fragment's imageUrls rather than from images. Every list
            // passed to this adapter here is imageUrls itself, so the two agree.
            photoView.setPhotoUri(Uri.parse(PhotoPreviewFragment.this.imageUrls.get(position)));
            container.addView(view);
            return view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a deletion the
            // later pages show their shifted URLs.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public final void setImages(ArrayList<String> images) {
            this.images = images;
            this.notifyDataSetChanged();
        }

        public PhotoPagerAdapter(ArrayList<String> images) {
            this.images = images == null ? new ArrayList<String>() : images;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

}
