/*
 * Full-screen viewer for one image, given by the "image_url" extra as either an http URL or a
 * local file path. bindViews reads the extra, finds the views and loads the image, and
 * bindListeners uses the button fields that bindViews assigns. Saving picks a free file name in a
 * DokiDokiLive folder on external storage. It then either downloads a remote image there or copies
 * a local file there.
 */
package net.fenberen.android.dokidoki.page.child.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import me.relex.photodraweeview.PhotoDraweeView;

import net.fenberen.android.dokidoki.R;
import net.fenberen.android.dokidoki.app.DokiBaseActivity;
import net.fenberen.android.dokidoki.page.live.result.LiveResultEmptyView;
import net.fenberen.android.dokidoki.page.live.result.PhotoViewPresenter;
import net.fenberen.android.dokidoki.util.FileDownloader;
import net.fenberen.android.lib_core.util.ToastUtils;

public class PhotoViewActivity extends DokiBaseActivity<PhotoViewPresenter> implements LiveResultEmptyView {

    private PhotoDraweeView photoView;
    private ImageView saveButton;
    private ImageView backButton;
    private String imageUrl;

    @Override
    protected int createContentView(Bundle savedInstanceState) {
        return 2131493437;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        saveButton.setOnClickListener(v -> {
            // A tap does nothing when there is no URL or while an earlier download is running; the
            // flag is set just before a download starts.
            if (imageUrl != null && !downloading) {
                String filename = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                String path = Environment.getExternalStorageDirectory() + File.separator + "DokiDokiLive";
                String localPath = path + File.separator + filename;
                File localFile = new File(localPath);
                int index = 1;
                while (localFile.exists()) {
                    String[] splitName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1).split("\\.");
                    // Takes the last two dot-separated parts; a name without any dot keeps its
                    // whole name and gets no postfix.
                    String nameNoPostfix = splitName.length > 1 ? splitName[splitName.length - 2] : imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                    String postfix = splitName.length > 1 ? "." + splitName[splitName.length - 1] : "";
                    // If pic.jpg and pic(1).jpg both exist, the loop tries pic(1).jpg and then
                    // settles on pic(2).jpg; index goes up by one for each clash.
                    filename = nameNoPostfix + "(" + index + ")" + postfix;
                    localPath = path + File.separator + filename;
                    localFile = new File(localPath);
                    index++;
                }
                // A remote image is downloaded into the folder under the chosen name, and
                // PhotoSaveCallback receives the folder path. A local image is copied and a toast
                // shows the folder path; a copy failure is only printed.
                if (imageUrl.startsWith("http")) {
                    downloading = true;
                    FileDownloader.getInstance().download(imageUrl, filename, path, new PhotoSaveCallback(this, path));
                } else {
                    try {
                        net.fenberen.android.lib_core.util.FileUtils.copyFile(new File(imageUrl), localFile);
                        ToastUtils.showToast(String.format(getString(2131820652), path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressedSupport();
            }
        });
    }

    @Override
    protected void bindViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            imageUrl = intent.getStringExtra("image_url");
            photoView = findViewById(R.id.mPhotoDraweeView);
            saveButton = findViewById(R.id.save_button);
            backButton = findViewById(R.id.back_button);
            if (imageUrl.startsWith("http")) {
                photoView.setPhotoUri(Uri.parse(imageUrl));
            } else {
                photoView.setPhotoUri(Uri.parse("file://" + imageUrl));
            }
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    protected PhotoViewPresenter createPresenter(Bundle savedInstanceState) {
        mAnimType = 1;
        return new PhotoViewPresenter();
    }

    /**
     * Keeps the save button from starting a second download; only the save handler sets it.
     */
    boolean downloading = false;
}
