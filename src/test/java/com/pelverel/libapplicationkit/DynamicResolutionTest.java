/*
 * Checks the DynamicResolution singleton. A device rule registered with setRuleValue fixes the
 * render size only for the matching device name. The scale is the render width over the view
 * width. A portrait configuration swaps width and height. Each test first nulls the static
 * instance, so getInstance builds a fresh one.
 */
package com.pelverel.libapplicationkit;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicResolutionTest {

    @Test
    public void deviceRuleSetsRenderSizeAndScaleAndOrientationSwapsSizes() {
        DynamicResolution.dynamicResolution = null;
        DynamicResolution.setRuleValue("slow-phone", 960, 540);
        DynamicResolution resolution = DynamicResolution.getInstance();
        resolution.addRuleDevice();
        // With a 1920-wide view and a 960 rule, the scale checked below is 960 / 1920 = 0.5; an
        // unmatched name keeps the full 1920 and a scale of 1.
        resolution.initViewSize(1920, 1080);

        resolution.computeSize("other-phone");
        assertEquals(1920, resolution.getRenderSize()._width);
        assertEquals(1.0f, resolution.getScale(), 0f);

        resolution.computeSize("slow-phone");
        assertEquals(960, resolution.getRenderSize()._width);
        assertEquals(540, resolution.getRenderSize()._height);
        assertEquals(0.5f, resolution.getScale(), 0f);

        Configuration portrait = new Configuration();
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // After the swap the device size reads 1080 by 1920, and the render width becomes the old
        // render height, 540.
        resolution.onConfigurationChanged(portrait);
        assertEquals(540, resolution.getRenderSize()._width);
        assertEquals(1080, resolution.getDeviceSize()._width);
        assertEquals(1920, resolution.getDeviceSize()._height);
    }

    @Test
    public void zeroSizedRuleRestoresDeviceSize() {
        DynamicResolution.dynamicResolution = null;
        DynamicResolution resolution = DynamicResolution.getInstance();
        resolution.initViewSize(1280, 720);
        resolution.computeSize(new DynamicResolution.Size(640, 360));
        // A zero width is not applied: the render size goes back to the full 1280 by 720 view, not
        // to the 640 by 360 set just before.
        resolution.computeSize(new DynamicResolution.Size(0, 360));
        assertEquals(1280, resolution.getRenderSize()._width);
        assertEquals(720, resolution.getRenderSize()._height);
    }
}
