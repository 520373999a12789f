/*
 * Feeds a ViewPager in a live room: page 0 shows the host avatar and a RadioWaveView, and each
 * later page shows a shared image. For the audience, pages come straight from the list given to
 * bindData. Otherwise three image slots (keys 0 to 2, plus a spare key 3) are tracked in two
 * SparseArrays, imageLists and pageStates, keyed by page position minus one. A slot moves from
 * DEFAULT through chooseImage, handleSelectedMedia and uploadImage to LOADING, and then
 * submitShareImage turns it SUCCESS or FAIL from the server's reply. State changes are published
 * through notifyDataSetChanged, and because getItemPosition returns POSITION_NONE, the pager
 * rebuilds its pages from the current states.
 */
package net.fenberen.android.dokidoki.page.live;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.api.game.DokiApi;
import net.fenberen.android.dokidoki.api.retrofit.ApiCallback;
import net.fenberen.android.dokidoki.app.AppRequestBuilder;
import net.fenberen.android.dokidoki.app.GlideHelper;
import net.fenberen.android.dokidoki.bean.ImageUpload;
import net.fenberen.android.dokidoki.bean.Show;
import net.fenberen.android.dokidoki.bean.VoiceShareImage;
import net.fenberen.android.dokidoki.bean.VoiceShareImageList;
import net.fenberen.android.dokidoki.page.live.anchor.AnchorLiveActivity;
import net.fenberen.android.dokidoki.page.live.audience.AudienceLiveActivity;
import net.fenberen.android.dokidoki.userprofile.PhotoPreviewFragment;
import net.fenberen.android.dokidoki.util.MediaPicker;
import net.fenberen.android.dokidoki.widget.CircularProgressBar;
import net.fenberen.android.dokidoki.widget.RadioWaveView;
import net.fenberen.android.lib_core.image.ImageInfo;
import net.fenberen.android.lib_core.util.DisplayUtils;
import net.fenberen.android.lib_core.util.FileUtils;
import net.fenberen.android.lib_core.util.ResUtils;
import net.fenberen.android.lib_core.util.ToastUtils;

public class RadioPagerAdapter extends PagerAdapter {
    
    /**
     * Host activity: its type picks audience or editing behaviour, it launches the preview, it is
     * notified on data changes, and its finishing state gates server callbacks.
     */
    private final BaseLiveActivity activity;
    
    /**
     * Slot key to the images held in that slot; after a successful submit a slot can hold a local
     * entry (shareImageId 0, a picked file path) followed by the server entry for the same image.
     */
    private SparseArray<ArrayList<VoiceShareImage>> imageLists = new SparseArray<>();
    /**
     * Slot key to its PageState; bindData fills keys 0 to 3, and getCount reads these keys in
     * order to size the pager.
     */
    private SparseArray<PageState> pageStates = new SparseArray<>();
    
    /**
     * Set when page 0 is built and cleared when it is destroyed, so getRadioWaveView returns null
     * while that page is not instantiated.
     */
    private RadioWaveView radioWaveView;
    private Show show;
    /**
     * Audience-only list from bindData, stored as given, so the pages read the caller's list
     * object directly.
     */
    private ArrayList<VoiceShareImage> audienceImages;
    
    public RadioPagerAdapter(BaseLiveActivity activity, Show show, ArrayList<VoiceShareImage> images) {
        this.activity = activity;
        bindData(show, images);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        // Dropping the reference keeps getRadioWaveView from handing out a view that has left the
        // container.
        if (position == 0) {
            radioWaveView = null;
        }
        View view = (View) o;
        container.removeView(view);
    }
    
    @Override
    public int getCount() {
        // One radio page plus one page per audience image; for example, three images give four
        // pages.
        if (activity instanceof AudienceLiveActivity) {
            return audienceImages.size() + 1;
        } else {
            // The first page is the radio page; a failed or loading slot is the last page shown
            int count = 0;
            // Walks keys from 0 upward; a FAIL or LOADING slot at key i ends the pager there with
            // i + 2 pages (the radio page plus slots 0 to i), so states SUCCESS, LOADING give 3
            // pages.
            for (int i = 0; i < pageStates.size(); i++) {
                PageState state = pageStates.get(i);
                if (state == PageState.FAIL || state == PageState.LOADING) {
                    return i + 2;
                }
                if (state == PageState.SUCCESS) {
                    count++;
                }
            }
            // Otherwise: the radio page, one page per SUCCESS slot and one page for the next empty
            // slot; three successes give 5, whose last page shows key 3, where chooseImage refuses
            // to add. The cap of 5 keeps pages within 0 to 4.
            count = count + 2;
            if (count <= 5) {
                return count;
            } else {
                return 5;
            }
        }
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Page 0 is the radio page; the avatar is loaded only when the show has a user with a
        // valid avatar image.
        if (position == 0) {
            View radioView = LayoutInflater.from(activity).inflate(R.layout.adapter_live_radio, container, false);
            container.addView(radioView);
            ImageView iv_avatar = radioView.findViewById(R.id.iv_audio_live_avatar);
            if (show.user != null && ImageInfo.isValid(show.user.avatarUrl)) {
                // Loads the first avatar URL, circle-cropped and sized to 95 dp square.
                AppRequestBuilder<Drawable> builder = GlideHelper.with(activity).load(show.user.avatarUrl.urls.get(0));
                builder.circleCrop();
                builder.override(DisplayUtils.dpToPx(95), DisplayUtils.dpToPx(95));
                builder.into(iv_avatar);
            }
            radioWaveView = radioView.findViewById(R.id.radioWaveView);
            return radioView;
        } else {
            // Host side: each page edits the slot at key position - 1, and its view is rebuilt
            // from that slot's state on every refresh.
            if (activity instanceof AnchorLiveActivity) {
                View managerView = LayoutInflater.from(activity).inflate(R.layout.adapter_live_radio_manager, container, false);
                SimpleDraweeView iv_image = managerView.findViewById(R.id.iv_image);
                View v_delete = managerView.findViewById(R.id.v_delete);
                ViewGroup v_mask = managerView.findViewById(R.id.v_mask);
                View v_add = managerView.findViewById(R.id.v_add);
                CircularProgressBar pb = managerView.findViewById(R.id.pb);
                TextView tv_add = managerView.findViewById(R.id.tv_add);
                // Cleared first so that only the SUCCESS state ends up with a preview click.
                iv_image.setOnClickListener(null);
                switch (pageStates.get(position - 1)) {
                    // Empty slot: mask and add button; tapping add opens the gallery for this
                    // position.
                    case DEFAULT:
                        iv_image.setImageResource(0);
                        v_delete.setVisibility(View.GONE);
                        v_mask.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                        v_add.setVisibility(View.VISIBLE);
                        tv_add.setText(R.string.live_profile_image_add_text);
                        v_add.setOnClickListener(v -> chooseImage(position));
                        break;
                    // Upload in progress: a progress bar replaces the add button, so no new pick
                    // can start for this slot.
                    case LOADING:
                        v_delete.setVisibility(View.GONE);
                        v_mask.setVisibility(View.VISIBLE);
                        v_add.setVisibility(View.GONE);
                        pb.setVisibility(View.VISIBLE);
                        tv_add.setText(R.string.live_profile_image_upload_submit);
                        break;
                    // Failed upload: the add button stays as a retry that picks an image again.
                    case FAIL:
                        v_delete.setVisibility(View.GONE);
                        v_mask.setVisibility(View.VISIBLE);
                        v_add.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                        tv_add.setText(R.string.feeds_page_upload_failed);
                        v_add.setOnClickListener(v -> chooseImage(position));
                        break;
                    // Uploaded slot: mask hidden, delete and preview enabled.
                    case SUCCESS:
                        v_delete.setVisibility(View.VISIBLE);
                        v_mask.setVisibility(View.GONE);
                        v_delete.setOnClickListener(v -> {
                            ArrayList<VoiceShareImage> voiceShareImages = imageLists.get(position - 1);
                            if (voiceShareImages.size() == 1 && voiceShareImages.get(0).shareImageId == 0) {
                                // Only a local, not yet submitted image: shift the following slots down
                                for (int i = position - 1; i < 2; i++) {
                                    // Each slot from the deleted one up to key 1 takes the next
                                    // slot's list and state; deleting at position 1 moves key 1 to
                                    // key 0 and key 2 to key 1.
                                    imageLists.put(i, imageLists.get(i + 1));
                                    pageStates.put(i, pageStates.get(i + 1));
                                }
                                // After the shift, key 2 shares its list object with key 1, so it
                                // gets a fresh empty list and DEFAULT.
                                imageLists.put(2, new ArrayList<>());
                                pageStates.put(2, PageState.DEFAULT);
                                notifyDataSetChanged();
                            } else {
                                // Sends opType 2 for each entry the server knows (nonzero id); the
                                // reply then rebuilds all three slots in submitShareImage.
                                for (int i = 0; i < voiceShareImages.size(); i++) {
                                    int shareId = voiceShareImages.get(i).shareImageId;
                                    if (shareId != 0) {
                                        submitShareImage(position, 2, show.showId, null, shareId);
                                    }
                                }
                            }
                        });
                        // Preview collects one URL per slot in key order, stopping at the first
                        // empty slot and taking the first entry whose URL starts with http, which
                        // skips local file paths.
                        iv_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> images = new ArrayList<>();
                                ArrayList<VoiceShareImage> voiceShareImages;
                                for (int i = 0; i < imageLists.size(); i++) {
                                    voiceShareImages = imageLists.get(i);
                                    if (voiceShareImages.size() == 0) {
                                        break;
                                    }
                                    for (int j = 0; j < voiceShareImages.size(); j++) {
                                        String url = voiceShareImages.get(j).shareImageUrl;
                                        if (!url.isEmpty() && url.startsWith("http")) {
                                            images.add(url);
                                            break;
                                        }
                                    }
                                }
                                // Opens the preview at this slot's index only when the collected
                                // list is long enough; with two collected URLs, a tap on position
                                // 3 (index 2) opens nothing.
                                int index = position - 1;
                                if (index < images.size()) {
                                    activity.start(PhotoPreviewFragment.newInstance(images, index, false, "RadioPagerAdapter"));
                                }
                            }
                        });
                        break;
                }
                // Picks the displayed image: a local entry (id 0) stops the loop when
                // FileUtils.checkVideoFileExist accepts its path, while a server entry sets its
                // URL and the loop goes on, so a later entry can replace it. With [local, server],
                // the picked file is shown while it passes the check, and the server URL
                // otherwise.
                ArrayList<VoiceShareImage> voiceShareImages = imageLists.get(position - 1);
                if (voiceShareImages != null && !voiceShareImages.isEmpty()) {
                    for (int i = 0; i < voiceShareImages.size(); i++) {
                        if (voiceShareImages.get(i).shareImageId == 0) {
                            if (FileUtils.checkVideoFileExist(voiceShareImages.get(i).shareImageUrl)) {
                                iv_image.setImageURI(Uri.fromFile(new File(voiceShareImages.get(i).shareImageUrl)));
                                break;
                            }
                        } else {
                            iv_image.setImageURI(Uri.parse(voiceShareImages.get(i).shareImageUrl));
                        }
                    }
                }
                container.addView(managerView);
                return managerView;
            } else {
                View audienceView = LayoutInflater.from(activity).inflate(R.layout.adapter_live_radio_manager, container, false);
                SimpleDraweeView simpleDraweeView = audienceView.findViewById(R.id.iv_image);
                if (audienceImages.size() > position - 1) {
                    simpleDraweeView.setImageURI(Uri.parse(audienceImages.get(position - 1).shareImageUrl));
                } else {
                    simpleDraweeView.setImageResource(0);
                }
                // Tapping previews every non-empty URL in the list, opened at this page's index
                // when that index exists in the collected list.
                simpleDraweeView.setOnClickListener(v -> {
                    ArrayList<String> images = new ArrayList<>();
                    VoiceShareImage voiceShareImage;
                    for (int i = 0; i < audienceImages.size(); i++) {
                        voiceShareImage = audienceImages.get(i);
                        if (voiceShareImage != null && !voiceShareImage.shareImageUrl.isEmpty()) {
                            images.add(voiceShareImage.shareImageUrl);
                        }
                    }
                    int index = position - 1;
                    if (index < images.size()) {
                        activity.start(PhotoPreviewFragment.newInstance(images, index, false, "RadioPagerAdapter"));
                    }
                });
                container.addView(audienceView);
                return audienceView;
            }
        }
    }
    
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on each
        // notifyDataSetChanged; this is how state changes reach pages already built and how page
        // 0's radioWaveView gets reassigned.
        return POSITION_NONE;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its root view, as returned by instantiateItem.
        return view.equals(o);
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Also tells the activity of each change, unless it is finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.onRadioPagerDataChanged();
        }
    }
    
    public RadioWaveView getRadioWaveView() {
        // Null before page 0 is built and after it is destroyed, so callers have to check.
        return radioWaveView;
    }
    
    /**
     * Slot lifecycle: DEFAULT (empty), then LOADING while uploading, then SUCCESS or FAIL; FAIL
     * and LOADING also end the pager in getCount.
     */
    enum PageState {
        DEFAULT,
        SUCCESS,
        FAIL,
        LOADING
    }
    
    private void chooseImage(final int position) {
        // position is a page index, so 4 means key 3, the spare slot past the three real ones;
        // picking there only shows the limit toast.
        if (position >= 4) {
            ToastUtils.showToast(ResUtils.getString(R.string.live_audio_profile_image_exceed_tips));
            return;
        }
        // Only a result moves the slot on; cancel or error leave its state unchanged.
        MediaPicker.openGalleryImage(activity, new MediaPicker.PickerCallback() {
            @Override
            public void onResult(List<LocalMedia> resultList) {
                handleSelectedMedia(resultList, position);
            }
    
            @Override
            public void onCancel() {
            }
    
            @Override
            public void onError(Exception e) {
            }
        });

    }
    
    private void handleSelectedMedia(List<LocalMedia> resultList, int position) {
        if (resultList != null && !resultList.isEmpty()) {
            // Only the first picked item is used.
            LocalMedia localMedia = resultList.get(0);
            String imagePath;
            // Path choice: cropped but not compressed uses the crop path, any compressed result
            // uses the compress path, and otherwise the original path is used.
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                imagePath = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                imagePath = localMedia.getCompressPath();
            } else {
                imagePath = localMedia.getPath();
            }
            // For an accepted type, the slot holds just this local entry (id 0) before the upload
            // starts; a rejected type shows a toast and leaves the slot as it was.
            if (FileUtils.checkFileType(imagePath)) {
                ArrayList<VoiceShareImage> images = new ArrayList<>();
                VoiceShareImage voiceShareImage = new VoiceShareImage(0, imagePath);
                images.add(voiceShareImage);
                imageLists.put(position - 1, images);
            } else {
                ToastUtils.showToast(activity.getResources().getString(R.string.live_audio_profile_image_format_error));
                return;
            }
            uploadImage(position, imagePath);
        }
    }
    
    private void uploadImage(final int position, String imagePath) {
        // LOADING is set and published first, so the pager ends at this slot and its page shows
        // progress while the upload runs.
        pageStates.put(position - 1, PageState.LOADING);
        notifyDataSetChanged();
        DokiApi.uploadImage2(imagePath, new ApiCallback<ImageUpload>() {
            @Override
            public void onSuccess(ImageUpload response) {
                ImageInfo imageInfo = response.getImageInfo();
                // The first returned URL is submitted with opType 1 and id 0, and submitShareImage
                // then sets the final state.
                if (imageInfo != null && imageInfo.urls != null && imageInfo.urls.size() > 0) {
                    submitShareImage(position, 1, show.showId, imageInfo.urls.get(0), 0);
                }
            }
            
            @Override
            public boolean allowResponse() {
                // Results that arrive after the activity starts finishing are dropped.
                return !activity.isFinishing();
            }
            
            @Override
            public void onFail(Throwable t) {
                // An upload failure marks only this slot FAIL, so its page offers a retry.
                pageStates.put(position - 1, PageState.FAIL);
                notifyDataSetChanged();
            }
        });
    }
    
    /**
     * Sends an image change for the show: opType 1 carries the uploaded imageUrl, and opType 2
     * carries the shareImageId from the delete button. On success, the returned list is matched to
     * keys 0 to 2 by order.
     */
    private void submitShareImage(final int position, int opType, String showId, String imageUrl, int shareImageId) {
        DokiApi.getVoiceShareImages(opType, showId, imageUrl, shareImageId, new ApiCallback<VoiceShareImageList>() {
            @Override
            public void onSuccess(VoiceShareImageList response) {
                if (opType == 1) {
                    // For each key with a returned entry: drop the slot's older server entries,
                    // keep at most the last remaining local one, then append the returned entry,
                    // giving [local, server] or just [server]. Keys without an entry are reset to
                    // empty DEFAULT.
                    for (int i = 0; i < 3; i++) {
                        if (response.voiceShareimageList.size() > i) {
                            VoiceShareImage voiceShareImage = response.voiceShareimageList.get(i);
                            ArrayList<VoiceShareImage> images = imageLists.get(i);
                            for (int j = 0; j < images.size(); j++) {
                                VoiceShareImage voiceShareImage1 = images.get(j);
                                if (voiceShareImage1.shareImageId != 0) {
                                    images.remove(voiceShareImage1);
                                }
                            }
                            if (images.size() > 1) {
                                VoiceShareImage image = images.get(images.size() - 1);
                                images.clear();
                                images.add(image);
                            }
                            images.add(voiceShareImage);
                            pageStates.put(i, PageState.SUCCESS);
                        } else {
                            imageLists.put(i, new ArrayList<>());
                            pageStates.put(i, PageState.DEFAULT);
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // opType 2 replaces each slot with only the returned entry, dropping local
                    // paths, and then shows a toast.
                    for (int i = 0; i < 3; i++) {
                        if (response.voiceShareimageList.size() > i) {
                            VoiceShareImage voiceShareImage = response.voiceShareimageList.get(i);
                            ArrayList<VoiceShareImage> images = new ArrayList<>();
                            images.add(voiceShareImage);
                            imageLists.put(i, images);
                            pageStates.put(i, PageState.SUCCESS);
                        } else {
                            imageLists.put(i, new ArrayList<>());
                            pageStates.put(i, PageState.DEFAULT);
                        }
                    }
                    ToastUtils.showToast(ResUtils.getString(R.string.common_cancel));
                    notifyDataSetChanged();
                }
            }
            
            @Override
            public boolean allowResponse() {
                // Like the upload callback, replies are ignored once the activity is finishing.
                return activity != null && !activity.isFinishing();
            }
            
            @Override
            public void onFail(Throwable t) {
                // A failed add marks the slot at position - 1 FAIL; a failed opType 2 only shows
                // an error toast and leaves the slots as they were.
                if (opType == 1) {
                    pageStates.put(position - 1, PageState.FAIL);
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(ResUtils.getString(R.string.common_error_message));
                }
            }
        });
    }
    
    /**
     * For the audience, the list is kept as given. Otherwise, for sizes 0 to 3, the images fill
     * keys 0, 1, 2 in order as SUCCESS and the remaining keys are empty DEFAULT; for example, two
     * images give SUCCESS, SUCCESS, DEFAULT.
     */
    public void bindData(Show show, ArrayList<VoiceShareImage> images) {
        this.show = show;
        if (activity instanceof AudienceLiveActivity) {
            this.audienceImages = images;
        } else {
            switch (images.size()) {
                case 0:
                    imageLists.put(0, new ArrayList<>());
                    imageLists.put(1, new ArrayList<>());
                    imageLists.put(2, new ArrayList<>());
                    pageStates.put(0, PageState.DEFAULT);
                    pageStates.put(1, PageState.DEFAULT);
                    pageStates.put(2, PageState.DEFAULT);
                    break;
                case 1:
                    ArrayList<VoiceShareImage> images_01 = new ArrayList<>();
                    images_01.add(images.get(0));
                    imageLists.put(0, images_01);
                    imageLists.put(1, new ArrayList<>());
                    imageLists.put(2, new ArrayList<>());
                    pageStates.put(0, PageState.SUCCESS);
                    pageStates.put(1, PageState.DEFAULT);
                    pageStates.put(2, PageState.DEFAULT);
                    break;
                case 2:
                    ArrayList<VoiceShareImage> images_02 = new ArrayList<>();
                    images_02.add(images.get(0));
                    imageLists.put(0, images_02);
                    ArrayList<VoiceShareImage> images_12 = new ArrayList<>();
                    images_12.add(images.get(1));
                    imageLists.put(1, images_12);
                    imageLists.put(2, new ArrayList<>());
                    pageStates.put(0, PageState.SUCCESS);
                    pageStates.put(1, PageState.SUCCESS);
                    pageStates.put(2, PageState.DEFAULT);
                    break;
                case 3:
                    ArrayList<VoiceShareImage> images_0 = new ArrayList<>();
                    images_0.add(images.get(0));
                    imageLists.put(0, images_0);
                    ArrayList<VoiceShareImage> images_1 = new ArrayList<>();
                    images_1.add(images.get(1));
                    imageLists.put(1, images_1);
                    ArrayList<VoiceShareImage> images_2 = new ArrayList<>();
                    images_2.add(images.get(2));
                    imageLists.put(2, images_2);
                    pageStates.put(0, PageState.SUCCESS);
                    pageStates.put(1, PageState.SUCCESS);
                    pageStates.put(2, PageState.SUCCESS);
                    break;
            }
            // Key 3 is set DEFAULT on every call, so after three SUCCESS slots getCount adds page
            // 4, where chooseImage shows the limit toast.
            pageStates.put(3, PageState.DEFAULT);
        }
    }
}
