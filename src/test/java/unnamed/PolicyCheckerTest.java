/*
 * Checks when PolicyChecker sets FIRST_REMIND, which the test reads as a request to ask for
 * consent again. Two calls with version 2 leave it false, and the first call with 3 sets it. Once
 * the flag is cleared, another call with 3 leaves it false.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyCheckerTest {
    @Test
    public void asksForConsentAgainOnlyWhenANewerPolicyComesOut() {
        Activity home = Robolectric.buildActivity(Activity.class).get();
        PrefsHelper.put("FIRST_REMIND", false); // agreed on the first start

        PolicyChecker.checkPolicy(false, home, 2); // first home screen: nothing presented before
        assertFalse(PrefsHelper.getBoolean("FIRST_REMIND"));
        PolicyChecker.checkPolicy(false, home, 2);
        assertFalse(PrefsHelper.getBoolean("FIRST_REMIND"));

        PolicyChecker.checkPolicy(false, home, 3);
        assertTrue(PrefsHelper.getBoolean("FIRST_REMIND"));
        PrefsHelper.put("FIRST_REMIND", false);
        PolicyChecker.checkPolicy(false, home, 3);
        assertFalse(PrefsHelper.getBoolean("FIRST_REMIND"));
    }
}
