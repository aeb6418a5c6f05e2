/*
 * Checks PDF output by reading the written file back with iText. It verifies the page count, the
 * A4 page size and, from each page's image transform, the drawn size and position of the picture.
 * It also checks that failing inputs return false and leave no file behind.
 */
package com.dradaza.ocrscanner.common.pdf;

import com.dradaza.ocrscanner.common.FileUtils;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.Matrix;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PdfHelperTest {

    @Test
    public void onePageEachImageInOrderScaledIntoA4AndCentred() throws Exception {
        String wide = image("wide.png", 1000, 200);
        String tall = image("tall.png", 200, 1000);
        // createPdf writes the name plus .pdf under the external sdcard path, which is where the
        // reader opens it.
        assertTrue(PdfHelper.getInstance().createPdf("pages", new ArrayList<>(Arrays.asList(wide, tall))));

        PdfReader reader = new PdfReader(FileUtils.getExternalSdcardPath() + "pages.pdf");
        assertEquals(2, reader.getNumberOfPages());
        // A4 in iText is 595 by 842 points, so the wide 1000x200 image is drawn 565 by 113 at (15,
        // 364.5), and the tall one 162.4 by 812 at (216.3, 15).
        float pw = PageSize.A4.getWidth();
        float ph = PageSize.A4.getHeight();
        // wide image: width fits A4 less 30, the rest scales with it, centred
        assertPlaced(reader, 1, pw - 30, (pw - 30) / 5, pw, ph);
        // tall image: height fits A4 less 30
        assertPlaced(reader, 2, (ph - 30) / 5, ph - 30, pw, ph);
        reader.close();
    }

    @Test
    public void emptyListOrAPageThatIsNoImageWritesNoFile() throws Exception {
        // An empty list is refused outright and no file is created.
        assertFalse(PdfHelper.getInstance().createPdf("empty", new ArrayList<String>()));
        assertFalse(new File(FileUtils.getExternalSdcardPath() + "empty.pdf").exists());

        File notes = new File(FileUtils.getExternalSdcardPath(), "notes.jpg");
        Files.write(notes.toPath(), "not a picture".getBytes());
        // The second entry has a picture ending but text contents; the valid first page does not
        // lead to a partial PDF being left.
        assertFalse(PdfHelper.getInstance().createPdf("broken",
                new ArrayList<>(Arrays.asList(image("fine.png", 100, 100), notes.getPath()))));
        assertFalse(new File(FileUtils.getExternalSdcardPath() + "broken.pdf").exists());
    }

    private static void assertPlaced(PdfReader reader, int page, float w, float h, float pw, float ph)
            throws Exception {
        Rectangle size = reader.getPageSize(page);
        assertEquals(pw, size.getWidth(), 0.01);
        assertEquals(ph, size.getHeight(), 0.01);
        // One-slot array so the anonymous listener can hand the transform out; with several images
        // the last one seen wins.
        final Matrix[] ctm = new Matrix[1];
        new PdfReaderContentParser(reader).processContent(page, new RenderListener() {
            public void renderImage(ImageRenderInfo info) {
                ctm[0] = info.getImageCTM();
            }

            public void beginTextBlock() {
            }

            public void renderText(TextRenderInfo info) {
            }

            public void endTextBlock() {
            }
        });
        // A PDF image fills the unit square, so the transform's scale entries equal its drawn
        // width and height, and its translation entries are the lower-left corner; centring puts
        // that corner at half the spare space.
        assertEquals(w, ctm[0].get(Matrix.I11), 0.1);
        assertEquals(h, ctm[0].get(Matrix.I22), 0.1);
        assertEquals((pw - w) / 2, ctm[0].get(Matrix.I31), 0.1);
        assertEquals((ph - h) / 2, ctm[0].get(Matrix.I32), 0.1);
    }

    private static String image(String name, int w, int h) throws Exception {
        File file = new File(FileUtils.getExternalSdcardPath(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }
}
