/*
 * Drives the feedback screen end to end against the server reached through ServerRule. A signed-in
 * user types a comment and is stopped for lacking a contact. The user then attaches four album
 * pictures through the multi-image picker, removes one, adds a contact and submits. The server's
 * feedback list is read before and after, so the checks count only the entry this run added and
 * read it by its index.
 */
package com.oblarel.NewCloudApp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.standin.MessagesApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeekBackActivityTest {

    @Test
    public void feedbackNeedsAContactAndIsStoredWithItsPictures() throws Exception {
        ServerRule.logIn("13900139000", "li654321");
        ArrayList<String> shots = new ArrayList<>();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Four real 40×30 PNG files are written to the public pictures folder, so the picker
        // result carries paths that exist on disk. Four is also the picker limit asserted below.
        for (int i = 0; i < 4; i++) {
            File f = new File(dir, "shot" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            shots.add(f.getPath());
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeekBackActivity activity = Robolectric.buildActivity(FeekBackActivity.class).setup().get();
        View submit = activity.findViewById(R.id.btn_feekback_submit);
        // The submit button starts disabled and turns on once the comment field has text.
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.et_content)).setText("扫描的发票金额显示不对");
        assertTrue(submit.isEnabled());
        // This count is taken before the first click, so the final before + 1 check also shows
        // that the click without a contact posted nothing.
        int before = MessagesApi.of(ServerRule.server()).feedbacks().size();
        submit.performClick();
        // This toast carries a custom view whose message slot is an ImageView, so the check
        // compares the drawable resource it was built from rather than any text.
        ImageView toast = (ImageView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals(R.drawable.msg_input_phone, shadowOf(toast.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.iv_feekback_addimg1).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(4, pick.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, shots));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_feekback_delimg4).getVisibility());
        // Removing the second of four pictures leaves three, so the fourth slot's delete icon is
        // hidden. The three that are left match sent.images below.
        activity.findViewById(R.id.iv_feekback_delimg2).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_feekback_delimg4).getVisibility());

        ((EditText) activity.findViewById(R.id.et_feekback_contact)).setText("13900139000");
        submit.performClick();
        // Submission finishes asynchronously, and the screen closing marks that the server has
        // answered.
        ServerRule.await(activity::isFinishing);
        List<MessagesApi.Feedback> feedbacks = MessagesApi.of(ServerRule.server()).feedbacks();
        assertEquals(before + 1, feedbacks.size());
        MessagesApi.Feedback sent = feedbacks.get(before);
        assertEquals("扫描的发票金额显示不对", sent.comment);
        assertEquals("13900139000", sent.contact);
        assertEquals(3, sent.images.size());
    }
}
