/*
 * Builds a multi-page PDF from image file paths, one image per page, and writes it to the external
 * storage path with the given name. createPdf opens an iText Document and PdfWriter on a
 * FileOutputStream, scales and centres each image on the default A4 page, then closes the
 * document. The inner Background page event runs at the end of every page to paint a white
 * backdrop beneath the content and a white border over it. On any IO or document error the stream
 * is closed and the partial file is deleted. A lazily created shared instance is reached through
 * getInstance.
 */
package com.dradaza.ocrscanner.common.pdf;

import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.dradaza.ocrscanner.common.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PdfHelper {

    private static PdfHelper mInstance;

    /**
     * Uses a double-checked lock on the class, so concurrent first callers take the lock and only
     * the first of them constructs the instance.
     */
    public static PdfHelper getInstance() {
        if(mInstance == null){
            synchronized (PdfHelper.class) {
                if (mInstance == null) {
                    mInstance = new PdfHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 创建一个pdf文件
     * @param name pdf文件名
     * @param pathList 图片的地址
     * @return true once the PDF is complete on disk
     */
    public boolean createPdf(String name,ArrayList<String> pathList){
        // pathList must be non-null, since size() is called on it before any check.
        Log.d("pdfconv","待转换的图片张数："+pathList.size());
        // An empty list returns false before any file is created.
        if(pathList.size() == 0){
            return false;
        }
        // A file already at this path is truncated and overwritten by FileOutputStream.
        String path = FileUtils.getExternalSdcardPath() + name + ".pdf";

        FileOutputStream out = null;
        try{
            // The no-argument Document uses A4 as its page size, which is why the scaling and
            // centring below measure against PageSize.A4.
            Document document = new Document();

            out = new FileOutputStream(path);
            PdfWriter writer = PdfWriter.getInstance(document,out);
            // The event is registered before open() so that the first page is also handled.
            writer.setPageEvent(new Background());
            document.open();

            for(int i = 0;i < pathList.size();i++) {
                Log.d("pdfconv","转换第i张："+i);
                // Each image starts its own page.
                document.newPage();
                Image image = Image.getInstance(pathList.get(i));

                //将图片控制在PageSize范围内
                float w = PageSize.A4.getWidth() - 30;
                float h = PageSize.A4.getHeight() - 30;
                // scaleToFit keeps the aspect ratio and fits inside a box 30 points smaller than
                // the page, leaving a 15-point margin when the image is limited by that side: A4
                // is 595x842, so the box is 565x812, and a 1000x2000 image scales by min(0.565,
                // 0.406) to 406x812.
                image.scaleToFit(w,h);

                //计算图片需要偏移的长度，不然无法居中
                float dx = (PageSize.A4.getWidth() - image.getScaledWidth()) / 2;
                // Continuing the example, dx = (595 - 406) / 2 = 94.5 and dy = (842 - 812) / 2 =
                // 15.
                float dy = (PageSize.A4.getHeight() - image.getScaledHeight()) / 2;

                Log.i("pdfsize","图片尺寸：("+ image.getScaledWidth() + "," + image.getScaledHeight() +")");
                Log.i("pdfsize","页面尺寸：("+ PageSize.A4.getWidth()+ "," + PageSize.A4.getHeight() + ")");

                // PDF coordinates start at the bottom-left, so (dx, dy) places the image's
                // lower-left corner and centres it.
                image.setAbsolutePosition(dx,dy);
                document.add(image);
            }

            // Closing the document writes the file's final structure, so true is returned only
            // after this succeeds.
            document.close();
            return true;
        }catch (IOException e){
            e.printStackTrace();
        }catch (DocumentException e){
            e.printStackTrace();
        }
        // A page that fails leaves no half-written PDF behind.
        try{
            if(out != null) out.close();
        }catch (IOException e){
            e.printStackTrace();
        }
        new File(path).delete();
        return false;
    }


    public class Background extends PdfPageEventHelper {
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            //设置背景颜色
            PdfContentByte canvas = writer.getDirectContentUnder();
            Rectangle rect = document.getPageSize();
            canvas.setColorFill(BaseColor.WHITE);
            canvas.rectangle(rect.getLeft(),rect.getBottom(),rect.getWidth(),rect.getHeight());
            canvas.fill();


            //设置边框宽度
            float borderWidth = 15;
            PdfContentByte cb = writer.getDirectContent();
            Rectangle rect2 = document.getPageSize();
            // BOX enables all four sides; this rectangle is added to the direct content, which
            // sits above the image, so the 15-point white border overlaps the page edges.
            rect2.setBorder(Rectangle.BOX);
            rect2.setBorderWidth(borderWidth);
            rect2.setBorderColor(BaseColor.WHITE);
            rect2.setUseVariableBorders(true);
            cb.rectangle(rect2);
        }
    }
}
