package kr.co.mz.sevendays.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import dalvik.system.CloseGuard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in for the platform's PDF renderer, for Robolectric (registered in robolectric.properties):
 * Robolectric has no native PdfDocument. A page's Canvas draws on a Bitmap of the page's size, and
 * writeTo writes a minimal PDF with one empty page of that size per finished page; what was drawn is
 * not in it.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

	@RealObject
	private PdfDocument document;
	private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
	private boolean closed;

	@Implementation
	protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
		if (closed) {
			throw new IllegalStateException("document is closed!");
		}
		// The bitmap is the page size in pixels at 4 bytes each. A 595x842 page takes about 2 MB.
		Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
		// Page's constructor is not public, so it is called by reflection.
		return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
				ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
	}

	@Implementation
	protected void finishPage(PdfDocument.Page page) {
		// Only the page info is kept. A started page that is never finished is not written.
		pages.add(page.getInfo());
	}

	@Implementation
	protected void writeTo(OutputStream out) throws IOException {
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			// Object 1 is the catalog and 2 the page tree, so pages start at 3. Two pages give "3
			// 0 R 4 0 R ".
			kids.append(i + 3).append(" 0 R ");
		}
		List<String> objects = new ArrayList<>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
		for (PdfDocument.PageInfo page : pages) {
			objects.add("<< /Type /Page /Parent 2 0 R /Resources << >> /MediaBox [0 0 "
					+ page.getPageWidth() + " " + page.getPageHeight() + "] >>");
		}
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.size(); i++) {
			// Each entry is the byte offset of its object, padded to 10 digits. The length counts
			// bytes because the text is all ASCII.
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		// startxref must hold the offset where the xref table begins.
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
	}

	/** Ends the document, and the close guard its constructor opened, as the platform's close does. */
	@Implementation
	protected void close() {
		// After this, startPage throws.
		closed = true;
		ReflectionHelpers.<CloseGuard>getField(document, "mCloseGuard").close();
	}
}
