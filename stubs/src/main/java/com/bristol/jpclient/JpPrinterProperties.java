/**
 * Stand-in for com.bristol.jpclient.JpPrinterProperties of the JPrinter client library, which cannot
 * be had: the settings a print job opens its printer with. The stand-in printer draws each printed
 * page into a PNG file under Temp/ (see JpPrintJob) and has no settings to choose, so the defaults
 * that JPrinterDemo passes (it sets none) are all there is.
 */
package com.bristol.jpclient;

public class JpPrinterProperties {
}
