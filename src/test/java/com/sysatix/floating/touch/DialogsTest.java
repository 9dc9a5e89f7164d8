/*
 * Checks MessageDialog through one sequence of shows on the same dialog. First come a title, a
 * message and two buttons with a divider; then one button with no divider; then no buttons and a
 * custom view in the message panel. A tapped button runs its listener, if it has one, and
 * dismisses the dialog.
 */
package com.sysatix.floating.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MessageDialog as the editor and the point's dialogs use it. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void messageDialogShowsItsButtonsAndRunsTheTappedOne() {
        // A plain Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> taps = new ArrayList<String>();
        MessageDialog dialog = new MessageDialog(activity);
        // Shown before its content is set, so the setters must work on a dialog already on screen.
        dialog.show();
        dialog.setTitle(R.string.settings_uninstall);
        dialog.setMessage("Remove it?");
        // The OK listener records each tap, so later steps can show that other buttons added none.
        dialog.setButtons("OK", new View.OnClickListener() {
            public void onClick(View v) {
                taps.add("ok");
            }
        }, "Cancel", null);
        assertEquals("Remove it?", ((TextView) dialog.findViewById(R.id.message_view)).getText().toString());
        // With both buttons present, the divider between them is visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.divider_view).getVisibility());

        dialog.findViewById(R.id.positive_view).performClick();
        assertEquals(1, taps.size());
        // The tap both ran the listener and dismissed the dialog.
        assertFalse(dialog.isShowing());

        // One button: no divider. A cancel with no listener just closes.
        dialog.show();
        // A null label hides its button, and reusing the dialog checks that the earlier state is
        // overwritten.
        dialog.setButtons(null, null, "Cancel", null);
        assertEquals(View.GONE, dialog.findViewById(R.id.positive_view).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.divider_view).getVisibility());
        dialog.findViewById(R.id.negative_view).performClick();
        assertFalse(dialog.isShowing());
        // Still one tap: the cancel with a null listener ran nothing.
        assertEquals(1, taps.size());

        // No buttons, and a view of the caller's own in place of the message.
        dialog.show();
        dialog.setButtons(null, null, null, null);
        // With no labels at all, the whole button panel is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.button_panel).getVisibility());
        View custom = new View(activity);
        // The custom view replaces what the message panel held and ends as its only child.
        dialog.setCustomView(custom, new LinearLayout.LayoutParams(10, 10));
        LinearLayout panel = (LinearLayout) dialog.findViewById(R.id.message_panel);
        assertEquals(1, panel.getChildCount());
        assertSame(custom, panel.getChildAt(0));
        // Setting buttons and a custom view leaves the dialog showing.
        assertTrue(dialog.isShowing());
    }
}
