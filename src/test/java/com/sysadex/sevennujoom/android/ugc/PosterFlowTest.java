/*
 * Walks a host from choosing a picture to going live. The flow passes through the photo folder,
 * photo list and upload screens, and each activity is built from the intent the screen before it
 * started. A 64×64 PNG written into a temporary folder is wrapped in a folder entry and opened.
 * Uploading must start the live screen with quick start set and give the current user a poster
 * under the host's id. The bytes served at that address must equal the file at
 * MyApplication.userAgent. The second half deletes the stored poster and that file's folder, logs
 * in again, and expects both restored from the server.
 */
package com.sysadex.sevennujoom.android.ugc;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.LiveShow;
import com.sysadex.sevennujoom.android.bean.PhotoInfo;
import com.sysadex.sevennujoom.android.constant.ApiConstants;
import com.sysadex.sevennujoom.android.constant.MyApplication;
import com.sysadex.sevennujoom.android.util.PrefsUtil;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A host picks a poster from a folder, uploads it and goes live: PhotoDirs → PhotoList → UploadPhoto → LiveShow. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device
public class PosterFlowTest {

    /**
     * A fresh directory for each test, removed after it; it holds the source picture and the copy
     * downloaded from the resource server.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void aPickedPhotoBecomesThePosterAndTheHostGoesLive() throws Exception {
        if (ApiConstants.pendingHost == null) {
            ApiConstants.pendingHost = "1.0"; // the version the build's manifest names
        }
        Login.host();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage

        File picture = folder.newFile("sunset.png");
        // ImageIO writes a real, decodable PNG, so the list's image pipeline has an actual picture
        // to show; a blank 64×64 image is enough.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        PhotoInfo photo = new PhotoInfo();
        photo.setPhotoPath(picture.getPath());
        PhotoInfo dir = new PhotoInfo();
        dir.setDirName("Camera");
        List<PhotoInfo> photos = new ArrayList<>();
        photos.add(photo);
        dir.setPhotoInfos(photos);
        // The folder's list is replaced with what buildPhotoGroups returns for the folder, which
        // is called only after the flat one-photo list has been set on it.
        dir.setPhotoInfos(PhotoLoader.buildPhotoGroups(dir));

        PhotoDirsActivity dirs = Robolectric.buildActivity(PhotoDirsActivity.class).setup().get();
        dirs.openDir(dir);
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once and used to build the next activity.
        Intent list = shadowOf(dirs).getNextStartedActivity();
        assertEquals(PhotoListActivity.class.getName(), list.getComponent().getClassName());

        PhotoListActivity photoList = Robolectric.buildActivity(PhotoListActivity.class, list).setup().get();
        RecyclerView rows = photoList.findViewById(R.id.rv_photo);
        assertTrue(Wait.until(() -> rows.getChildCount() > 0));
        // the album's picture loads through Fresco's pipeline
        SimpleDraweeView shown = rows.getChildAt(0).findViewById(R.id.iv_photo_item1);
        // The first row's cell is bound later than the row appears, so the test waits for the
        // drawee to hold an image before clicking it.
        assertTrue(Wait.until(() -> shown.getHierarchy().hasImage()));
        rows.getChildAt(0).findViewById(R.id.iv_photo_item1).performClick();
        Intent upload = shadowOf(photoList).getNextStartedActivity();
        // Clicking the first cell of the first row starts the upload screen and passes the chosen
        // file's path in the path extra.
        assertEquals(picture.getPath(), upload.getStringExtra("path"));

        UploadPhotoActivity uploadPage = Robolectric.buildActivity(UploadPhotoActivity.class, upload).setup().get();
        uploadPage.findViewById(R.id.tv_choose).performClick();
        // The upload finishes in the background; peekNextStartedActivity waits without removing
        // the intent, which the next line then takes.
        assertTrue(Wait.until(() -> shadowOf(uploadPage).peekNextStartedActivity() != null));
        Intent live = shadowOf(uploadPage).getNextStartedActivity();
        assertEquals(LiveShow.class.getName(), live.getComponent().getClassName());
        assertTrue(live.getBooleanExtra("quick_start_live", false));
        // the poster is the host's own: its address serves back the picture uploaded
        String poster = MyApplication.getCurrentUser().getPoster();
        // The poster name starts with poster/, the host id 20001 and a dash; the part after the
        // dash is not checked.
        assertTrue(poster.startsWith("poster/20001-"));
        File served = new File(folder.getRoot(), "served.jpg");
        try (java.io.InputStream in = new java.net.URL(ApiConstants.resourceBaseUrl + poster).openStream()) {
            Files.copy(in, served.toPath());
        }
        // The downloaded copy must match, byte for byte, the file whose path
        // MyApplication.userAgent holds after the upload.
        assertArrayEquals(Files.readAllBytes(new File(MyApplication.userAgent).toPath()), Files.readAllBytes(served.toPath()));

        // on a new phone (no poster stored, no fission folder) the host's log-in stores the poster
        String id = MyApplication.getLoginInfo(1);
        // Removing the preference key made of the login id plus Poster, together with deleting the
        // folder below, leaves the next log-in as the only way to get the poster back.
        PrefsUtil.remove(MyApplication.getInstance(), id + "Poster");
        File fission = new File(MyApplication.userAgent).getParentFile();
        // The folder's files are deleted first, because File.delete does not remove a directory
        // that still holds entries.
        for (File file : fission.listFiles()) {
            file.delete();
        }
        fission.delete();
        Login.host();
        assertTrue(Wait.until(() -> poster.equals(PrefsUtil.get(MyApplication.getInstance(), id + "Poster", ""))));
        // The restored file is named by swapping poster/ for the login id and an @. For an id I,
        // poster/20001-abc becomes I@20001-abc inside the same folder, and its bytes must equal
        // the downloaded copy.
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(fission, poster.replace("poster/", id + "@")).toPath()));
    }
}
