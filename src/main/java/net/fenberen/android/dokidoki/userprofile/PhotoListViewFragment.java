/*
 * Full-screen pager for a list of photo URLs passed in through fragment arguments, with a page
 * counter, a delete button and a download button. bindViews reads the arguments before
 * onViewCreated builds PhotoPagerAdapter over that same list, so an edit-mode delete changes the
 * list that both the fragment and the adapter hold. Outside edit mode the delete is handed to
 * PhotoPresenter. Saving copies or downloads the current page to external storage, and the saving
 * flag blocks a second download until DownloadCallback clears it. On back, the current list is
 * returned as the fragment result.
 */
package net.fenberen.android.dokidoki.userprofile;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.relex.photodraweeview.PhotoDraweeView;
import me.yokeyword.fragmentation.SupportActivity;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseFragment;
import net.fenberen.android.dokidoki.dialog.LoadingDialogUtils;
import net.fenberen.android.dokidoki.util.FileDownloader;
import net.fenberen.android.dokidoki.widget.ToastHelper;
import net.fenberen.android.lib_core.util.ToastUtils;

public final class PhotoListViewFragment extends DokiBaseFragment implements MediaPicker {
    /**
     * Bundle keys written by Factory and read in bindViews; KEY_IMAGE_URLS also carries the URL
     * list back in onBackPressedSupport.
     */
    private static final String KEY_IMAGE_URLS = "image_url";
    private static final String KEY_POSITION = "position";
    private static final String KEY_IS_EDIT = "is_edit";
    private static final String KEY_IS_FROMOTHER = "from_other";
    /**
     * Passed to setFragmentResult together with the remaining URL list when the viewer closes.
     */
    public static final int PHOTOVIEW_REQUEST_CODTE = 10010;

    /**
     * Factory has a private constructor, so this is the only instance and newInstance always goes
     * through it.
     */
    public static final Factory factory = new Factory();

    /**
     * The list from the arguments, changed in place by an edit-mode delete; if it is null,
     * onViewCreated finishes the fragment at once.
     */
    private ArrayList<String> imageUrls;
    private PhotoPagerAdapter adapter;
    /**
     * True while a network download runs: set in saveImage just before FileDownloader is called
     * and reset by DownloadCallback on either outcome; local copies never set it.
     */
    private boolean saving;
    private int position;
    private boolean isEdit;
    private boolean fromOther;
    private HashMap<Integer, View> viewCache;

    /**
     * Package-level accessors that let DownloadCallback reach the host activity and the saving
     * flag of a fragment instance.
     */
    static SupportActivity activityOf(PhotoListViewFragment fragment) {
        return fragment._mActivity;
    }

    static void setSaving(PhotoListViewFragment fragment, boolean saving) {
        fragment.saving = saving;
    }

    @Override
    public PhotoPresenter createPresenter(Bundle savedInstanceState) {
        return new PhotoPresenter();
    }

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return R.layout.photo_list_view_activity;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Each value falls back to a default when no arguments exist, which leaves imageUrls null.
        imageUrls = arguments != null ? arguments.getStringArrayList(KEY_IMAGE_URLS) : null;
        position = arguments != null ? arguments.getInt(KEY_POSITION, 0) : 0;
        isEdit = arguments != null ? arguments.getBoolean(KEY_IS_EDIT, false) : false;
        fromOther = arguments != null ? arguments.getBoolean(KEY_IS_FROMOTHER, false) : false;
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    @SuppressLint({"CheckResult", "SetTextI18n"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a URL list there is nothing to page through, so the fragment closes before any
        // view is wired.
        if (imageUrls == null) {
            finish();
            return;
        }

        adapter = new PhotoPagerAdapter(imageUrls);
        ViewPager photoViewPager = (ViewPager) findCachedViewById(R.id.photo_view_pager);
        photoViewPager.setAdapter(adapter);
        ((ViewPager) findCachedViewById(R.id.photo_view_pager)).setCurrentItem(position, false);

        ImageView ivDelete = (ImageView) findCachedViewById(R.id.iv_delete);
        if (isEdit) {
            ivDelete.setVisibility(View.VISIBLE);
        } else {
            ivDelete.setVisibility(View.GONE);
        }

        // Only the first click in each one-second window gets through, so a fast double tap cannot
        // delete two photos.
        com.jakewharton.rxbinding3.view.RxView.clicks(ivDelete).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) {
                // The last remaining photo cannot be deleted; with one URL left, only a failure
                // toast is shown.
                if (imageUrls.size() <= 1) {
                    ToastHelper.ToastUtils2.show(getResources().getString(R.string.Tip_DeleteFail), true);
                } else {
                    int index = ((ViewPager) findCachedViewById(R.id.photo_view_pager)).getCurrentItem();

                    // In edit mode the URL is removed from the shared list, and setImages
                    // refreshes the adapter and the counter.
                    if (isEdit) {
                        if (imageUrls != null) {
                            imageUrls.remove(index);
                        }
                        setImages(imageUrls == null ? new ArrayList<String>() : imageUrls);
                    } else {
                        ((PhotoPresenter) mPresenter).deletePhoto(imageUrls, index);
                        LoadingDialogUtils.dismiss(_mActivity);
                    }
                }
            }
        });

        ((ImageView) findCachedViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressedSupport();
            }
        });

        TextView tvNum = (TextView) findCachedViewById(R.id.tvNum);
        if ((imageUrls != null ? imageUrls.size() : 0) > 0) {
            tvNum.setVisibility(View.VISIBLE);
            // The counter is 1-based: opening at position 2 of 5 photos shows 3/5.
            tvNum.setText((position + 1) + "/" + (imageUrls != null ? Integer.valueOf(imageUrls.size()) : null));
        } else {
            tvNum.setVisibility(View.GONE);
        }

        ((ViewPager) findCachedViewById(R.id.photo_view_pager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TextView tvNum = (TextView) findCachedViewById(R.id.tvNum);
                // The total is re-read on every page change, so it reflects any deletions made so
                // far.
                tvNum.setText((position + 1) + "/" + (imageUrls != null ? Integer.valueOf(imageUrls.size()) : null));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        ((ImageView) findCachedViewById(R.id.iv_download)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveImage runs only after the storage write permission is granted.
                requestPermissions(new DokiBaseFragment.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        saveImage();
                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
            }
        });
    }

    private void saveImage() {
        try {
            // A download already in flight turns further taps into no-ops.
            if (saving) {
                return;
            }

            int index = ((ViewPager) findCachedViewById(R.id.photo_view_pager)).getCurrentItem();
            String url = null;
            if (imageUrls != null) {
                url = imageUrls.get(index);
            }
            if (url != null) {
                long input = System.currentTimeMillis();
                String suffix = url.substring(url.lastIndexOf(".") + 1);
                String fileName = input + "_doki." + suffix;
                String path = Environment.getExternalStorageDirectory().toString() + File.separator + "DokiDokiLive";
                // URLs starting with http are downloaded asynchronously by FileDownloader. Any
                // other string is parsed as a URL, turned into a File and copied at once, so a
                // string that is not a file URL throws and lands in the catch.
                if (url.startsWith("http")) {
                    // Set before the download starts so that a tap arriving before
                    // DownloadCallback fires is ignored.
                    saving = true;
                    FileDownloader.getInstance().download(url, fileName, path, new DownloadCallback(path, this, url));
                } else {
                    org.apache.commons.io.FileUtils.copyFile(new File(new URL(url).toURI()), new File(path + File.separator + fileName));
                    String message = getString(R.string.Chat_SavePhotoSuccess);
                    String text = String.format(message, path);
                    ToastUtils.showToast(text);
                }
            }
        } catch (Exception e) {
            // Failures are only printed; no toast tells the user the save did not happen.
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void setImages(ArrayList<String> images) {
        // An empty list closes the viewer through onBackPressedSupport, which returns the empty
        // list as the result. The counter total comes from the fragment's imageUrls field, which
        // in edit-mode delete is the same list passed here.
        if (images.size() == 0) {
            onBackPressedSupport();
            return;
        }
        if (adapter != null) {
            adapter.setImageUrls(images);
        }
        TextView tvNum = (TextView) findCachedViewById(R.id.tvNum);
        ViewPager photoViewPager = (ViewPager) findCachedViewById(R.id.photo_view_pager);
        tvNum.setText((photoViewPager.getCurrentItem() + 1) + "/"
                + (imageUrls != null ? Integer.valueOf(imageUrls.size()) : null));
    }

    @Override
    public void onSelectionCleared() {
    }

    @Override
    public boolean onBackPressedSupport() {
        // Always hands the current list back before finishing and returns true to consume the back
        // event, so the caller sees the deletions made in edit mode.
        Bundle data = new Bundle();
        data.putStringArrayList(KEY_IMAGE_URLS, imageUrls);
        setFragmentResult(PHOTOVIEW_REQUEST_CODTE, data);
        finish();
        return true;
    }

    public static PhotoListViewFragment newInstance(List<String> imageUrl, int position, boolean isEdit, boolean fromOther) {
        return factory.newInstance(imageUrl, position, isEdit, fromOther);
    }

    // Caches view lookups until the view is destroyed.
    public View findCachedViewById(int id) {
        // Before the root view exists it returns null without caching. An id that is not found
        // caches null, and the next call looks it up again.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared after the view is gone so that a recreated view is never served views from the
        // old hierarchy.
        clearFindViewByIdCache();
    }

    /**
     * Page count comes from the adapter's own list, while instantiateItem loads URLs from the
     * fragment's imageUrls; the two are one list whenever the fragment passes a non-null list.
     */
    private final class PhotoPagerAdapter extends PagerAdapter {

        private ArrayList<String> imageUrls = new ArrayList<>();

        PhotoPagerAdapter(ArrayList<String> urls) {
            imageUrls = urls == null ? new ArrayList<String>() : urls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object any) {
            // Each page object is the inflated view itself, so identity comparison is enough.
            return view == any;
        }

        // Recreates every page on notifyDataSetChanged.
        @Override
        public int getItemPosition(Object any) {
            // After a deletion, ViewPager destroys and rebuilds every page, so a removed URL is
            // never left showing.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object any) {
            container.removeView((View) any);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh page view is inflated for each position; destroyItem removes it, and it is
            // not reused.
            View view = LayoutInflater.from(_mActivity).inflate(R.layout.big_photo_view_item, container, false);

            PhotoDraweeView draweeView = (PhotoDraweeView) view.findViewById(R.id.iv_photo_view);
            draweeView.setPhotoUri(Uri.parse(PhotoListViewFragment.this.imageUrls.get(position)));

            container.addView(view);
            return view;
        }

        public void setImageUrls(ArrayList<String> images) {
            imageUrls = images;
            // notifyDataSetChanged, combined with POSITION_NONE, makes the pager rebuild its pages
            // from the new list.
            notifyDataSetChanged();
        }
    }

    public static final class Factory {
        private Factory() {
        }

        public PhotoListViewFragment newInstance(List<String> imageUrl, int position, boolean isEdit, boolean fromOther) {
            PhotoListViewFragment fragment = new PhotoListViewFragment();
            Bundle arg = new Bundle();
            // The cast requires the caller to pass an ArrayList; any other List type throws
            // ClassCastException. A null list passes through and makes the fragment finish in
            // onViewCreated.
            arg.putStringArrayList(KEY_IMAGE_URLS, (ArrayList<String>) imageUrl);
            arg.putInt(KEY_POSITION, position);
            arg.putBoolean(KEY_IS_EDIT, isEdit);
            arg.putBoolean(KEY_IS_FROMOTHER, fromOther);
            fragment.setArguments(arg);
            return fragment;
        }
    }
}
