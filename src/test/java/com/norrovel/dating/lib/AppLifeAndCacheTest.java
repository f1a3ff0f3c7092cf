/*
 * Exercises three app-wide services under Robolectric: the lifecycle check that sends a user back
 * to the splash screen, the on-device user cache, and the picture compressor. The first test
 * clears the static lifecycle counters so that activities left over from earlier tests in the
 * process cannot skew it. The last test installs a MediaStore shadow that really decodes the file,
 * so the compressor works on real pixels rather than a blank bitmap.
 */
package com.norrovel.dating.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.norrovel.dating.basic.splash.activity.SplashActivity;
import com.norrovel.dating.lib.activity.ReportActivity;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.LifeCycleHandler;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.db.UniversalDao;
import com.norrovel.dating.lib.utils.ImageCompressorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLifeAndCacheTest {

    @Test
    public void backFromBackgroundWithNoUserOpensSplash() throws Exception {
        // the counters are per process; earlier tests of this process may have left activities started
        for (String counter : new String[]{"resumed", "paused", "started", "stopped"}) {
            // Passing null as the target to setInt works only for static fields, so each named
            // counter must be a static int of LifeCycleHandler; a misspelt name throws
            // NoSuchFieldException and fails the test.
            Field field = LifeCycleHandler.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(null, 0);
        }
        // Without a signed-in user, coming back to the foreground is expected to route to the
        // splash screen.
        App.setCurrentUser(null);
        ActivityController<ReportActivity> screen = Robolectric.buildActivity(ReportActivity.class).setup();
        // Pause then stop sends the only started activity to the background, taking the started
        // count back to zero.
        screen.pause().stop();
        // Restart then resume is the return from background that should fire the redirect.
        screen.restart().resume();
        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested as one bit of the mask, so other flags set on the intent do not
        // matter.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void userCacheKeepsReadsAndForgetsTheSignedInUser() {
        // The DAO is built on the application context, so it reads the same storage that
        // App.saveUser writes to.
        UniversalDao dao = new UniversalDao(App.getInstance());
        UserBean user = new UserBean();
        user.setUsr_id("42");
        user.setUsername("ann");
        App.setCurrentUser(user);
        App.saveUser();
        // The fields are read back from storage and compared one by one, so the test checks what
        // was persisted, not what is held in memory.
        UserBean kept = dao.queryUser();
        assertEquals("42", kept.getUsr_id());
        assertEquals("ann", kept.getUsername());

        App.setCurrentUser(null);
        App.saveUser();
        // Saving with no current user must clear the stored row, not leave the earlier user
        // behind.
        assertNull(dao.queryUser());
    }

    /** MediaStore's getBitmap as Android runs it (Robolectric's answers a blank 100 x 100 bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream even when decoding throws; an undecodable
            // stream yields a null bitmap for the caller.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Test
    @Config(shadows = DecodingMedia.class)
    public void compressedPictureIsSmallerAndTurnedByItsExifRotation() throws Exception {
        File source = ReportDialogTest.picture();        // 60 x 40
        ExifInterface exif = new ExifInterface(source.getAbsolutePath());
        // The image data stays 60 x 40, but the EXIF tag now marks it as rotated by 90 degrees.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // saveAttributes rewrites the file in place, so the compressor reads the tag from the same
        // path.
        exif.saveAttributes();
        // A one-element array lets the anonymous callback store its result, because a captured
        // local must be effectively final.
        File[] result = new File[1];
        ImageCompressorUtils.INSTANCE.compressByCompressor(Uri.fromFile(source).toString(), new ImageCompressorUtils.Callback<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                result[0] = file;
            }

            @Override
            public void onError(Throwable throwable) {
                // Any compression failure is rethrown as an AssertionError on the thread that
                // reports it.
                throw new AssertionError(throwable);
            }
        }, App.getInstance());
        // Waits until onSuccess has stored the output file.
        com.norrovel.dating.TestBackend.waitFor(() -> result[0] != null);
        assertNotNull(result[0]);
        // The source is a full-quality JPEG of noise, so a compressed output must come out smaller
        // in bytes.
        assertTrue(result[0].length() < source.length());
        Bitmap turned = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(result[0].toPath())));
        // A 90-degree turn swaps the sides: the 60 x 40 source comes back 40 wide and 60 high.
        assertEquals(40, turned.getWidth());
        assertEquals(60, turned.getHeight());
    }
}
