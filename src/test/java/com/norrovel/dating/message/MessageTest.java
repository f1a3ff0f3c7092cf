/*
 * Tests message helpers against the test backend. It covers built-in error texts being replaced by
 * synced ones, and the email screen loading a mail, showing its attachment row and opening a
 * linked profile. It also covers the image loader on local PNG and GIF files and a round trip of
 * the delay-timestamp extension. The backend is reset before each test, and asynchronous results
 * are awaited with TestBackend.waitFor.
 */
package com.norrovel.dating.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrovel.dating.TestBackend;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.message.http.CustomImageLoader;
import com.norrovel.dating.message.im.extension.DelayTimestampExtension;
import com.norrovel.dating.message.im.provider.DelayTimestampProvider;
import com.norrovel.dating.message.manager.ErrorInfoManager;
import com.norrovel.dating.message.singlechat.activity.EmailActivity;
import com.norrovel.dating.server.MessageRoutes;
import com.norrovel.dating.server.Store;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * The Robolectric application, used for files, intents and string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Drops the state that earlier tests added, such as mails and error infos.
        TestBackend.reset();
    }

    @Test
    public void errorTextsAreBuiltInUntilTheServerSendsItsOwn() {
        ErrorInfoManager errors = ErrorInfoManager.getInstance();
        // Before any sync, code 2001 maps to its built-in text.
        assertEquals("SESSION HAS EXPIRED", errors.getErrorInfo(2001).getMsg());
        MessageRoutes.ErrorInfo expired = new MessageRoutes.ErrorInfo();
        expired.errorCode = 2001;
        expired.msg = "Please sign in again.";
        expired.updateTime = 1700000000L;
        TestBackend.store().state(MessageRoutes.State.class).errorInfos.add(expired);
        // The sync completes off the test thread, so the next line polls until the server's text
        // appears.
        errors.syncErrorInfos();
        TestBackend.waitFor(() -> "Please sign in again.".equals(errors.getErrorInfo(2001).getMsg()));
        // Code 2006 has no server entry, so its built-in text stays.
        assertEquals("The user is unavailable now.", errors.getErrorInfo(2006).getMsg());
    }

    @Test
    public void emailShowsTheMailItsAttachmentAndOpensALinkedProfile() {
        Store.User ann = TestBackend.signIn("ann");
        Store.User bob = TestBackend.store().createUser("bob", "bob@example.com", "secret");
        bob.profile.put("age", "33");
        MessageRoutes.Mail mail = new MessageRoutes.Mail();
        mail.fromId = bob.usr_id;
        mail.toId = ann.usr_id;
        // A percent sign and non-ASCII letters check that the shown text decodes back exactly.
        mail.html = "<p style=\"color:#c06\">Hi from bob, 100% grüße</p>";
        mail.attachment = "photo.jpg";
        // Stored under id "7", which the activity below asks for.
        TestBackend.store().state(MessageRoutes.State.class).mails.put("7", mail);

        // Opened as the receiver of mail 7.
        EmailActivity activity = Robolectric.buildActivity(EmailActivity.class, new Intent(app, EmailActivity.class)
                .putExtra(EmailActivity.EXTRA_EMAIL_ID, "7").putExtra(EmailActivity.EXTRA_IS_RECEIVER, "1")).setup().get();
        WebView web = activity.findViewById(R.id.mWebView);
        // The mail loads asynchronously, so this waits until the WebView has received data.
        TestBackend.waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertEquals(mail.html, displayed(shadowOf(web).getLastLoadData()));
        // The mail names an attachment, so its row is expected to be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnlAttachment).getVisibility());

        // A user_details link with prof_id, plus an extra parameter, should open that user's
        // profile screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://site/user_details?prof_id=" + bob.usr_id + "&x=1");
        Intent[] next = {null};
        // Assigning inside the poll keeps the started intent once it appears.
        TestBackend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        UserProfileItemBean shown = (UserProfileItemBean) next[0].getSerializableExtra("user_profile");
        assertEquals(bob.usr_id, shown.getUsr_id());
        assertEquals("33", shown.getAge());

        // Mail 8 does not exist, so this screen is expected to show its empty message with the
        // network-unavailable text.
        EmailActivity missing = Robolectric.buildActivity(EmailActivity.class, new Intent(app, EmailActivity.class)
                .putExtra(EmailActivity.EXTRA_EMAIL_ID, "8").putExtra(EmailActivity.EXTRA_IS_RECEIVER, "1")).setup().get();
        TextView message = missing.findViewById(R.id.lib_empty_message);
        TestBackend.waitFor(() -> message != null && message.isShown());
        assertEquals(app.getString(R.string.network_unavailable), message.getText().toString());
    }

    /** What a WebView shows of loadData: base64 decoded, else the text up to a "#" with its %xx decoded. */
    private static String displayed(ShadowWebView.LoadData load) {
        // Base64 data is decoded and read as UTF-8.
        if ("base64".equals(load.encoding)) {
            return new String(Base64.decode(load.data, Base64.DEFAULT), StandardCharsets.UTF_8);
        }
        // A limit of -1 keeps trailing empty parts, so index 0 always exists; for example,
        // "a%25b#x" gives "a%b".
        return Uri.decode(load.data.split("#", -1)[0]);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into a bitmap of its pool, which needs real decoding
    public void imageLoaderGivesABitmapOfALocalFile() throws Exception {
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 4 by 3 PNG written to the cache directory.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap[] loaded = {null};
        // Zero width and height are passed, and the bitmap is expected at the file's own 4 by 3
        // size.
        CustomImageLoader.loadImage(app, file.getAbsolutePath(), 0, 0, bitmap -> loaded[0] = bitmap);
        TestBackend.waitFor(() -> loaded[0] != null);
        assertEquals(4, loaded[0].getWidth());
        assertEquals(3, loaded[0].getHeight());

        File gif = new File(app.getCacheDir(), "wink.gif");
        // A 5 by 2 GIF written with desktop ImageIO and then loaded by its file URI string through
        // the other overload.
        ImageIO.write(new BufferedImage(5, 2, BufferedImage.TYPE_INT_RGB), "gif", gif);
        Bitmap[] first = {null};
        CustomImageLoader.loadImage(app, Uri.fromFile(gif).toString(), bitmap -> first[0] = bitmap);
        TestBackend.waitFor(() -> first[0] != null);
        assertEquals(5, first[0].getWidth());
    }

    @Test
    public void delayStampIsWrittenAndReadAsTheStampAttribute() throws Exception {
        DelayTimestampExtension delay = new DelayTimestampExtension();
        delay.setValue("2024-05-01T10:00:00Z");
        // Serializes the extension, parses the XML back with the provider and expects the same
        // stamp.
        assertEquals("2024-05-01T10:00:00Z", new DelayTimestampProvider().parse(PacketParserUtils.getParserFor(delay.toXML())).getValue());
    }
}
