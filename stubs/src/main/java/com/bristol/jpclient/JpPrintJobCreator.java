/**
 * Stand-in for com.bristol.jpclient.JpPrintJobCreator of the JPrinter client library, which cannot be
 * had. It hands out print jobs on the stand-in printer, which draws each printed page into a PNG file
 * under Temp/ (see JpPrintJob). Only the members JPrinterDemo calls.
 */
package com.bristol.jpclient;

public class JpPrintJobCreator {

	/**
	 * A new print job, its printer not yet opened.
	 */
	public JpPrintJob createPrintJob() {
		return new JpPrintJob();
	}
}
