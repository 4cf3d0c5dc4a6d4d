/**
 * Stand-in for com.bristol.jpclient.JpPrintJob of the JPrinter client library, which cannot be had.
 * Its printer draws each printed page into a PNG file under Temp/ (below the working directory, the
 * JDesignerPro directory), so the printed page can be looked at: page p of a document is
 * Temp/print<n>-<p>.png, n being the first document number whose first page is not there yet.
 * setMatch(width, height, widthMm, heightMm) gives the page: width x height drawing units (screen
 * pixels) printed on widthMm x heightMm millimetres. The PNG is that page, one pixel a unit, white
 * where nothing is drawn, with the millimetres as its physical size (pHYs, pixels a metre). Without
 * setMatch the page is US Letter at 72 units an inch. Only the members JPrinterDemo calls.
 */
package com.bristol.jpclient;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class JpPrintJob {

	static final String FOLDER = "Temp";

	JpPrintGraphics graphics = new JpPrintGraphics();
	int width = 612;
	int height = 792;
	int widthMm = 216;
	int heightMm = 279;
	File folder;
	int document;
	int page;
	BufferedImage pageImage;
	Graphics2D pageGraphics;

	/**
	 * Opens a printer for the job: null names the default printer, the only one there is, which writes
	 * into Temp/. The properties hold nothing to choose (see JpPrinterProperties).
	 * @return false when the printer is not there or Temp/ cannot be made.
	 */
	public boolean openPrinter(String printer, JpPrinterProperties properties) {
		if (printer != null) {
			return false;
		}
		File f = new File(FOLDER);
		if (!f.isDirectory() && !f.mkdirs()) {
			return false;
		}
		folder = f;
		return true;
	}

	/**
	 * The page the next startPage begins: width x height drawing units on widthMm x heightMm millimetres.
	 */
	public void setMatch(int width, int height, int widthMm, int heightMm) {
		if (width <= 0 || height <= 0 || widthMm <= 0 || heightMm <= 0) {
			return;
		}
		this.width = width;
		this.height = height;
		this.widthMm = widthMm;
		this.heightMm = heightMm;
	}

	/**
	 * The job's graphics, the same object all along: what is drawn on it between startPage and endPage
	 * goes onto that page, and anything else is dropped.
	 */
	public JpPrintGraphics getGraphics() {
		return graphics;
	}

	public boolean startDocument() {
		if (folder == null || document > 0) {
			return false;
		}
		int n = 1;
		while (pageFile(n, 1).exists()) {
			n++;
		}
		document = n;
		page = 0;
		return true;
	}

	public boolean startPage() {
		if (document == 0 || pageImage != null) {
			return false;
		}
		page++;
		pageImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		pageGraphics = pageImage.createGraphics();
		pageGraphics.setColor(Color.white);
		pageGraphics.fillRect(0, 0, width, height);
		pageGraphics.setColor(Color.black);
		graphics.setTarget(pageGraphics);
		return true;
	}

	/**
	 * Writes the page to its PNG file.
	 * @return false when no page was started or the file could not be written.
	 */
	public boolean endPage() {
		if (pageImage == null) {
			return false;
		}
		graphics.setTarget(null);
		pageGraphics.dispose();
		BufferedImage image = pageImage;
		pageImage = null;
		pageGraphics = null;
		try {
			writePng(image, pageFile(document, page));
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}

	public boolean endDocument() {
		if (document == 0) {
			return false;
		}
		boolean written = pageImage == null || endPage();
		document = 0;
		return written;
	}

	public boolean closePrinter() {
		boolean ended = document == 0 || endDocument();
		folder = null;
		return ended;
	}

	File pageFile(int n, int p) {
		return new File(folder, "print" + n + "-" + p + ".png");
	}

	// the PNG with its physical size, in pixels a metre (pHYs)
	void writePng(BufferedImage image, File file) throws IOException {
		Iterator writers = ImageIO.getImageWritersByFormatName("png");
		ImageWriter writer = (ImageWriter)writers.next();
		IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
		IIOMetadataNode phys = new IIOMetadataNode("pHYs");
		phys.setAttribute("pixelsPerUnitXAxis", Integer.toString(Math.round(image.getWidth() * 1000f / widthMm)));
		phys.setAttribute("pixelsPerUnitYAxis", Integer.toString(Math.round(image.getHeight() * 1000f / heightMm)));
		phys.setAttribute("unitSpecifier", "meter");
		IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0");
		root.appendChild(phys);
		metadata.mergeTree("javax_imageio_png_1.0", root);
		file.delete();
		ImageOutputStream out = ImageIO.createImageOutputStream(file);
		if (out == null) {
			throw new IOException("cannot write " + file);
		}
		try {
			writer.setOutput(out);
			writer.write(new IIOImage(image, null, metadata));
		}
		finally {
			out.close();
			writer.dispose();
		}
	}
}
