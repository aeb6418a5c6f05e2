/*
 * Callback through which the host adds its own parameters to a report handler.
 */
package com.dradaza.library.datareport;

public interface ReportHandlerBuilder
{
    /**
     * Returns the handler to use; CpsAgent returns the one it was given after adding "av".
     */
    public CpsDataReport.ReportHandler onBuild(CpsDataReport.ReportHandler reportHandler, String purpose); //使用handler添加到server参数
}
