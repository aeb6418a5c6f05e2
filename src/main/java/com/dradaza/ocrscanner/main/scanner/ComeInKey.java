package com.dradaza.ocrscanner.main.scanner;

/**
 * Codes for which screen a page was entered from, passed as the "comeInKey" extra.
 */
public class ComeInKey {
    /** 代表从相机进入 */
    public static final int CameraActivity = 0;
    /**  代表从编辑页面进入 */
    public static final int EditActivity = 1;
    public static final int ScannerActivity = 2;
    public static final int ProofActivity = 3;
}
