/*
 * Robolectric tests of the welcome screen's purchase flow in the test environment. After setup and
 * after each click the main looper is idled, so posted work has shown its toast before it is read.
 * Billing reports the app as unpaid and AppConfig.IS_BUY stays false. The try button opens the
 * home screen and finishes this one, while the month button ends in a purchase error and leaves
 * the screen open.
 */
package com.dradaza.ocrscanner.home;

import android.os.Looper;

import com.dradaza.ocrscanner.AppConfig;
import com.dradaza.ocrscanner.R;
import com.dradaza.ocrscanner.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        // Statics are reset before each test, so values such as AppConfig.IS_BUY start fresh.
        TestSupport.resetStatics();
    }

    @Test
    public void billingAnswersUnpaidAndTryLeadsHome() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.home_cannot_pay_error), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.IS_BUY);

        activity.findViewById(R.id.try_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void monthButtonEndsInPurchaseError() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.month_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.IS_BUY);
        assertFalse(activity.isFinishing());
    }
}
