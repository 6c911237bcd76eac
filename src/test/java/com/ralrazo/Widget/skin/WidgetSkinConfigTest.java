/*
 * Checks how a widget skin is loaded and drawn. WidgetLoadedSkinInfo.loadSkin resolves a skin
 * directory, falling back to the built-in skin1/ when the requested one is missing, and returns a
 * flag value. It skips reading the config again when the same directory is loaded twice, and marks
 * an installed skin under the files directory as external. WidgetSkinBuilder then draws the loaded
 * skin into a bitmap, whose pixels are matched against the digit and weather icon drawables.
 * WidgetSkinConfig.loadConfig picks the config element whose size, and resolution when given,
 * match, and returns false when none matches or the XML is broken.
 */
package com.ralrazo.Widget.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.ralrazo.ComFun.WidgetSkinManager;
import com.ralrazo.Widget.WidgetGlobal;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.module.WeatherModule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/** Widget skin loading: a missing skin falls back to assets/skin1/skin.xml, picked by widget size. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSkinConfigTest {

    @Test
    public void missingSkinFallsBackToBuiltIn() {
        Context c = RuntimeEnvironment.getApplication();
        WidgetLoadedSkinInfo skin = new WidgetLoadedSkinInfo();
        // skin9/ is not among the assets, so the load ends in skin1/. The result 7 compares with 5
        // for the installed skin below and 0x01 for a repeat of the same directory.
        assertEquals(7, skin.loadSkin(c, "skin9/", false, "4x2", null));
        assertEquals("skin1/", skin.skinDir);
        // 440 by 220 are the dimensions of the 4x2 config in the fallback skin.xml, which must
        // list both images and texts for the builder to draw.
        assertEquals(440, skin.skinConfig.getWidth());
        assertEquals(220, skin.skinConfig.getHeight());
        assertFalse(skin.skinConfig.getImageInfos().isEmpty());
        assertFalse(skin.skinConfig.getTextInfos().isEmpty());
        // same directory again: config not reloaded
        assertEquals(0x01, skin.loadSkin(c, "skin1/", false, "4x2", null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes images as a device does
    public void builtInSkinDrawsTheClockDigitsAndTheWeatherIcon() {
        Context c = RuntimeEnvironment.getApplication();
        WidgetLoadedSkinInfo skin = new WidgetLoadedSkinInfo();
        skin.loadSkin(c, "skin1/", false, "4x2", null);
        NewWeatherInfo weather = new NewWeatherInfo();
        // The JSON gives weatherCode 3 and a daily list whose second entry carries climate id 3;
        // the first entry is left empty.
        weather.setJsonResult("{\"result\":{\"weatherCode\":3,\"daily\":[{},{\"climate\":{\"id\":3,\"shortName\":\"阴\"}}]}}");
        // The calls run in the order initialize, setWeatherInfo, buildBitmap, so the bitmap is
        // drawn from the loaded skin and the given weather.
        WidgetSkinBuilder builder = new WidgetSkinBuilder(c, 1);
        builder.initialize(skin);
        builder.setWeatherInfo(weather);
        Bitmap widget = builder.buildBitmap();
        Set<Integer> digits = new HashSet<>();
        // Each digit drawable is reduced to its top-left pixel; the set must hold ten distinct
        // colours, so a widget pixel found in it can only come from a digit.
        for (Integer id : ComDataDef.CoustomData.digitDrawables) {
            digits.add(BitmapFactory.decodeResource(c.getResources(), id).getPixel(0, 0));
        }
        assertEquals(10, digits.size()); // each digit shows in its own colour
        // the skin's hour and minute boxes, then its current weather icon (阴: one icon by day and night)
        assertTrue(digits.contains(widget.getPixel(46, 67)));
        assertTrue(digits.contains(widget.getPixel(192, 67)));
        // The top-left pixel of the icon for code 3 must equal the widget pixel at (365, 65).
        assertEquals(BitmapFactory.decodeResource(c.getResources(), WeatherModule.getDrawableIcon(3, false)).getPixel(0, 0),
                widget.getPixel(365, 65));
    }

    @Test
    public void chosenInstalledSkinIsDrawn() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // The skin is written as skin7/skin.xml under the app files directory, with one 4x1 config
        // of 300 by 75, and parseSkinInfo reads its CN_Name as the title.
        File dir = new File(c.getFilesDir(), "skin7");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "skin.xml"))) {
            out.write(("<Skins CN_Name=\"蓝\" Version=\"3\"><config size=\"4x1\" width=\"300\" height=\"75\"/></Skins>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        WidgetSkinInfo info = WidgetSkinManager.parseSkinInfo(dir.getPath());
        assertEquals("蓝", info.getTitle());
        WidgetGlobal.setCurrentSkinPath(c, info.getSkinPath()); // as the skin screen does
        WidgetLoadedSkinInfo skin = new WidgetLoadedSkinInfo();
        // loadSkin gets the stored path, the external flag from getSkinFile and skin1/ as the
        // fallback directory; 5 is the result for this installed skin.
        assertEquals(5, skin.loadSkin(c, WidgetGlobal.getSkinPath(c), WidgetGlobal.getSkinFile(c), "4x1", "skin1/"));
        assertTrue(skin.external);
        assertEquals(300, skin.skinConfig.getWidth());
        // resetSkin restores skin1/ and clears the external flag, so later tests start from the
        // built-in skin.
        WidgetGlobal.resetSkin(c);
        assertEquals("skin1/", WidgetGlobal.getSkinPath(c));
        assertFalse(WidgetGlobal.getSkinFile(c));
    }

    @Test
    public void configIsChosenByResolutionAndSize() {
        // Three configs: a 4x1, an hdpi 4x2 of 2 by 2, and a plain 4x2 of 440 by 220 with
        // defaultDigits false, a background, one image and one text.
        String xml = "<skin><config size=\"4x1\" width=\"1\" height=\"1\"/>"
                + "<config resolution=\"hdpi\" size=\"4x2\" width=\"2\" height=\"2\"/>"
                + "<config size=\"4x2\" width=\"440\" height=\"220\" defaultDigits=\"false\">"
                + "<background left=\"0\" top=\"0\" right=\"440\" bottom=\"220\"/>"
                + "<image name=\"ND_TIME_COLON\" left=\"1\" top=\"2\" right=\"3\" bottom=\"4\"/>"
                + "<text content=\"$nd_city\" x=\"5\" y=\"6\" color=\"#FF0000\" shadowColor=\"10\"/>"
                + "</config></skin>";
        WidgetSkinConfig cfg = new WidgetSkinConfig();
        // With an empty resolution the hdpi config is passed over and the plain 4x2 is chosen.
        assertTrue(cfg.loadConfig(in(xml), "", "4x2"));
        assertEquals(440, cfg.getWidth());
        assertFalse(cfg.usesDefaultDigits());
        assertTrue(cfg.usesDefaultBackground());
        assertEquals(440, cfg.backgroundInfo.bounds.right);
        DrawImageInfo img = cfg.getImageInfos().get(0);
        assertEquals("ND_TIME_COLON", img.name);
        assertEquals(4, img.bounds.bottom);
        DrawTextInfo t = cfg.getTextInfos().get(0);
        assertEquals("$nd_city", t.content);
        // #FF0000 parses to 0xFF0000 with no alpha byte added. textSize has no attribute and comes
        // out as 20, and a shadowColor attribute alone sets hasShadow.
        assertEquals(0xFF0000, t.color);
        assertEquals(20, t.textSize, 0);
        assertTrue(t.hasShadow);
        assertEquals(10, t.shadowColor);
        WidgetSkinConfig hd = new WidgetSkinConfig();
        // HDPI in capitals still selects the hdpi config, so resolution matching ignores case.
        assertTrue(hd.loadConfig(in(xml), "HDPI", "4x2"));
        assertEquals(2, hd.getWidth());
        // No 2x2 config, and XML cut off mid-tag, both make loadConfig return false.
        assertFalse(new WidgetSkinConfig().loadConfig(in(xml), "", "2x2"));
        assertFalse(new WidgetSkinConfig().loadConfig(in("<skin><config"), "", "4x1"));
    }

    private static ByteArrayInputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }
}
