package com.norrovel.dating.basic.profile;
import static org.robolectric.Shadows.shadowOf;
import android.view.View;
import com.norrovel.dating.TestBackend;
import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.capricorn.UserProfileActivityCapricorn;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.server.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import java.time.Duration;
@RunWith(RobolectricTestRunner.class)
public class DbgTest {
  @Test public void t() throws Exception {
    TestBackend.reset();
    System.out.println("A " + android.os.SystemClock.elapsedRealtime() + " " + ViewUtils.isFastClick());
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    System.out.println("B " + android.os.SystemClock.elapsedRealtime() + " " + ViewUtils.isFastClick());
    System.out.println("C " + android.os.SystemClock.elapsedRealtime() + " " + ViewUtils.isFastClick());
  }
}
