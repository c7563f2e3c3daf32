/*
 * Checks, inside a Robolectric activity, how ZGamePolicyLayout behaves before and after onDestroy.
 * Before it, HTML policy text is shown as plain text in the info view, and the confirm and refuse
 * buttons reach the listener in click order. After it, clicks are no longer forwarded and the
 * shown text no longer changes.
 */
package com.solnovex.FFGSSea.policy;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.solnovex.FFGSSea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZGamePolicyLayoutTest {
    @Test
    public void showsHtmlAndForwardsButtonsUntilDestroyed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZGamePolicyLayout layout = new ZGamePolicyLayout(activity);
        final List<String> clicks = new ArrayList<>();
        layout.setOnClickListener(new ZGamePolicyLayout.OnClickListener() {
            @Override
            public void onRejectBtnClick() {
                clicks.add("reject");
            }

            @Override
            public void onConfirmBtnClick() {
                clicks.add("confirm");
            }
        });

        layout.setPolicyContentWithHtml("<b>Terms</b> apply");
        TextView info = layout.findViewById(R.id.info);
        // The expected text is the HTML with its bold tags removed, so the test requires the
        // markup to be parsed rather than shown literally.
        assertEquals("Terms apply", info.getText().toString());
        layout.findViewById(R.id.confirmBtn).performClick();
        layout.findViewById(R.id.refuseBtn).performClick();
        // The list order pins each button to its own callback: confirmBtn to onConfirmBtnClick,
        // then refuseBtn to onRejectBtnClick.
        assertEquals(List.of("confirm", "reject"), clicks);

        layout.onDestroy();
        layout.findViewById(R.id.confirmBtn).performClick();
        layout.setPolicyContentWithHtml("changed");
        assertEquals(List.of("confirm", "reject"), clicks);
        // info was looked up before onDestroy, so this reads the same view and proves the later
        // setPolicyContentWithHtml left it unchanged.
        assertEquals("Terms apply", info.getText().toString());
    }
}
