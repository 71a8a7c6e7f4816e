/*
 * Checks that the image helpers load bitmaps from the app's resources under Robolectric: a
 * security button's set of images by its ID, and a needle image scaled to an exact size.
 */
package com.lorvovik.virtuino_hmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassImagesTest {

    @Test
    public void buttonImagesLoadFromTheResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The lookup is given the ID stored at row 1, column 0 of the table together with the
        // table itself, and the test expects four bitmaps back.
        ArrayList<Bitmap> images = ClassImages.getButtonImagesByID(context, ClassImages.securityButtons[1][0], ClassImages.securityButtons);
        assertEquals(4, images.size());
        // Width 20 and height 30 differ, so swapped size arguments would fail the checks below.
        Bitmap resized = ClassImages.getResizedBitmapFromResource(context.getResources(), ClassImages.needles[0], 20, 30);
        assertNotNull(resized);
        assertEquals(20, resized.getWidth());
        assertEquals(30, resized.getHeight());
    }
}
